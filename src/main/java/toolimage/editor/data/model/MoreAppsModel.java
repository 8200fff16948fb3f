/*
 * Holds the promoted apps list; null when the JSON has no apps field.
 */
package toolimage.editor.data.model;

import java.util.List;

public class MoreAppsModel {
    private List<DudeModel> apps;

    public List<DudeModel> getApps() {
        return apps;
    }
}
