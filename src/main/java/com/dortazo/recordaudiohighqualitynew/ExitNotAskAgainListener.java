/*
 * Check-change handler for the exit dialog's do-not-ask box, which writes the checked state to a
 * private preference file. MainActivity.onBackPressed reads the same file and key, and it skips
 * the dialog when the stored value is true. apply updates the in-memory value at once and writes
 * to disk in the background.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ExitNotAskAgainListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MainActivity activity;

  ExitNotAskAgainListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    SharedPreferences.Editor editor = this.activity.getSharedPreferences("EXIT_APP_PREF_call_recorder", Context.MODE_PRIVATE).edit();
    editor.putBoolean("EXIT_APP_SEL_call_recorder", isChecked);
    editor.apply();
  }
}
