package unnamed;

/**
 * Whether the app shows ads (banners, interstitials, the remove-ads row).
 */
public class AdConfig {
    /**
     * Static and mutable, so one change applies to every screen at once.
     */
    public static boolean showAds = true;
}
