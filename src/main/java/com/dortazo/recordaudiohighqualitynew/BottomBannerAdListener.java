/*
 * Ad listener for the bottom banner that retries a failed load with fallback unit ids and shows
 * the banner once one loads. Its retry state is the activity's bannerAdRetryCount field. Each
 * failure hides the view, and up to two retries go through MainActivity.requestBannerAd with the
 * banner_bottom_1 and then the banner_bottom_2 unit id. A successful load resets the counter,
 * shows the view and calls loadBannerLayout.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdListener;

class BottomBannerAdListener
  extends AdListener
{
  final MainActivity activity;

  BottomBannerAdListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    super.onAdFailedToLoad(errorCode);
    // The banner is hidden on every failure.
    if (this.activity.bottomBannerView != null) {
      this.activity.bottomBannerView.setVisibility(View.GONE);
    }
    // Trace: the first failure raises the count from 0 to 1 and requests banner_bottom_1, and the
    // second raises it to 2 and requests banner_bottom_2. A third failure sees 2, takes the else
    // branch and resets to 0 without another request.
    if (this.activity.bannerAdRetryCount < 2)
    {
      // Detaches the old view from its parent before the retry request; the getParent null check
      // covers a view that was never attached.
      if ((this.activity.bottomBannerView != null) && (this.activity.bottomBannerView.getParent() != null)) {
        ((ViewGroup)this.activity.bottomBannerView.getParent()).removeView(this.activity.bottomBannerView);
      }
      this.activity.bannerAdRetryCount++;
      if (this.activity.bannerAdRetryCount == 1) {
        MainActivity.requestBannerAd(this.activity, this.activity.getString(R.string.banner_bottom_1));
      } else if (this.activity.bannerAdRetryCount == 2) {
        MainActivity.requestBannerAd(this.activity, this.activity.getString(R.string.banner_bottom_2));
      }
    }
    else
    {
      this.activity.bannerAdRetryCount = 0;
    }
  }
  
  public void onAdLoaded()
  {
    super.onAdLoaded();
    // With the counter reset here, a later failure starts the fallback chain again from
    // banner_bottom_1.
    this.activity.bannerAdRetryCount = 0;
    if (this.activity.bottomBannerView != null) {
      this.activity.bottomBannerView.setVisibility(View.VISIBLE);
    }
    this.activity.loadBannerLayout();
  }
}
