/*
 * Lets the user choose automatic or manual microphone gain and, in manual mode, set the gain on a
 * slider from 0 to 10. Every change is written at once to SoundRecorderPreferenceActivity through
 * its isHandler flag and dbGain value, and onCreate reads both back to restore the controls. An
 * alpha of 1 marks the active option and 0.5 the inactive one, and the slider is enabled only in
 * manual mode. The fields adRetryCount and adBanner are shared with
 * MicroAudjustActivityAdListener, which uses them to retry banners.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;

import unnamed.AdConfig;

public class MicroAudjustActivity extends Activity {

    /**
     * Holds this, so the anonymous listeners below can pass the activity as the Context for
     * preference calls.
     */
    private MicroAudjustActivity activity;
    private LinearLayout layoutBack, layoutHide;
    private SeekBar progressSeekBar;

    private RadioButton radioHandle, radioAuto;

    int adRetryCount = 0;
    View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_micro_audjust);

        activity = this;

        layoutBack = findViewById(R.id.layout_back_micro_audjust);
        progressSeekBar = findViewById(R.id.progress_seekbar_micro_audjust);
        layoutHide = findViewById(R.id.layout_hide_micro_audjust);
        radioHandle = findViewById(R.id.rad_button_handle);
        radioAuto = findViewById(R.id.rad_button_auto);

        // Runs before setMax(10) on a bar whose default maximum is 100, so the stored gain is
        // applied first and then clamped to 10 by setMax; a stored 7, for example, shows as 7.
        progressSeekBar.setProgress(SoundRecorderPreferenceActivity.getDbGain(activity));
        if(SoundRecorderPreferenceActivity.isHandler(activity)){
            layoutHide.setAlpha(1);
            radioHandle.setAlpha(1);
            radioAuto.setAlpha(0.5f);
            // isHandler is true in this branch, so the slider is enabled.
            progressSeekBar.setEnabled(SoundRecorderPreferenceActivity.isHandler(activity));

        }else {
            layoutHide.setAlpha(0.5f);
            radioHandle.setAlpha(0.5f);
            radioAuto.setAlpha(1);
            // isHandler is false here, so the slider is disabled and the gain cannot be changed.
            progressSeekBar.setEnabled(SoundRecorderPreferenceActivity.isHandler(activity));

        }
        progressSeekBar.setMax(10);
        // The listener is attached only after the initial setProgress and setMax, so restoring the
        // controls does not write the gain back.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the raw 0 to 10 progress on every change, whether it comes from the user
                // or from code such as the reset to 0 in auto mode.
                SoundRecorderPreferenceActivity.setDbGain(activity, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RadioGroup group = findViewById(R.id.rad_group_micro_audjust);
        // The initial check happens before the change listener is attached, so opening the screen
        // neither rewrites isHandler nor clears the gain.
        if(SoundRecorderPreferenceActivity.isHandler(activity)){
            group.check(R.id.rad_button_handle);
        }else {
            group.check(R.id.rad_button_auto);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_button_auto) {
                    SoundRecorderPreferenceActivity.setIsHandler(activity, false);
                    layoutHide.setAlpha(0.5f);
                    radioHandle.setAlpha(0.5f);
                    radioAuto.setAlpha(1);
                    progressSeekBar.setEnabled(false);
                    // Auto mode clears the stored gain, and the slider shows it.
                    SoundRecorderPreferenceActivity.setDbGain(activity, 0);
                    // setProgress(0) fires onProgressChanged, which stores 0 again; that matches
                    // the value written just above.
                    progressSeekBar.setProgress(0);

                }
                if (checkedId == R.id.rad_button_handle) {
                    SoundRecorderPreferenceActivity.setIsHandler(activity, true);
                    layoutHide.setAlpha(1);
                    radioHandle.setAlpha(1);
                    radioAuto.setAlpha(0.5f);
                    // Switching to manual does not write a gain, so after an auto pass the stored
                    // value stays 0 until the slider moves.
                    progressSeekBar.setEnabled(true);
                }
            }
        });
        if (AdConfig.showAds) {
            // Only the first of the three banner ids is used here; the second and third are chosen
            // by MicroAudjustActivityAdListener after failures.
            loadBanner(getString(R.string.banner_med_prefix_0));
        }
    }

    final void initAdLayout() {
        LinearLayout adLayout = findViewById(R.id.ll_ads);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void loadBanner(String bannerId) {
    }

    public Context getContext() {
        return this;
    }
}
