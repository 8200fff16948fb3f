package promo.apps.data.remote.helper;

public class AdsHelper {
    /** Tells the promoted app's link which placement sent the user. */
    public static final String ADS_TYPE = "more_apps";
}
