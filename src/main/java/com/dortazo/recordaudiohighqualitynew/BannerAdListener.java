/*
 * Handles the result of each banner load for a ListFileActivity. On failure it hides the banner,
 * detaches it from its parent and tries the next of two fallback ad unit ids, keeping the attempt
 * count in the activity's adRetryCount. On success it resets that count and shows the banner.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class BannerAdListener extends AdListener {
    final ListFileActivity activity;

    BannerAdListener(ListFileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (activity.bannerAdView != null) activity.bannerAdView.setVisibility(View.GONE);
        // Counts 0 and 1 step to fallback units 1 and 2. A third failure resets the count to 0 and
        // loads nothing, so the next cycle starts again from the first fallback.
        if (activity.adRetryCount < 2) {
            if (activity.bannerAdView != null && activity.bannerAdView.getParent() != null) {
                ((ViewGroup) activity.bannerAdView.getParent()).removeView(activity.bannerAdView);
            }
            activity.adRetryCount++;
            if (activity.adRetryCount == 1) {
                activity.loadBannerAdUnit(activity.getString(R.string.banner_bottom_1));
            } else if (activity.adRetryCount == 2) {
                activity.loadBannerAdUnit(activity.getString(R.string.banner_bottom_2));
            }

        } else {
            activity.adRetryCount = 0;
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adRetryCount = 0;
        if (activity.bannerAdView != null) {
            activity.bannerAdView.setVisibility(View.VISIBLE);
        }
        activity.findAdsBanner();
    }
}
