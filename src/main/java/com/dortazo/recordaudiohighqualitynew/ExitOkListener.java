/*
 * Positive-button handler for the exit dialog: it sets exitConfirmed, dismisses the dialog and
 * then has the activity call onBackPressed after a short delay, which finishes the activity
 * because the flag is set.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.content.DialogInterface;

class ExitOkListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;

  ExitOkListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.exitConfirmed = true;
    this.activity.exitDialog.dismiss();
    this.activity.goBackDelayed();
  }
}
