/*
 * Holds the app key and base URL for the promoted-apps client.
 */
package promo.apps.util;

public class ApiConstants {
    public static final String APP_KEY = "viewcatview";
    public static final String BASE_URL = "http://localhost:8089";
}
