package com.belnetia.catface.View.Object;

/** The content server's address and the service code and key sent with each list request. */
public class AppConfig {

	public static String baseUrl = "http://localhost:8089";
	public static String serviceCode = "catface";
	public static String serviceKey = "frames-stickers";
}
