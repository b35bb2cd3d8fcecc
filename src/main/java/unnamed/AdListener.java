package unnamed;

/**
 * Ad load callbacks; subclasses override the ones they need.
 */
public class AdListener {
    /**
     * Every callback is empty, so a subclass overrides only the ones it handles.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
