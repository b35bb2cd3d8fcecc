/*
 * Shows the settings screen and keeps each row's text in step with the value behind it. Some
 * clicks change a value in place: keep screen on saves at once, and the format toggles. Others
 * open a screen: the folder picker and the name screen answer through onActivityResult under
 * request codes 1 and 2, and the gain screen is opened without a result. onResume redraws the gain
 * row, so a change made there shows on return. A new save folder is written both to the settings
 * and to RecorderService.pathLocationTemp, and the folder it replaces goes to the front of a
 * three-slot history kept in a separate preferences file.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.treeview.TreeViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings, one row each showing its value: format, save folder, file name, microphone gain and
 * keep screen on.
 */
public class SettingActivity extends Activity {
    /**
     * Holds this for the anonymous listeners, where this would mean the listener.
     */
    private SettingActivity activity;
    private TextView formatText;
    private TextView folderText;
    private TextView nameText;
    private TextView gainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        activity = this;
        formatText = (TextView) findViewById(R.id.tv_setting_format);
        folderText = (TextView) findViewById(R.id.tv_setting_folder);
        nameText = (TextView) findViewById(R.id.tv_setting_name);
        gainText = (TextView) findViewById(R.id.tv_setting_gain);
        CheckBox keepScreen = (CheckBox) findViewById(R.id.cb_setting_keep_screen);
        showFormat();
        showFolder(SoundRecorderPreferenceActivity.getChangSavePath(this));
        // With no prefix set, the row shows a date name of the moment the screen was created; it
        // does not update while the screen stays open.
        showName(SoundRecorderPreferenceActivity.getIsPrefix(this)
                ? SoundRecorderPreferenceActivity.getPrefixFile(this) : dateName());
        keepScreen.setChecked(SoundRecorderPreferenceActivity.getKeepScreenOn(this));
        keepScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundRecorderPreferenceActivity.setKeepScreenOn(activity, isChecked);
            }
        });
        formatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 minus the value swaps 0 (MP3) and 1 (WAV), and the row is redrawn at once.
                SoundRecorderPreferenceActivity.setExtension(activity, 1 - SoundRecorderPreferenceActivity.getExtension(activity));
                showFormat();
            }
        });
        folderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, TreeViewActivity.class), 1);
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name screen gets a date name of this moment as value_timer, to show as its
                // example.
                startActivityForResult(new Intent(activity, PrefixNameActivity.class).putExtra("value_timer", dateName()), 2);
            }
        });
        gainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MicroAudjustActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from MicroAudjustActivity, which reports no
        // result, so this is where its change shows.
        gainText.setText(getString(R.string.setting_gain, SoundRecorderPreferenceActivity.isHandler(this)
                ? getString(R.string.setting_gain_db, SoundRecorderPreferenceActivity.getDbGain(this))
                : getString(R.string.setting_gain_auto)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking resultCode first skips cancelled screens, whose data may be null, before any
        // extra is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String path = data.getStringExtra("location path");
            String old = SoundRecorderPreferenceActivity.getChangSavePath(this);
            // Picking the current folder again leaves the history as it is.
            if (!path.equals(old)) {
                pushOldFolder(old);
            }
            SoundRecorderPreferenceActivity.setChangSavePath(this, path);
            // Kept in step with the stored path because RemainingTimeCalculator.bytesRemaining and
            // UtilsFun.folderIsExists read this static field, not the settings.
            RecorderService.pathLocationTemp = path;
            showFolder(path);
        } else if (requestCode == 2) {
            // Only the row's text changes here.
            showName(data.getStringExtra("prefix_name"));
        }
    }

    /**
     * Keeps the last three save folders (1 newest) so the file list still shows the recordings
     * made there; the shift stops at the slot that held old, so no folder is listed twice.
     */
    private void pushOldFolder(String old) {
        // A separate preferences file, location_recorder, not the settings file.
        SharedPreferences prefs = getSharedPreferences("location_recorder", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String put = old;
        // Slots [A, B, C] with old D become [D, A, B], and C drops off. With old B, slot 1 gets B
        // and slot 2 gets A; the loop stops because slot 2 held B, so C stays and the result is
        // [B, A, C].
        for (int i = 1; i <= 3 && put != null; i++) {
            String was = prefs.getString("path_recorder_old_" + i, null);
            editor.putString("path_recorder_old_" + i, put);
            put = old.equals(was) ? null : was;
        }
        editor.apply();
    }

    /** An example of the date name MainActivity.createFileName gives a recording made now. */
    private static String dateName() {
        // Locale.US keeps the digits ASCII whatever the device's language.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
    }

    private void showFormat() {
        // Any value other than 1 shows as MP3.
        formatText.setText(getString(R.string.setting_format,
                SoundRecorderPreferenceActivity.getExtension(this) == 1 ? "WAV" : "MP3"));
    }

    private void showFolder(String path) {
        folderText.setText(getString(R.string.setting_folder, path));
    }

    private void showName(String name) {
        nameText.setText(getString(R.string.setting_name, name));
    }
}
