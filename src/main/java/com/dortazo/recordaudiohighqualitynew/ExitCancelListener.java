package com.dortazo.recordaudiohighqualitynew;

import android.content.DialogInterface;

class MainActivity$29
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  MainActivity$29(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // Only closes the dialog; the activity stays open.
    dialog.cancel();
  }
}
