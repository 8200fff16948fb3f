package com.belnetia.catface.Core.network;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/** The content server's list request; the answer is {"data":"<Base64 list>"}. */
public interface RemoteServices {

	@GET("/getData")
	void getData(@Query("code") String code, @Query("key") String key, @Query("package") String packageName,
			@Query("list") String list, @Query("token") String token, Callback<Object> callback);
}
