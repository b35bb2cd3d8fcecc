/*
 * Handles banner load events for TreeViewActivity, retrying a failed banner with up to two
 * fallback ad units and using the activity's tryToReloadBannerAds as the shared retry count; a
 * successful load clears the count, shows the banner and calls refreshAds.
 */
package com.dortazo.recordaudiohighqualitynew.treeview;

import android.view.View;
import android.view.ViewGroup;

import com.dortazo.recordaudiohighqualitynew.R;

import unnamed.AdListener;

class BannerAdListener extends AdListener {
    final TreeViewActivity activity;


    BannerAdListener(TreeViewActivity treeViewActivity) {
   super();
   activity = treeViewActivity;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
   super.onAdFailedToLoad(errorCode);
    if (activity.adView != null) activity.adView.setVisibility(View.GONE); // hide box ads
    // Count 0 fails to 1 and loads banner_bottom_1, then 2 and banner_bottom_2; a third failure
    // finds 2, stops retrying and resets to 0.
    if (activity.tryToReloadBannerAds < 2) {
      if (activity.adView != null && activity.adView.getParent() != null)
        ((ViewGroup) activity.adView.getParent()).removeView(activity.adView);
      activity.tryToReloadBannerAds++;
      if (activity.tryToReloadBannerAds == 1) activity.initBannerHomeScreen(activity.getString(R.string.banner_bottom_1));
      else if (activity.tryToReloadBannerAds == 2) activity.initBannerHomeScreen(activity.getString(R.string.banner_bottom_2));
    } else {
      activity.tryToReloadBannerAds = 0;
    }
  }

  @Override
  public void onAdLoaded() {
   super.onAdLoaded();
    activity.tryToReloadBannerAds = 0;
    if (activity.adView != null) activity.adView.setVisibility(View.VISIBLE); // show box ads

    activity.refreshAds(); // reset other ads
  }
}
