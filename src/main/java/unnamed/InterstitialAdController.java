package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad of one unit. The ad network here has no ad to give: every load reports
 * "no fill" to the listener on the main thread, so nothing is ever loaded or shown.
 */
public class InterstitialAdController {
    /** The ad network's "no fill" error code. */
    public static final int ERROR_NO_FILL = 3;

    private final String unitId;
    private final AdListener listener;

    InterstitialAdController(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Posted rather than called directly, so the listener always runs after loadAd returns,
        // and on the main thread even when loadAd is called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        // Always false, so callers that check it before show() never show anything.
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "No ad loaded for " + unitId);
    }
}
