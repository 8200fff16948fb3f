/*
 * Returns the pixel size and density of the activity's resources in one static call.
 */
package app.photofilter.editor.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}
}
