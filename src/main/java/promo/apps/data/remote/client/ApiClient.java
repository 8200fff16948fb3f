/*
 * Builds one Retrofit ApiService against ApiConstants.BASE_URL, with Gson turning response bodies
 * into model objects, and hands it out through a lazily created shared instance.
 */
package promo.apps.data.remote.client;

import android.os.Handler;
import android.os.Looper;

import promo.apps.util.ApiConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private final ApiService service;

    private ApiClient() {
        Handler main = new Handler(Looper.getMainLooper());
        // Callbacks touch views, so they run on the main thread.
        service = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients; every later call returns
     * the same one.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
