package unnamed;

/**
 * The full-screen ads shared by the screens: the one shown before the file list and the gift one.
 */
public class InterstitialHolder {
    /**
     * Static, so each ad is one instance for the whole process and outlives any single screen.
     */
    public static InterstitialAdController listAd;
    public static InterstitialAdController giftAd;
}
