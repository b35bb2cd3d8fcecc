/*
 * Handles banner load results for FilePlayActivity through its bannerLayout and bannerRetryCount
 * fields. A failed load hides the layout and retries with banner_bottom_1, then banner_bottom_2; a
 * success shows the layout, resets the count and calls loadAds.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class FilePlayActivityAdListener extends AdListener {
    final FilePlayActivity activity;

    FilePlayActivityAdListener(final FilePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (this.activity.bannerLayout != null) {
            this.activity.bannerLayout.setVisibility(View.GONE);
        }
        // Counts 0 and 1 pass: the count rises to 1 and retries id 1, then to 2 with id 2; a third
        // failure sees 2 and only resets the count to 0.
        if (this.activity.bannerRetryCount < 2) {
            if (this.activity.bannerLayout != null && this.activity.bannerLayout.getParent() != null) {
                ((ViewGroup)this.activity.bannerLayout.getParent()).removeView(this.activity.bannerLayout);
            }
            ++this.activity.bannerRetryCount;
            if (this.activity.bannerRetryCount == 1) {
                this.activity.loadBanner(this.activity.getString(R.string.banner_bottom_1));
                return;
            }
            if (this.activity.bannerRetryCount == 2) {
                this.activity.loadBanner(this.activity.getString(R.string.banner_bottom_2));
            }
        }
        else {
            this.activity.bannerRetryCount = 0;
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.activity.bannerRetryCount = 0;
        if (this.activity.bannerLayout != null) {
            this.activity.bannerLayout.setVisibility(View.VISIBLE);
        }
        this.activity.loadAds();
    }
}
