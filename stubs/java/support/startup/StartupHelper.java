package support.startup;

import android.content.Context;

/**
 * Stand-in for the ad library's start-up hook: it keeps the application context for the ad
 * stand-ins.
 */
public class StartupHelper {

	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}
}
