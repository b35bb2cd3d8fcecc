/*
 * Handles banner load results for an InfoActivity by reading and writing that activity's
 * adRetryCount and adBanner fields. A failure hides and detaches the banner, then asks the
 * activity to load the next bottom banner id, for at most two retries. A success resets the count,
 * shows the banner and calls initAdLayout.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class InfoActivityAdListener extends AdListener {

    final InfoActivity activity;

    InfoActivityAdListener(final InfoActivity activity) {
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
            // Detaching the failed view before the next load keeps the old banner out of the
            // layout; the parent cast assumes the banner sits inside a ViewGroup.
            if (activity.adBanner != null && activity.adBanner.getParent() != null)
                ((ViewGroup) activity.adBanner.getParent()).removeView(activity.adBanner);
            // Trace: the first id fails, the count goes from 0 to 1 and banner_bottom_1 loads;
            // that fails, the count becomes 2 and banner_bottom_2 loads; a third failure sets the
            // count to 0 and loads nothing further.
            activity.adRetryCount++;
            if (activity.adRetryCount == 1) {
                activity.loadBanner(activity.getString(R.string.banner_bottom_1));
            } else if (activity.adRetryCount == 2) {
                activity.loadBanner(activity.getString(R.string.banner_bottom_2));
            }
        } else
            activity.adRetryCount = 0;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Resetting the count here means a later failure starts its retries again from
        // banner_bottom_1.
        activity.adRetryCount = 0;
        if (activity.adBanner != null) {
            activity.adBanner.setVisibility(View.VISIBLE);
        }
        activity.initAdLayout();
    }
}
