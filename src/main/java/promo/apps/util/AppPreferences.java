/*
 * Stores the promoted-apps list as Gson JSON under one key in the private preferences file
 * promo_apps.
 */
package promo.apps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import toolimage.editor.data.model.MoreAppsModel;

public class AppPreferences {
    private static final String KEY_MORE_APPS = "more_apps_data";
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("promo_apps", Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps a new object around the same named preferences file, so all instances share
     * the stored data.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /** The stored list as JSON, "" when nothing is stored. */
    public String getMoreAppsData() {
        return prefs.getString(KEY_MORE_APPS, "");
    }

    public void saveMoreAppsData(MoreAppsModel data) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY_MORE_APPS, new Gson().toJson(data)).apply();
    }
}
