package com.dortazo.recordaudiohighqualitynew;

class MainActivity$2
  implements Runnable
{
  final MainActivity activity;

  MainActivity$2(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run()
  {
    // Posts a call to the activity's ad refresh, which does nothing.
    this.activity.refreshAds();
  }
}
