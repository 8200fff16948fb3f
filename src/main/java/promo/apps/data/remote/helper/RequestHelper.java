/*
 * Builds the client description string sent with promoted-apps requests.
 */
package promo.apps.data.remote.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class RequestHelper {
    /** "package;version;sdk", e.g. "com.x;1.0;35". */
    public static String getClientInfo(Activity activity) throws PackageManager.NameNotFoundException {
        String packageName = activity.getPackageName();
        // Throws NameNotFoundException if the package lookup fails; a null versionName shows up as
        // the text null.
        String version = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        return packageName + ";" + version + ";" + Build.VERSION.SDK_INT;
    }
}
