/*
 * Runnable that, when run, calls refreshAds on the MainActivity it was built with.
 */
package com.dortazo.recordaudiohighqualitynew;

class AdRefreshRunnable
  implements Runnable
{
  final MainActivity activity;

  AdRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.refreshAds();
  }
}
