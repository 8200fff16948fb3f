/*
 * Small helpers for the promo screens: package name, small-screen check, Base64 encoding and
 * opening a URL.
 */
package promo.apps.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isSmallScreen(Resources resources) {
        // The size bits of screenLayout are masked out first because the field also carries other
        // layout flags.
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static String encode(String text) {
        // NO_WRAP keeps the encoded text on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
