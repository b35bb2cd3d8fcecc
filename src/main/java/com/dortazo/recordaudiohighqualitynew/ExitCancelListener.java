/*
 * Negative-button handler for the exit dialog: it cancels the dialog and leaves the activity
 * running.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.content.DialogInterface;

class ExitCancelListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  ExitCancelListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
