package com.dortazo.recordaudiohighqualitynew;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class MainActivity$27
  implements CompoundButton.OnCheckedChangeListener
{
  final MainActivity activity;

  MainActivity$27(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Stores the checkbox state under the same preference file and key as the activity's exit
    // fields.
    SharedPreferences.Editor editor = this.activity.getSharedPreferences("EXIT_APP_PREF_call_recorder", 0).edit();
    editor.putBoolean("EXIT_APP_SEL_call_recorder", isChecked);
    editor.apply();
  }
}
