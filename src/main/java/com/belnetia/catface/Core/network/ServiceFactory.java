package com.belnetia.catface.Core.network;

import com.belnetia.catface.View.Object.AppConfig;

import retrofit.RestAdapter;

public class ServiceFactory {

	/** Builds RemoteServices on AppConfig.baseUrl; log turns on Retrofit's full request log. */
	public static RemoteServices create(boolean log) {
		return new RestAdapter.Builder()
				.setEndpoint(AppConfig.baseUrl)
				.setLogLevel(log ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
				.build()
				.create(RemoteServices.class);
	}
}
