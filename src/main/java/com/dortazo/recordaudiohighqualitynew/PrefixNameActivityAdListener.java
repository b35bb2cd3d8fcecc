/*
 * Handles banner load results for a PrefixNameActivity through that activity's adRetryCount and
 * adBanner fields. A failure hides and detaches the current banner, then asks the activity to load
 * the next banner_med_prefix id, for at most two retries. A success resets the count, makes the
 * banner visible and calls initAdLayout.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class PrefixNameActivityAdListener extends AdListener {

    final PrefixNameActivity activity;

    PrefixNameActivityAdListener(final PrefixNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        if (activity.adBanner != null) {
            activity.adBanner.setVisibility(View.GONE);
        }
        // Retry with the next banner id, at most twice
        if (activity.adRetryCount < 2) {
            // The old view is removed from its ViewGroup parent before the next load, so a failed
            // banner does not stay in the layout.
            if (activity.adBanner != null && activity.adBanner.getParent() != null)
                ((ViewGroup) activity.adBanner.getParent()).removeView(activity.adBanner);
            // Trace: the first failure moves the count from 0 to 1 and loads banner_med_prefix_1;
            // the second moves it to 2 and loads banner_med_prefix_2; the third resets it to 0 and
            // loads nothing more.
            activity.adRetryCount++;
            if (activity.adRetryCount == 1) {
                activity.loadBanner(activity.getString(R.string.banner_med_prefix_1));
            } else if (activity.adRetryCount == 2) {
                activity.loadBanner(activity.getString(R.string.banner_med_prefix_2));
            }
        } else
            activity.adRetryCount = 0;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Resetting on success lets a later failure retry both fallback ids again from the start.
        activity.adRetryCount = 0;
        if (activity.adBanner != null) {
            activity.adBanner.setVisibility(View.VISIBLE);
        }
        activity.initAdLayout();
    }
}
