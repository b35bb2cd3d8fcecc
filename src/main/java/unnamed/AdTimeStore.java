/*
 * Keeps the last show time of the list ad and the gift ad in a private preferences file, each
 * under its own key, and allows either only once a minute has passed since its own last show.
 */
package unnamed;

import android.content.Context;

/**
 * When each kind of full-screen ad was last shown; another may show a minute after that.
 */
public class AdTimeStore {
    private static final String PREFS = "ad_times";
    private static final String LIST_AD = "list_ad_time";
    private static final String GIFT_AD = "gift_ad_time";
    private static final long INTERVAL_MS = 60 * 1000;

    public static boolean canShowListAd(Context context) {
        return canShow(context, LIST_AD);
    }

    public static void saveListAdTime(Context context, long time) {
        save(context, LIST_AD, time);
    }

    public static boolean canShowGiftAd(Context context) {
        return canShow(context, GIFT_AD);
    }

    public static void saveGiftAdTime(Context context, long time) {
        save(context, GIFT_AD, time);
    }

    private static boolean canShow(Context context, String key) {
        // A key never saved reads as 0, so the first check passes; a saved time later than the
        // clock gives a negative gap and blocks.
        return System.currentTimeMillis() - context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0) >= INTERVAL_MS;
    }

    private static void save(Context context, String key, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, time).apply();
    }
}
