/*
 * Lets the user name recordings either with a default name sent in as "value_timer" or with a
 * stored custom prefix, and returns the chosen name to the caller as the "prefix_name" extra with
 * RESULT_OK. Choosing the default finishes the screen at once. Choosing the prefix, or tapping the
 * enabled edit row, opens a dialog whose OK button stores the prefix and finishes. The back
 * handler also returns a name, chosen by the stored isPrefix flag. The state lives in
 * SoundRecorderPreferenceActivity as the isPrefix flag, the prefix text and a prefix counter.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;

import unnamed.AdConfig;

public class PrefixNameActivity extends Activity {

    ImageView backButton;
    TextView defaultText, prefixText;
    LinearLayout editLayout;
    Context context;
    RadioButton radioDefault, radioPrefix;
    /**
     * Default name from the launching intent; it is null when the caller sends no such extra, and
     * it is passed back unchanged in that case.
     */
    String timerValue;

    int adRetryCount = 0;
    View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prefix_name);

        context = this;
        Intent intent = getIntent();
        timerValue = intent.getStringExtra("value_timer");
        // Read once here to set the radio check, the alphas and whether the edit row is enabled.
        boolean isPrefix = SoundRecorderPreferenceActivity.getIsPrefix(context);
        backButton = findViewById(R.id.iv_back);
        defaultText = findViewById(R.id.tv_default);
        prefixText = findViewById(R.id.tv_prefix);
        RadioGroup group = findViewById(R.id.rad_group_prefix_name);
        radioDefault = findViewById(R.id.rad_button_default);
        radioPrefix = findViewById(R.id.rad_button_prefix);
        editLayout = findViewById(R.id.ln_edit);
        // In default mode the row is disabled below, so taps on it do not open the dialog.
        editLayout.setOnClickListener(editClickListener);
        prefixText.setText(SoundRecorderPreferenceActivity.getPrefixFile(context));
        defaultText.setText(timerValue);
        if (isPrefix) {
            editLayout.setEnabled(true);
            defaultText.setAlpha(0.5f);
            prefixText.setAlpha(1);
            radioDefault.setAlpha(0.5f);
            radioPrefix.setAlpha(1);
            // Done before the listener is attached, so opening the screen does not
            // immediately finish it or open the dialog.
            group.check(R.id.rad_button_prefix);
        } else {
            editLayout.setEnabled(false);
            defaultText.setAlpha(1);
            prefixText.setAlpha(0.5f);
            radioDefault.setAlpha(1);
            radioPrefix.setAlpha(0.5f);
            group.check(R.id.rad_button_default);
        }
        // Attached after the initial check so that only the user's own choices reach the listener.
        group.setOnCheckedChangeListener(checkedChangeListener);
        backButton.setOnClickListener(backClickListener);
        if (AdConfig.showAds) {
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

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPrefixDialog();
        }
    };

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Default mode stores isPrefix as false and returns timerValue right away, with no
            // dialog.
            if (checkedId == R.id.rad_button_default) {
                editLayout.setEnabled(false);
                defaultText.setAlpha(1);
                prefixText.setAlpha(0.5f);
                radioDefault.setAlpha(1);
                radioPrefix.setAlpha(0.5f);
                SoundRecorderPreferenceActivity.setIsPrefix(context, false);
                Intent intent = new Intent();
                intent.putExtra("prefix_name", timerValue);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Prefix mode stores isPrefix as true before the dialog opens, so the flag stays set
            // even if the dialog is later cancelled.
            if (checkedId == R.id.rad_button_prefix) {
                editLayout.setEnabled(true);
                radioDefault.setAlpha(0.5f);
                radioPrefix.setAlpha(1);
                defaultText.setAlpha(0.5f);
                prefixText.setAlpha(1);
                SoundRecorderPreferenceActivity.setIsPrefix(context, true);
                showPrefixDialog();
            }
        }
    };

    /**
     * Creates a new dialog on each call and fills its field with the stored prefix, so an earlier
     * unsaved edit is not carried over.
     */
    private Dialog showPrefixDialog() {
        Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_prefix_name);
        // Outside taps do not close the dialog; OK with a valid name, Cancel or the system back
        // key do.
        dialog.setCanceledOnTouchOutside(false);
        EditText editText = dialog.findViewById(R.id.edt_prefix_name);
        editText.setText(SoundRecorderPreferenceActivity.getPrefixFile(context));

        TextView okButton = dialog.findViewById(R.id.btn_ok);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isInvalidFileName returns true, the name is refused and the dialog stays
                // open.
                if (UtilsFun.isInvalidFileName(editText.getText().toString())) {
                    Toast.makeText(context, getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // The counter is reset to 1 only when the text differs from the stored prefix;
                    // for example, changing "Meeting" to "Lecture" resets it, while saving
                    // "Meeting" again keeps the existing numbering.
                    if (!SoundRecorderPreferenceActivity.getPrefixFile(context).equals(editText.getText().toString())){
                        SoundRecorderPreferenceActivity.setCountPrefixFile(context, 1);
                    }
                    SoundRecorderPreferenceActivity.setPrefixFile(context, editText.getText().toString());
                    Intent intent = new Intent();
                    // Returns the value read back from preferences, which is the text stored on
                    // the line above.
                    intent.putExtra("prefix_name", SoundRecorderPreferenceActivity.getPrefixFile(context));
                    setResult(RESULT_OK, intent);
                    // The dialog is dismissed before finish so its window does not outlive the
                    // activity.
                    dialog.dismiss();
                    finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Cancel only closes the dialog; because isPrefix is already true, a later back
                // press returns the stored prefix rather than timerValue.
                dialog.dismiss();
            }
        });
        dialog.show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open once the dialog is showing; OK and Cancel both hide it
        // again through the field's window token.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return dialog;
    }

    /**
     * Does not call super: it always sets RESULT_OK with a name and finishes, and the back arrow
     * reaches this same path through backClickListener.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if(SoundRecorderPreferenceActivity.getIsPrefix(context)){
            intent.putExtra("prefix_name", SoundRecorderPreferenceActivity.getPrefixFile(context));
        }else {
            intent.putExtra("prefix_name", timerValue);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    final void loadBanner(String bannerId) {
    }

    public Context getContext() {
        return this;
    }
}
