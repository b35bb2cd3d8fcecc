/*
 * Ad listener for the banner in the exit dialog, working like the bottom banner listener but on
 * the activity's exitBannerView and exitBannerRetryCount. A failure hides the view and detaches it
 * from its parent. While fewer than two retries have run, it then requests the
 * banner_med_exit_dialog_1 and then the _2 unit through MainActivity.requestExitBannerAd. After
 * the second retry fails, the counter returns to 0. A successful load also resets it and makes the
 * view visible.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class ExitBannerAdListener
  extends AdListener
{
  final MainActivity activity;

  ExitBannerAdListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    super.onAdFailedToLoad(errorCode);
    if (this.activity.exitBannerView != null) {
      // The exit banner is hidden on failure.
      this.activity.exitBannerView.setVisibility(View.GONE);
    }
    // A count of 0 or 1 allows another fallback; at 2 the chain stops and the counter is cleared,
    // so the next load starts over from the first fallback.
    if (this.activity.exitBannerRetryCount < 2)
    {
      if ((this.activity.exitBannerView != null) && (this.activity.exitBannerView.getParent() != null)) {
        ((ViewGroup)this.activity.exitBannerView.getParent()).removeView(this.activity.exitBannerView);
      }
      this.activity.exitBannerRetryCount++;
      if (this.activity.exitBannerRetryCount == 1) {
        MainActivity.requestExitBannerAd(this.activity, this.activity.getString(R.string.banner_med_exit_dialog_1));
      } else if (this.activity.exitBannerRetryCount == 2) {
        MainActivity.requestExitBannerAd(this.activity, this.activity.getString(R.string.banner_med_exit_dialog_2));
      }
    }
    else
    {
      this.activity.exitBannerRetryCount = 0;
    }
  }
  
  public void onAdLoaded()
  {
    super.onAdLoaded();
    this.activity.exitBannerRetryCount = 0;
    if (this.activity.exitBannerView != null) {
      this.activity.exitBannerView.setVisibility(View.VISIBLE);
    }
  }
}
