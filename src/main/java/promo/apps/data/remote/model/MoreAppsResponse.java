/*
 * Wraps the server's answer; Gson fills data, which stays null when the field is absent.
 */
package promo.apps.data.remote.model;

import toolimage.editor.data.model.MoreAppsModel;

public class MoreAppsResponse {
    private MoreAppsModel data;

    public MoreAppsModel getData() {
        return data;
    }
}
