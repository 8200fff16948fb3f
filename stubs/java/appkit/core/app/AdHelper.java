package appkit.core.app;

import android.app.Application;

/**
 * Stand-in for the ad library's application base class; no ads are served here. onCreate registers
 * the app's receivers, and showAd always answers that no ad was shown.
 */
public abstract class AdHelper extends Application {

	public interface AdCallback {
		void onComplete(boolean shown);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceivers();
	}

	protected abstract void registerReceivers();

	public void showAd(AdCallback callback) {
		callback.onComplete(false);
	}
}
