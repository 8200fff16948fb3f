/*
 * Declares the promoted-apps GET request; app key, client info and time go as query parameters and
 * the body parses as MoreAppsResponse.
 */
package promo.apps.data.remote.client;

import promo.apps.data.remote.model.MoreAppsResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("moreapps")
    Call<MoreAppsResponse> getMoreApps(@Query("app_key") String appKey, @Query("client") String clientInfo, @Query("t") String time);
}
