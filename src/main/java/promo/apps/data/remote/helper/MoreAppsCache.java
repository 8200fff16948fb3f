/*
 * Reads the promoted-apps list back from the JSON that AppPreferences stored.
 */
package promo.apps.data.remote.helper;

import android.content.Context;

import com.google.gson.Gson;

import promo.apps.util.AppPreferences;
import toolimage.editor.data.model.MoreAppsModel;

public class MoreAppsCache {
    /** The stored list, or null when none is stored. */
    public static MoreAppsModel load(Context context) {
        String json = AppPreferences.getInstance(context).getMoreAppsData();
        // An empty string means nothing was saved, so Gson is skipped.
        return json.isEmpty() ? null : new Gson().fromJson(json, MoreAppsModel.class);
    }
}
