/*
 * Holds one promoted app's fields as Gson fills them from the server's JSON; there are no setters.
 */
package toolimage.editor.data.model;

/** One promoted app as the server lists it. */
public class DudeModel {
    private String title;
    private String description;
    private String iconUrl;
    /**
     * Stays 0, and the strings stay null, when the JSON omits them.
     */
    private float rating;
    private String link;
    private String packageName;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getRating() {
        return rating;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }
}
