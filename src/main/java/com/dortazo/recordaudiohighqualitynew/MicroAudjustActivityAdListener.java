/*
 * Handles banner load results for a MicroAudjustActivity through that activity's adRetryCount and
 * adBanner fields. A failure hides and detaches the banner, then loads the next banner_med_prefix
 * id, for at most two retries. A success resets the count, shows the banner and calls
 * initAdLayout.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class MicroAudjustActivityAdListener extends AdListener {

	final MicroAudjustActivity activity;

	MicroAudjustActivityAdListener(final MicroAudjustActivity activity) {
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
			// Removing the failed view from its parent before the next load keeps it out of the
			// layout; this assumes the parent is a ViewGroup.
			if (activity.adBanner != null && activity.adBanner.getParent() != null)
				((ViewGroup) activity.adBanner.getParent()).removeView(activity.adBanner);
			// Trace: a failure at count 0 loads banner_med_prefix_1 with the count at 1; another
			// failure loads banner_med_prefix_2 with the count at 2; a third failure resets the
			// count to 0 and stops.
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
		// Clearing the count means any later failure starts over from the second id.
		activity.adRetryCount = 0;
		if (activity.adBanner != null) {
			activity.adBanner.setVisibility(View.VISIBLE);
		}
		activity.initAdLayout();
	}
}
