package unnamed;

import android.content.Context;

/**
 * Starts loading a full-screen ad for one ad unit.
 */
public class AdLoader {
    public static InterstitialAdController loadInterstitial(Context context, String unitId, AdListener listener) {
        InterstitialAdController ad = new InterstitialAdController(unitId, listener);
        // The load starts before the controller is returned; its result arrives later through the
        // listener.
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
