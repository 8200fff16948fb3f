package app.ads.core;

import android.app.Activity;

/**
 * Stand-in for the ad library's per-screen interstitial helper; no ads are served here, so show
 * always answers that no ad was shown.
 */
public class AdHelper {

	public interface AdCallback {
		void onResult(boolean shown);
	}

	public AdHelper(Activity activity) {
	}

	public void show(AdCallback callback) {
		callback.onResult(false);
	}
}
