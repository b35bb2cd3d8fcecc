/*
 * Main recorder screen that starts, pauses, resumes and stops recordings along two paths chosen by
 * the stored extension setting: value 1 drives WAVRecordService, and other values build a Recorder
 * writing MP3 or OGG. Most recording state sits in static RecorderService fields (recording flag,
 * STATE_RECORDING, count, file path, storage strings). onCreate and onResume read these to rebuild
 * the controls when the activity returns mid-recording. A per-second Timer updates the time, size
 * and free-space labels and advances the count, while a Handler blinks the pause button. Receivers
 * handle state, file-path, reset and conflict broadcasts, onStart binds the matching service and
 * onStop unbinds it.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.RemainingTimeCalculator;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.sound.visualizer.VisualizerView;
import com.google.android.gms.ads.AdView;
import com.dortazo.recordaudiohighqualitynew.viewer.android.SharePreferencesHelper;
import com.dortazo.recordaudiohighqualitynew.viewer.android.Utils;
import com.dortazo.recordaudiohighqualitynew.wav.WAVRecordService;
import com.dortazo.recordaudiohighqualitynew.wav.WavRecorder;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AdRequest;
import unnamed.AdTimeStore;
import unnamed.AnimationEndListener;
import unnamed.AppConstants;
import unnamed.FileSender;
import unnamed.InterstitialAdController;
import unnamed.InterstitialHolder;
import unnamed.MailHelper;
import unnamed.PermissionCompat;
import unnamed.VisualizerRenderer;

/**
 * Sound Recorder main activity. Provide user interface to control and save recording sound.
 * 1) Start/Pause/Stop recording
 * 2) Save file
 * 3) Settings>> recording configuration
 */
public class MainActivity extends Activity {

    /**
     * Same object as this, set in onCreate; it is the plain Activity reference passed to
     * checkPermissions from inner listeners.
     */
    private Activity activity;
    /**
     * MP3 bitrate read from preferences in prepareRecording; updateStorageInfo uses it to turn
     * free bytes into remaining MP3 time, and it stays 0 until the first MP3 recording is
     * prepared.
     */
    private int bitrate;
    private VisualizerView visualizerView;
    private ImageView recordStartButton;
    /**
     * Static so the timer and its task outlive an activity instance; startTimer cancels any
     * earlier pair before scheduling, otherwise two tasks would both increment
     * RecorderService.count each second.
     */
    private static Timer recordTimer = null;
    private static TimerTask recordTimerTask = null;
    private TextView channelText;
    private ImageView animationImage;
    private TextView frameRateText;
    private ImageView settingButton;
    private ImageView fileListButton;
    private ImageView infoButton;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView remainText;
    private LinearLayout remainLayout;
    private TextView fileSizeText;
    /**
     * Localized label placed before the free-space text; loaded in onCreate from
     * storage_infomation.
     */
    private String storageInfoPrefix = "";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Package-visible so ExitOkListener can dismiss it; it is rebuilt on each back press that
     * reaches the exit dialog.
     */
    AlertDialog exitDialog;
    /**
     * Preference file and key that record a permanent permission denial; a stored -1 makes
     * prepareRecording and showPermissionDenied open the app settings screen instead of asking
     * again.
     */
    private String sharingPrefName = "MAIN_RECORDER_SHAERING";
    private String deniedPrefKey = "EXTRACT_SHARING_IS_DENIED_NOT_ASK";
    /**
     * Screen coordinates of the record and file-list buttons, each filled once by a global layout
     * listener in initViews and read by animateToFileList; they stay at 0,0 until the first layout
     * pass.
     */
    int[] startButtonLocation = new int[2];
    int[] fileListLocation = new int[2];

    private Context context;
    /**
     * Last created instance, returned by getInstance; each onCreate overwrites it and nothing here
     * clears it.
     */
    private static MainActivity instance;
    private String currentFileName;
    private TextView elapseTimeText;
    /**
     * fileName is set by showRenameDialog to the name part of the finished recording; fileBaseName
     * is the extension-less name that createFileName returns.
     */
    private String fileName;
    private String fileBaseName;

    private RelativeLayout pauseLayout;
     /**
      * External storage root taken in onCreate, used for free-space checks and for recreating the
      * app folder.
      */
     String sdCardPath;
    private Recorder recorder;
    private RemainingTimeCalculator remainingTimeCalc;

    private static final AdRequest REQUEST = new AdRequest.Builder().build();
    ImageView adsGiftImage;
    View bottomView;
    /**
     * Fallback counters for the list and gift interstitials; each goes from 0 to 2 over failed
     * loads and returns to 0 after the third failure.
     */
    int listAdRetryCount;
    int giftAdRetryCount;
    /**
     * Banner views the banner listeners hide, detach and show; the listeners check for null before
     * touching them.
     */
    AdView bottomBannerView;
    AdView exitBannerView;
    @Override
    public void onBackPressed() {
        // Back handling has three outcomes: after ExitOkListener sets exitConfirmed and reposts
        // back, the flag is cleared and the activity finishes; otherwise a feedback mail prompt
        // may come first, and only when it is not shown does the exit dialog or a direct exit
        // follow.
        if (exitConfirmed) {
            exitConfirmed = false;
            finish();
        }
        else {
            // MailHelper decides whether its prompt appears; missing permissions or an exception
            // count as not shown, so the exit path still runs.
            boolean mailDialogShown = false;
            try {
                if (hasPermissions()) {
                    String subject = getResources().getString(R.string.title_mail);
                    mailDialogShown = MailHelper.showMailDialog(context, 1,
                            "feedback@mail.example", subject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!mailDialogShown){
                // The flag written by ExitNotAskAgainListener skips the dialog and performs the
                // default back action right away.
                if (getSharedPreferences(exitPrefName, MODE_PRIVATE).getBoolean(exitSelectKey, false)) {
                    super.onBackPressed();
                    return;
                }
                // The checkbox is the dialog's custom view; toggling it stores the preference
                // immediately, even if the user then presses cancel.
                CheckBox notAskAgain = new CheckBox(this);
                notAskAgain.setText(R.string.exit_do_not_ask);
                notAskAgain.setOnCheckedChangeListener(new ExitNotAskAgainListener(this));
                exitDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.exit_message)
                        .setView(notAskAgain)
                        .setPositiveButton(android.R.string.ok, new ExitOkListener(this))
                        .setNegativeButton(android.R.string.cancel, new ExitCancelListener(this))
                        .show();
            }
            else {
                // Remembers that back was pressed while the mail prompt was showing; onResume
                // performs the default back action when the activity returns.
                exitPending = true;
            }

        }
    }

    /**
     * Static entry points that let the banner listeners reach the private loaders with a fallback
     * unit id.
     */
    static void requestBannerAd(MainActivity activity, String adUnitId) {
        activity.loadBannerAd(adUnitId);
    }

    static void requestExitBannerAd(MainActivity activity, String adUnitId) {
        activity.loadExitBannerAd(adUnitId);
    }

    public void openSub(){
        Utils.openSub(this);
    }
    private void initViews() {
        // Must run first: it sets UtilsFun.heightViewBottomMain, which the layout params below
        // read.
        computeLayoutSizes();
        bottomView = findViewById(R.id.view_bottom_main);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsFun.heightViewBottomMain);
        params.setMargins(0, UtilsFun.heightViewBottomMain/7, 0, 0);
        pauseLayout = (RelativeLayout) findViewById(R.id.layout_pause_record);
        pauseLayout.setOnClickListener(pauseClickListener);
        pauseButton = (ImageView) findViewById(R.id.btn_pause_record);
        pauseButton.setOnClickListener(pauseClickListener);
        // Click sounds are off on both the pause button and its layout, which share
        // pauseClickListener.
        pauseButton.setSoundEffectsEnabled(false);
        pauseLayout.setSoundEffectsEnabled(false);
        remainLayout = (LinearLayout) findViewById(R.id.layout_remain);
        recordStartButton = (ImageView) findViewById(R.id.btn_record_start);
        // The listener removes itself on the first layout pass, so the location is read once,
        // after the button has real screen coordinates.
        recordStartButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recordStartButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                recordStartButton.getLocationOnScreen(startButtonLocation);
            }
        });
        fileSizeText = (TextView) findViewById(R.id.tv_record_file_size);
        fileSizeText.setClickable(false);
        channelText = (TextView) findViewById(R.id.tv_chanel);
        frameRateText = (TextView) findViewById(R.id.tv_frame_rate);
        frameRateText.setOnClickListener(qualityClickListener);
        // Reads the stored sample rate into the labels, so channelText and frameRateText must be
        // found before this call.
        updateSampleRateLabel();
        visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        fileListButton = (ImageView) findViewById(R.id.tab_file_list);
        fileListButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fileListButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fileListButton.getLocationOnScreen(fileListLocation);
            }
        });
        animationImage = (ImageView) findViewById(R.id.image_animation);
        settingButton = (ImageView) findViewById(R.id.tab_setting);
        infoButton = (ImageView) findViewById(R.id.tab_info_app);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation buttons use request code 2368, which onRequestPermissionsResult
                // ignores; only 2369 from startRecording leads to a retry after the grant.
                if (!checkPermissions(activity, 2368)) return;
                Intent intent = new Intent(context, InfoActivity.class);
                startActivity(intent);
            }
        });
        playButton = (ImageView) findViewById(R.id.btn_play_current_record);
        recordStartButton.setOnClickListener(recordClickListener);
        fileListButton.setOnClickListener(playListClickListener);
        settingButton.setOnClickListener(settingClickListener);
        playButton.setOnClickListener(playRecordClickListener);

        // Restores the stop icon when the activity is recreated while the service is still
        // recording.
        if (RecorderService.isRecording()) {
            recordStartButton.setImageResource(R.drawable.btn_stop_recorder);
        }
    }

    /**
     * Shared with BottomBannerAdListener, which increments and resets it.
     */
    int bannerAdRetryCount = 0;
    final void loadBannerLayout() {
        LinearLayout containerView = (LinearLayout) findViewById(R.id.ll_ads);
    }

    public static void attachAdView(ViewGroup parent, AdView adView) {
    }

    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One button toggles. When idle, it starts a recording. When recording, it stops the
            // blink, stops the recording and opens the rename dialog. getFilePath is read after
            // stopRecording, so in WAV mode it already holds the path copied from
            // WAVRecordService.
            if (!RecorderService.isRecording()) {
                startRecording();
            } else {
                scheduleBlink(1);
                stopRecording();
                showRenameDialog(RecorderService.getFilePath(), true);
            }
        }
    };

   /**
    * Interstitial shown before the file list opens; it is null until a load starts and is set back
    * to null after the third failed load.
    */
   InterstitialAdController listInterstitial = null;
    View.OnClickListener playListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkPermissions(MainActivity.this, 2368)) return;
            // The ad is shown only when the time gate allows it and it has loaded; otherwise the
            // list opens at once. When the ad closes, its listener opens the list, so both
            // branches reach ListFileActivity.
            if(AdTimeStore.canShowListAd(getContext()) && listInterstitial != null && listInterstitial.isLoaded()) {
                listInterstitial.show();
            }
            else {
                Intent intent = new Intent(context, ListFileActivity.class);
                startActivity(intent);
            }

        }
    };

    View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkPermissions(MainActivity.this, 2368)) return;
            Intent intent = new Intent(context, SettingActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Disables the view for 700 ms so rapid taps cannot toggle pause and resume twice in a
            // row.
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 700);
            // Nothing happens unless a recording is active.
            if (RecorderService.isRecording()) {
                if (RecorderService.STATE_RECORDING != RecorderService.STATE_PAUSE) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }
        }
    };
    /**
     * Set when back is pressed while the mail prompt shows; checked at the end of onResume.
     */
    boolean exitPending = false;

    View.OnClickListener playRecordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A stored vip value of 0 opens the subscription screen instead of playback; any other
            // value plays the last recording.
            int isVip = SharePreferencesHelper.getInstance().get("vip", "vip", 0);
            if(isVip==0) {
                openSub();
            } else {
                // The MP3 service path is tried first and the WAV service path is the fallback;
                // nothing opens unless the chosen path names an existing file.
                String path = RecorderService.getFilePath();
                if (path == null) {
                    path = WAVRecordService.getFilePath();
                }
                if (path != null && new File(path).exists()) {
                    Intent intent = new Intent(context, FilePlayActivity.class);
                    intent.putExtra("extra_string_file_path", path);
                    startActivity(intent);
                }
                Log.d("MainActivity", "Tavi: btnPlayRecordOnClick = " + path);
            }
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Only the first matching extra is handled: a recording flag maps to RECORDING_STATE
            // or IDLE_STATE, an error code goes to the recorder, and an incoming-call extra ends
            // the recording and cancels its timer.
            if (intent.hasExtra("is_recording")) {
                boolean recording = intent
                        .getBooleanExtra("is_recording",
                                false);
                recorder.setState(recording ? Recorder.RECORDING_STATE : Recorder.IDLE_STATE);
            } else if (intent.hasExtra("error_code")) {
                int error = intent.getIntExtra("error_code", 0);
                recorder.setError(error);
            } else if (intent.hasExtra("is_imcoming_call")) {
                finishRecording();
                cancelTimer();
            }
        }
    };

    private BroadcastReceiver filePathReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // A non-empty path becomes the current recording path; an empty or missing path clears
            // the recording notification instead.
            if (intent != null) {
                String filePath = intent.getExtras().getString(AppConstants.EXTRA_FILE_PATH);
                if (filePath != null && filePath.length() > 0) {
                    RecorderService.setFilePath(filePath);
                } else {
                    int errorCode = AppConstants.ERROR_CODE;
                    cancelNotification();
                }
            }
        }
    };

    /**
     * -1 means no size limit; startRecordingToFile sets a limit on the calculator only when this
     * differs from -1.
     */
    private long fileSizeLimit = -1;

    /**
     * Set by ExitOkListener and consumed by the next onBackPressed.
     */
    boolean exitConfirmed = false;
    /**
     * Must match the file and key that ExitNotAskAgainListener writes.
     */
    private final String exitPrefName = "EXIT_APP_PREF_call_recorder";
    private final String exitSelectKey = "EXIT_APP_SEL_call_recorder";

    View.OnClickListener qualityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showQualityDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        context = this;
        activity = this;
        instance = this;

        initViews();
        // These two receivers use the context and are removed in onDestroy; the state and
        // file-path receivers below use LocalBroadcastManager and are removed in both finish and
        // onDestroy.
        IntentFilter filter = new IntentFilter("com.dortazo.recordaudiohighqualitynew.broadcast");
        registerReceiver(resetReceiver, filter);
        IntentFilter filterConflict = new IntentFilter("com.dortazo.recordaudiohighqualitynew.broadcast.conflict");
        registerReceiver(conflictReceiver, filterConflict);
        prefs = getSharedPreferences(sharingPrefName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        elapseTimeText = (TextView) findViewById(R.id.tv_elapse_time);

        remainText = (TextView) findViewById(R.id.recoder_remain);
        sdCardPath = Environment.getExternalStorageDirectory().toString();
        UtilsFun.creatFolderExtSDCard(context, sdCardPath);
        // Copies the chosen save folder into RecorderService so onResume and updateStorageInfo can
        // test whether it lies on the external card.
        RecorderService.pathLocationTemp = SoundRecorderPreferenceActivity.getChangSavePath(context);
        storageInfoPrefix = getString(R.string.storage_infomation);
        remainingTimeCalc = new RemainingTimeCalculator();
        // This Recorder receives the state and error broadcasts until startRecordingToFile
        // replaces it with a new one for each MP3 or OGG recording.
        recorder = new Recorder(context);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stateReceiver, new IntentFilter(Recorder.ACTION_STATE));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                filePathReceiver,
                new IntentFilter(AppConstants.ACTION_FILE_PATH));

        // Any exception escaping the storage check is logged so onCreate still finishes.
        try {
            updateStorageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adsGiftImage = (ImageView)findViewById(R.id.ads_gift);
        if(adsGiftImage != null) {
            adsGiftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gift ad is shown only once it has loaded, and the icon is hidden after
                    // showing it.
                    if(InterstitialHolder.giftAd != null && InterstitialHolder.giftAd.isLoaded()) {
                        InterstitialHolder.giftAd.show();
                        adsGiftImage.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Each loader starts from its _0 unit id; its failure callbacks step through _1 and _2.
        loadListInterstitial(getString(R.string.inter_open_list_0));
        loadGiftInterstitial(getString(R.string.inter_gift_0));
        final Handler handler = new Handler();
        // Rebuilds the controls for a recording that outlived the activity. A running one restarts
        // the timer with the pause icon. A paused one shows the stored count and file size and
        // starts the blink. The WAV path reads pause from the recorder object, and the MP3 path
        // reads it from RecorderService.STATE_RECORDING.
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            if (RecorderService.isRecording()) {
                int state = WAVRecordService.getInstance().getRecorder().getState();
                if (state != WavRecorder.STATE_PAUSED) {
                    pauseButton.setImageResource(R.drawable.btn_pause_recorder);
                    startTimer();
                    visualizerView.setPaused(false);
                } else {
                    elapseTimeText.setText("" + FileSender.formatTime(RecorderService.count));
                    fileSizeText.setText("" + formatFileSize(UtilsFun.getFileSize(context, 0 )));
                    scheduleBlink(0);
                    visualizerView.setPaused(true);
                }
                // Play stays disabled while a file is still being written; with no recording,
                // pause is disabled instead.
                playButton.setEnabled(false);
            } else {
                pauseButton.setEnabled(false);
            }
        } else {
            if (RecorderService.isRecording()) {
                if (RecorderService.STATE_RECORDING != RecorderService.STATE_PAUSE) {
                    pauseButton.setImageResource(R.drawable.btn_pause_recorder);
                    startTimer();
                    visualizerView.setPaused(false);
                } else {
                    elapseTimeText.setText("" + FileSender.formatTime(RecorderService.count));
                    fileSizeText.setText("" + formatFileSize(UtilsFun.getFileSize(context, 0 )));
                    scheduleBlink(0);
                    visualizerView.setPaused(true);
                }
                playButton.setEnabled(false);
            } else {
                pauseButton.setEnabled(false);
            }
        }
        // Play is also disabled if reading the path throws, so a missing path leaves it off.
        try {
            if (RecorderService.getFilePath().isEmpty() || RecorderService.getFilePath() == null) {
                playButton.setEnabled(false);
            }
        } catch (Exception e) {
            playButton.setEnabled(false);
        }

        // Requests any missing permissions at start with code 2368, whose result does not start a
        // recording.
        checkPermissions(this, 2368);
    }

    private void loadGiftInterstitial(String unitId) {
        // The icon stays hidden until onAdLoaded shows it, and nothing loads when ads are off or
        // the gift time gate is closed.
        if(adsGiftImage != null) adsGiftImage.setVisibility(View.GONE);
        if(!AdConfig.showAds) return;
        if(!AdTimeStore.canShowGiftAd(getContext())) return;
        // Stored in InterstitialHolder.giftAd, which the gift icon's click handler reads.
        InterstitialHolder.giftAd = AdLoader.loadInterstitial(getContext(), unitId, new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Trace: a failure at count 0 retries with inter_gift_1 (count 1), the next with
                // inter_gift_2 (count 2), and a third clears the holder, resets to 0 and hides the
                // icon. Each retry re-enters loadGiftInterstitial, so the ads switch and time gate
                // are checked again.
                if(giftAdRetryCount < 2) {
                    giftAdRetryCount++;
                    if(giftAdRetryCount == 1) {
                        loadGiftInterstitial(getString(R.string.inter_gift_1));
                    }
                    else if(giftAdRetryCount == 2) {
                        loadGiftInterstitial(getString(R.string.inter_gift_2));
                    }
                }
                else {
                    InterstitialHolder.giftAd = null;
                    giftAdRetryCount = 0;
                    if(adsGiftImage != null) adsGiftImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The open time saved here is what canShowGiftAd checks before later loads.
                AdTimeStore.saveGiftAdTime(getContext(), System.currentTimeMillis());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                if(adsGiftImage != null) adsGiftImage.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void loadListInterstitial(String unitId) {

        if(!AdConfig.showAds) return;
        if(!AdTimeStore.canShowListAd(getContext())) return;
        // The controller is kept in listInterstitial, which the file-list click handler checks
        // with isLoaded before showing.
        listInterstitial = AdLoader.loadInterstitial(getContext(), unitId, new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Same three-step fallback as the gift ad, through inter_open_list_1 and _2; after
                // the third failure listInterstitial becomes null, so the list button opens the
                // list directly.
                if(listAdRetryCount < 2) {
                    listAdRetryCount++;
                    if(listAdRetryCount == 1) {
                        loadListInterstitial(getString(R.string.inter_open_list_1));
                    }
                    else if(listAdRetryCount == 2) {
                        loadListInterstitial(getString(R.string.inter_open_list_2));
                    }
                }
                else {
                    listInterstitial = null;
                    listAdRetryCount = 0;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdTimeStore.saveListAdTime(getContext(), System.currentTimeMillis());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The list opens here because the click handler skips startActivity when it shows
                // the ad; a new request follows so a later click can show an ad again.
                Intent intent = new Intent(context, ListFileActivity.class);
                startActivity(intent);
                listInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Request code for the app settings screen opened after a permanent denial.
     */
    int requestCode = 3242;

    private void startRecording() {
        // Code 2369 returns early when a request was made; onRequestPermissionsResult calls
        // startRecording again once all permissions are granted.
        if (!checkPermissions(activity, 2369)) return;
        checkPermissions(activity, 2369);
        // Clears the previous path so nothing points at the old file until the new one is known.
        RecorderService.setFilePath("");
        boolean m_ready = false;
        // Extension 1 is the WAV path: a name is created, the WAV service starts and its
        // recorder's path is copied into RecorderService. Other values go through
        // prepareRecording, which checks storage and starts an MP3 or OGG Recorder.
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            currentFileName = createFileName();
            // A null name means the folder could not be made, in which case the SD-card dialog is
            // already showing, or every candidate name exists.
            if (currentFileName == null) return;
            String filePath = SoundRecorderPreferenceActivity.getChangSavePath(context) + "/" + currentFileName;
            int mode = SoundRecorderPreferenceActivity.getMode(context);
            int sampleRate = SoundRecorderPreferenceActivity.getSampleRate(context);
            int bitrate = SoundRecorderPreferenceActivity.getBitrate(context);
            WAVRecordService.startRecording(context, filePath, mode, sampleRate);
            WAVRecordService wavRecordService = WAVRecordService.getInstance();
            if (wavRecordService != null && wavRecordService.getRecorder() != null)
                RecorderService.setFilePath(WAVRecordService.getInstance().getRecorder().getFilePath());
            // resumeRecording below starts the timer; its tick shows the count, then increments it.
            RecorderService.count = 0;
            remainingTimeCalc.reset();
            remainingTimeCalc.setBitRate(bitrate, sampleRate);
            m_ready = true;
        } else {
            m_ready = prepareRecording();
        }

        // Controls change only after a successful start: resumeRecording starts the timer and
        // stops the blink, the stop icon shows, pause is enabled and play is dimmed to half
        // opacity.
        if (m_ready) {
            resumeRecording();
            recordStartButton.setImageResource(R.drawable.btn_stop_recorder);
            pauseButton.setEnabled(true);
            playButton.setEnabled(false);
            playButton.setAlpha(0.5f);
        }
    }

    private void stopRecording() {
        String filePath;
        elapsedTicks = 0;
        playButton.setEnabled(true);
        playButton.setAlpha(1f);
        pauseButton.setEnabled(false);
        pauseButton.setVisibility(View.VISIBLE);
        recordStartButton.setImageResource(R.drawable.btn_start_recorder);
        filePath = RecorderService.getFilePath();
        // The WAV path stops the service, copies its final path into RecorderService for the
        // rename dialog, and stops the timers and the foreground state. The MP3 path leaves the
        // foreground and lets finishRecording stop the Recorder and check the file.
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            WAVRecordService.stopRecording(context);
            RecorderService.setFilePath(WAVRecordService.getFilePath());
            try {
                if (recordTimer != null) recordTimer.cancel();
                if (recorder != null) {
                    recorder.stopTimerWav();
                    if (wavService != null) wavService.stopFgr();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mp3Service != null) mp3Service.stopFgr();
            finishRecording();
        }

        try {

            if (wavTimer != null) {
                wavTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecorderService.STATE_RECORDING = RecorderService.STATE_START;
        // The visualizer is cleared and unpaused so its next drawing starts from empty.
        visualizerView.clear();
        visualizerView.setPaused(false);
        visualizerView.refresh();
    }

    @Override
    public void onPause() {
        if (visualizerView != null) visualizerView.setPaused(true);
        // The notification is kept only while a recording continues in the background.
        if (!RecorderService.isRecording())
            cancelNotification();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(resetReceiver);
        unregisterReceiver(conflictReceiver);
        // The local receivers may already be gone after finish; LocalBroadcastManager just returns
        // when asked to remove a receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(filePathReceiver);
        super.onDestroy();
    }

    /**
     * Called by resetReceiver; only in WAV mode does it also stop the timers and recorder state
     * through stopRecordingUi.
     */
    public void resetRecordingUi() {
        pauseButton.setEnabled(false);
        playButton.setEnabled(true);
        playButton.setAlpha(1f);
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) stopRecordingUi();
    }

    /**
     * Removes the local receivers as soon as the activity starts closing, so state or path
     * broadcasts arriving after that are not handled.
     */
    @Override
    public void finish() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                stateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                filePathReceiver);
        super.finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2369, sent by startRecording, is handled here.
        if (requestCode == 2369) {
            final int length = permissions.length;
            boolean isDenied = false;
            for (int i = 0; i < length; i++) {
                final String permission = permissions[i];
                final int result = grantResults[i];
                // A denial with no rationale to show means the user chose not to be asked again;
                // it is stored as -1 so later flows open the settings screen.
                if (result == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) {
                    isDenied = true;
                    prefsEditor.putInt(deniedPrefKey, -1);
                    prefsEditor.commit();
                }

            }
            // Any permanent denial, or a permission still missing, shows the explanation dialog;
            // otherwise the recording start is retried.
            if (isDenied || !hasPermissions()) {
                showPermissionDenied();
            } else {
                startRecording();
            }
        }
    }

    @Override
    protected void onResume() {
        // For a recording still running, the visualizer resumes unless the active path reports a
        // pause.
        if (RecorderService.isRecording()) {
            boolean pause = false;
            if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
                int state = WAVRecordService.getInstance().getRecorder().getState();
                pause = (state == WavRecorder.STATE_PAUSED);
            } else {
                pause = (RecorderService.STATE_RECORDING == RecorderService.STATE_PAUSE);
            }
            if (visualizerView != null && !pause)
                visualizerView.setPaused(false);
        }
        // In WAV mode the WAV service path replaces the MP3 one.
        String filePath = RecorderService.getFilePath();
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1)
            filePath = WAVRecordService.getFilePath();
        if (filePath != null) {
            // while recording, the file on disk still has the ".temp" extension
            String path = filePath;
            if (RecorderService.isRecording()) {
                path = filePath.replace(".wav", ".temp");
            }
            File file = new File(path);
            // A missing file disables play and zeroes the time and size labels.
            if (!file.exists()) {
                playButton.setEnabled(false);
                elapseTimeText.setText("00:00");
                fileSizeText.setText("0 Kb");
            }
        }
        if (!RecorderService.isCantCalFreeSpace) remainLayout.setVisibility(View.VISIBLE);
        updateSampleRateLabel();
        // If pathExtSDCard is some root R followed by the folder name, sdCardRootPath becomes R.
        // The save folder counts as on the card when it equals pathExtSDCard or contains R, and
        // that choice picks the card or phone storage strings for the label.
        String folderName = getResources().getString(R.string.file_path);
        String sdCardRootPath = "";
        if (RecorderService.pathExtSDCard != null) {
            sdCardRootPath = RecorderService.pathExtSDCard.substring(0, RecorderService.pathExtSDCard.length()
                    - folderName.length());
        }
        String strMemory = "";
        if (RecorderService.pathExtSDCard != null
                && (RecorderService.pathLocationTemp
                .equals(RecorderService.pathExtSDCard) || RecorderService.pathLocationTemp
                .contains(sdCardRootPath)))
            strMemory = RecorderService.storageMemorySDCard
                    + RecorderService.storageTimeSDCard;
        else
            strMemory = RecorderService.storageMemory
                    + RecorderService.storageTime;
        remainText.setText(storageInfoPrefix + " " + strMemory);
        if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            super.onResume();
        } catch (Exception e) {
        }
        // Completes a back press that the mail prompt interrupted.
        if(exitPending) {
            super.onBackPressed();
        }
    }

    public boolean prepareRecording() {
        bitrate = SoundRecorderPreferenceActivity.getBitrate(this);
        boolean m_storageAvailable;
        // If free space cannot be measured, recording is allowed anyway and the free-space row is
        // hidden.
        try {
            m_storageAvailable = remainingTimeCalc.diskSpaceAvailable(context, sdCardPath, RecorderService.pathExtSDCard);
        } catch (Exception e) {
            m_storageAvailable = true;
            markStorageUnknown();
            e.printStackTrace();
        }
        // Storage must be mounted and have room; each refusal shows an alert and returns false, so
        // startRecording leaves the controls unchanged.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // alert user
            String m_message = getResources().getString(R.string.insert_sd_card);
            showAlert(
                    context.getString(R.string.title_warning),
                    m_message
            );
            return false;
        }
        if (!m_storageAvailable) {
            // alert user
            String m_message = getResources().getString(R.string.storage_is_full);
            showAlert(
                    context.getString(R.string.title_warning),
                    m_message
            );
            return false;
        }
        // check permissions and access sd card
        try {
            // Name creation and the start share one try block; only an exception falls through to
            // the permission handling below, while a normal false return ends here.
            currentFileName = createFileName();
            if (currentFileName == null) return false;
            boolean started = startRecordingToFile(SoundRecorderPreferenceActivity.getChangSavePath(context), currentFileName);
            if (started) {
                // Action type 3 is sent to the service after a start; sendServiceAction does
                // nothing unless RecorderService reports a recording.
                RecorderService.STATE_RECORDING = RecorderService.STATE_START;
                sendServiceAction(3);
            }
            return started;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored -1 opens the app settings screen; otherwise an alert asks the user to check the
        // card.
        if (prefs.getInt(deniedPrefKey, 0) == -1) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, requestCode);
        } else {
            String m_message = context.getResources().getString(R.string.check_your_ad_card);
            showAlert(
                    context.getString(R.string.title_warning),
                    m_message
            );
        }
        return false;
    }

    /**
     * Full teardown used in WAV mode by resetRecordingUi: both timer objects are cancelled and
     * dropped so startTimer builds new ones, the Recorder stops, and the shared recording flag and
     * state return to idle.
     */
    private void stopRecordingUi() {

        elapsedTicks = 0;
        cancelTimer();
        recordTimer = null;
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        if (recorder != null) {
            recorder.stopTimerWav();
            recorder.stopRecording();
        }
        RecorderService.setRecording(false);
        RecorderService.STATE_RECORDING = RecorderService.STATE_START;
        visualizerView.clear();
        playButton.setEnabled(true);
        playButton.setAlpha(1f);
        recordStartButton.setImageResource(R.drawable.btn_start_recorder);
    }

    private void finishRecording() {
        // Runs in a try block, so a null timer or path is only logged; the Recorder is stopped,
        // the shared count goes to 0 and the state to STATE_STOP.
        try {
            recordStartButton.setImageResource(R.drawable.btn_start_recorder);
            scheduleBlink(1);
            recordTimer.cancel();
            RecorderService.STATE_RECORDING = RecorderService.STATE_STOP;
            RecorderService.count = 0;
            if (recorder != null) {
                recorder.stopRecording();
            }
            String m_fileName = RecorderService.getFilePath();
            File file = new File(m_fileName);
            // A missing output file means the save failed: the labels are zeroed and a warning is
            // shown.
            if (!file.exists()) {
                elapseTimeText.setText("00:00");
                fileSizeText.setText("0 Kb");
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showAlert(
                        getResources().getString(R.string.title_warning),
                        context.getResources().getString(R.string.error_cant_save_file_sd_card)
                );
            } else if (file != null) {
                long length = file.length();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check SD card free space
    private long updateStorageInfo() {
        // While RecorderService.isCantCalFreeSpace is set, this returns 0 at once without
        // measuring and keeps the row hidden.
        if (RecorderService.isCantCalFreeSpace) {
            markStorageUnknown();
            return 0;
        }

        long freeBytes = 0;
        String folderName = getResources().getString(R.string.file_path);
        String sdCardRootPath = "";
        if (RecorderService.pathExtSDCard != null)
            sdCardRootPath = RecorderService.pathExtSDCard.substring(0, RecorderService.pathExtSDCard.length()
                    - folderName.length());
        // In the card branch, free bytes are measured on pathExtSDCard cut at its last slash; the
        // phone branch uses the calculator's bytesRemaining. Both turn bytes into a time string,
        // for WAV or by bitrate for MP3, store the strings in RecorderService for onResume, update
        // the label and run the low-memory check.
        if (RecorderService.pathExtSDCard != null
                && (RecorderService.pathLocationTemp
                .equals(RecorderService.pathExtSDCard) || RecorderService.pathLocationTemp
                .contains(sdCardRootPath))) {
            try {
                freeBytes = UtilsFun
                        .getAvailableExternalMemorySize(RecorderService.pathExtSDCard.substring(0, RecorderService.pathExtSDCard.lastIndexOf("/")));
                if (SoundRecorderPreferenceActivity.getExtension(context) == 1)
                    RecorderService.storageTimeSDCard = UtilsFun.caculateRemainWAV(context, freeBytes);
                else
                    RecorderService.storageTimeSDCard = UtilsFun.caculateRemain(context, freeBytes, bitrate);
                RecorderService.storageMemorySDCard = UtilsFun.readableFileSize(freeBytes);
                remainText.setText(storageInfoPrefix + " " + RecorderService.storageMemorySDCard
                        + RecorderService.storageTimeSDCard);
                markStorageKnown();
                checkLowMemory(freeBytes);
            } catch (Exception e) {
                markStorageUnknown();
                return 0;
            }
        } else {
            try {
                freeBytes = remainingTimeCalc.bytesRemaining();
                if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
                    RecorderService.storageTime = UtilsFun
                            .caculateRemainWAV(context, freeBytes);
                } else {
                    RecorderService.storageTime = UtilsFun
                            .caculateRemain(context, freeBytes, bitrate);
                }
                RecorderService.storageMemory = UtilsFun
                        .readableFileSize(freeBytes);
                remainText.setText(storageInfoPrefix + " " + RecorderService.storageMemory + RecorderService.storageTime);
                markStorageKnown();
                checkLowMemory(freeBytes);
            } catch (Exception e) {
                markStorageUnknown();
                e.printStackTrace();
                return 0;
            }
        }
        // The result is 0 on any failure and the measured free bytes otherwise.
        return freeBytes;
    }

    private void checkLowMemory(long freeBytes) {
        // Below 1 MiB (1,048,576 bytes) free, a running WAV recording is stopped; MP3 recordings
        // are not affected by this check.
        if (freeBytes < 1024 * 1024 && SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            if (RecorderService.isRecording()) {
                playButton.setEnabled(true);
                playButton.setAlpha(1f);
                pauseButton.setEnabled(false);
                recordStartButton.setImageResource(R.drawable.btn_start_recorder);
                RecorderService.setRecording(false);
                WAVRecordService.stopRecording(context);
                try {
                    elapsedTicks = 0;
                    cancelTimer();
                    if (recorder != null) {
                        recorder.stopTimerWav();
                        recorder.stopRecording();
                    }
                    if (wavTimer != null) wavTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String filePath = WAVRecordService.getFilePath();
                RecorderService.setFilePath(filePath);
                RecorderService.STATE_RECORDING = RecorderService.STATE_START;
                visualizerView.clear();
                visualizerView.setPaused(false);
                visualizerView.refresh();
                elapseTimeText.setText("00:00");
                // The record button stays disabled for 300 ms; after that, a saved file shorter
                // than 1024 bytes is deleted.
                recordStartButton.setEnabled(false);
                Toast.makeText(context,
                        getResources().getString(R.string.notification_full_memory),
                        Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordStartButton.setEnabled(true);
                        if (filePath != null) {
                            File file = new File(filePath);
                            if (file.exists() && file.length() < 1024) {
                                boolean isDel = file.delete();
                                Log.e("Main", "Tavi: delete file " + isDel);
                            }
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Starts RecorderService with an action_type extra, and only while a recording is active.
     */
    private void sendServiceAction(int actionType) {
        if (RecorderService.isRecording()) {
            Intent intent = new Intent(getApplicationContext(),
                    RecorderService.class);
            intent
                    .putExtra("action_type", actionType);
            FileSender.startService(context, intent);
        }
    }

    /**
     * Shows and returns a warning dialog whose single OK button only dismisses it.
     */
    private AlertDialog showAlert(String title, String msg) {
        AlertDialog m_alertDialog = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int which) {
                                dlg.dismiss();
                            }
                        }).create();
        m_alertDialog.show();
        return m_alertDialog;
    }

    private void showRenameDialog(final String filePath, final boolean isRecordingDoneEarly) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Every dismissal, whether Cancel, an unchanged name or a completed rename, plays the icon
        // animation toward the file-list button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animateToFileList(animationImage);
            }
        });
        dialog.setContentView(R.layout.dialog_rename_file);
        LinearLayout adsContainer = (LinearLayout) dialog.findViewById(R.id.ll_ads_container_common);
        TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        String ok = getResources().getString(android.R.string.ok);
        String cancel = getResources().getString(android.R.string.cancel);
        btnOk.setText(ok);
        btnCancel.setText(cancel);
        final EditText nameEdit = (EditText) dialog
                .findViewById(R.id.edt_file_name);
        // Splits the path at its last slash and last dot: for /music/take_3.mp3, source is /music,
        // previousFileName is take_3.mp3, extention is .mp3 and the edit field shows take_3.
        final String source = filePath
                .substring(0, filePath.lastIndexOf("/"));
        final String previousFileName = fileName = filePath.substring(filePath
                .lastIndexOf("/") + 1);
        final String extention = fileName.substring(
                fileName.lastIndexOf("."), fileName.length());
        String nameSetOfFile = fileName.substring(0,
                fileName.lastIndexOf("."));
        nameEdit.setText(nameSetOfFile);
        nameEdit.setSelection(nameSetOfFile.length());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                // Leading spaces are cut before validation; an invalid name keeps the dialog open
                // and shows a toast.
                String newName = UtilsFun.cutSpaceCharFirst(nameEdit.getText()
                        .toString());

                if (UtilsFun.isInvalidFileName(newName)) {
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.can_not_rename),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String newFileName = newName + extention;
                // An unchanged name only passes the existing path to UtilsFun.sendBroadcastFile,
                // confirms the save and closes.
                if (newFileName.equals(previousFileName)) {
                    UtilsFun.sendBroadcastFile(context, filePath);
                    Toast.makeText(
                            context,
                            getString(R.string.file)
                                    + " "
                                    + previousFileName
                                    + " "
                                    + getString(R.string.file_was_saved),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                String path = "/" + newFileName;
                String targetPath = source + "" + path;
                File file = new File(targetPath);

                // An existing target keeps the dialog open behind a warning rather than
                // overwriting that file.
                if (file.exists()) {
                    String messageTitle = getString(R.string.title_warning);
                    String messageContent = getString(R.string.title_warning_file_exist);
                    showAlert(messageTitle, messageContent);
                    return;
                } else {
                    if (!FileSender.renameFile(source, previousFileName, path)) {
                        String m_message = context.getString(R.string.cannot_rename);
                        showAlert(
                                context.getString(R.string.title_warning),
                                m_message
                        );
                    } else {
                        // After a rename, both the old and the new path are broadcast, and both
                        // services' stored paths point at the new file, so play and onResume find
                        // it.
                        String newfilePath = source + "" + path;
                        UtilsFun.sendBroadcastFile(context, filePath);
                        RecorderService.setFilePath(newfilePath);
                        WAVRecordService.setFilePath(newfilePath);
                        UtilsFun.sendBroadcastFile(context, newfilePath);
                        Toast.makeText(
                                MainActivity.this,
                                getString(R.string.file)
                                        + " "
                                        + newfilePath
                                        + " "
                                        + getString(R.string.file_was_saved),
                                Toast.LENGTH_SHORT).show();
                        // Lowers the stored prefix counter by one, never below 0 (5 becomes 4, 0
                        // stays 0), offsetting the increment createFileName makes when naming in
                        // prefix mode.
                        int countPrefixFile = 0;
                        if (SoundRecorderPreferenceActivity.getCountPrefixFile(context) - 1 >= 0)
                            countPrefixFile = SoundRecorderPreferenceActivity.getCountPrefixFile(context) - 1;
                        SoundRecorderPreferenceActivity
                                .setCountPrefixFile(context, countPrefixFile);
                    }
                }

                dialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsFun.sendBroadcastFile(context, filePath);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        // The soft keyboard is forced open so the name can be typed at once.
        dialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private boolean startRecordingToFile(String directory, String fileName) {

        int source = SoundRecorderPreferenceActivity.getMode(this);
        int sampleRate = SoundRecorderPreferenceActivity.getSampleRate(this);
        int bitrate = SoundRecorderPreferenceActivity.getBitrate(this);
        int quality = SoundRecorderPreferenceActivity.getQuality(this);
        float speed = SoundRecorderPreferenceActivity.getScale(this);
        boolean isOgg = SoundRecorderPreferenceActivity
                .getIsOgg(this);
        // Logs which of the listed sample rates have a valid minimum buffer, first for mono and
        // then for stereo.
        logSampleRates(1);
        logSampleRates(2);

        String extention = "";
        // The OGG preference picks .ogg; otherwise the file is .mp3.
        if (isOgg) {
            extention = ".ogg";
        } else {
            extention = ".mp3";
        }
        // A new Recorder replaces the field, so stateReceiver and finishRecording work with this
        // recording's instance.
        recorder = new Recorder(this);
        remainingTimeCalc.reset();
        remainingTimeCalc.setBitRate(bitrate, sampleRate);

        boolean l_isStarted = recorder.startRecording(fileName, extention, fileSizeLimit, source, sampleRate, bitrate, quality, speed, isOgg);
        // With the default limit of -1 this branch is skipped.
        if (fileSizeLimit != -1)
            remainingTimeCalc.setFileSizeLimit(recorder.sampleFile(), fileSizeLimit);
        return l_isStarted;
    }

    /**
     * Used both for a first start and after a pause: clears the pause flag, sets STATE_START,
     * resumes the WAV service in WAV mode, restarts the per-second timer and stops any pause
     * blink.
     */
    private void resumeRecording() {
        RecorderService.FLAG_ON_PAUSE_STATE = false;
        RecorderService.STATE_RECORDING = RecorderService.STATE_START;
        visualizerView.setPaused(false);
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1)
            WAVRecordService.resumeRecording(this);
        startTimer();
        scheduleBlink(1);
        pauseButton.setVisibility(View.VISIBLE);
        recordStartButton.setImageResource(R.drawable.btn_stop_recorder);
    }

    /**
     * Cancels the timer so RecorderService.count stops growing while paused, and starts the
     * pause-button blink.
     */
    private void pauseRecording() {
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1)
            WAVRecordService.pauseRecording(context);
        RecorderService.FLAG_ON_PAUSE_STATE = true;
        RecorderService.STATE_RECORDING = RecorderService.STATE_PAUSE;
        cancelTimer();
        visualizerView.setPaused(true);
        scheduleBlink(0);
    }

    private void startTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        recordTimer = new Timer();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so every label and state change is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapseTimeText.setText(""
                                + FileSender.formatTime(RecorderService.count));
                        fileSizeText.setText("" + formatFileSize(UtilsFun.getFileSize(context, RecorderService.count)));
                        // If the save folder disappears during a recording, the recording is
                        // stopped and the time zeroed; otherwise free space is refreshed and the
                        // count advances by one.
                        if (RecorderService.isRecording()
                                && !UtilsFun.folderIsExists()) {
                            stopRecording();
                            elapseTimeText.setText("00:00");
                        } else {
                            updateStorageInfo();
                            RecorderService.count++;
                        }
                    }
                });
            }
        };
        // The first tick runs at once and then every 1000 ms at a fixed rate, so late ticks are
        // caught up instead of drifting.
        recordTimer.scheduleAtFixedRate(recordTimerTask, 0, 1000);
    }

    /**
     * Cancels the timer but keeps the reference; startTimer replaces it with a new one.
     */
    private void cancelTimer() {
        if (recordTimer != null) recordTimer.cancel();

    }

    /**
     * Below Android 6, permissions are granted at install, so this returns true. Otherwise, if
     * storage write, audio recording or phone state is missing, one request goes out for all four
     * (read storage included) and false is returned; the caller then waits for
     * onRequestPermissionsResult.
     */
    private static boolean checkPermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (PermissionCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                PermissionCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                PermissionCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // permission is not granted
            PermissionCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE},
                    requestCode
            );
            return false;
        }
        return true;
    }

    /**
     * Same three checks as checkPermissions, but no request is made; read storage is not checked.
     */
    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                PermissionCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                PermissionCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * OK opens the app settings when a permanent denial was stored, or asks again with code 2368;
     * No closes the activity.
     */
    private void showPermissionDenied() {
        new AlertDialog.Builder(context)
                .setTitle(
                        getString(R.string.allow_recorder_title))
                .setMessage(
                        getString(R.string.allow_recorder))
                .setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (prefs.getInt(deniedPrefKey,
                                        0) == -1) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri
                                            .fromParts(
                                                    "package",
                                                    getPackageName(),
                                                    null);
                                    intent.setData(uri);
                                    startActivityForResult(
                                            intent,
                                            requestCode);
                                } else
                                    checkPermissions(activity, 2368);
                            }
                        })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * Binary units: exp is floor(log2(size)) divided by 10 and indexes " KMGTPE". For 1536 the
     * highest set bit is 10, so exp is 1 and the result is 1.5 KB; 1048576 gives exp 2 and 1.0 MB.
     * Sizes under 1024, negatives included, print as plain bytes, and Locale.US fixes the decimal
     * point.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        final int exp = (63 - Long.numberOfLeadingZeros(size)) / 10;
        return String.format(Locale.US, "%.1f %sB", (double)size / (1L << (exp * 10)), " KMGTPE".charAt(exp));
    }
    /**
     * Clears the view and adds one VisualizerRenderer built with the given pause flag.
     */
    private void setupVisualizer(boolean pause) {
        visualizerView.clear();
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        VisualizerRenderer renderer = new VisualizerRenderer(this, 20, pause);
        visualizerView.addRenderer(renderer);
    }

    /**
     * Each call rebuilds the renderer in its paused form before drawing the bytes; drawing errors
     * are logged rather than thrown.
     */
    public void updateVisualizer(byte[] bytes) {
        visualizerView.clear();
        setupVisualizer(true);
        try {
            visualizerView.updateBytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before the first onCreate and otherwise the most recently created instance,
     * which may already be finished.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * getMinBufferSize returns a negative error code for unsupported settings, so only rates with
     * a positive size are logged.
     */
    private void logSampleRates(int channelCount) {
        int[] mSampleRates = new int[]{8000, 11025, 16000, 22050, 44100};
        for (int rate : mSampleRates) {
            int buffer = channelCount == 1 ? AudioRecord.getMinBufferSize(rate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) : AudioRecord.getMinBufferSize(rate,
                    AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (buffer > 0)
                Log.d("rate: " + channelCount, "" + rate);
        }
    }

    /**
     * In both orientations padding is widthPixels/9 and the bottom bar height is the longer side
     * divided by 6. Portrait 1080x1920 gives padding 120 and height 320; landscape 1920x1080 gives
     * 213 and 320.
     */
    private void computeLayoutSizes() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        if (screenHeight < screenWidth) {// landscape oriented
            UtilsFun.leftRightPadding = screenWidth / 9;
        } else {// other way for portrait oriented
            // we get height and width through swapping
            UtilsFun.leftRightPadding = screenWidth / 9;
            screenHeight = displayMetrics.widthPixels;
            screenWidth = displayMetrics.heightPixels;
        }
        UtilsFun.heightViewBottomMain = screenWidth / 6;
    }

    // Mp3 logic
    RecorderService mp3Service;
    /**
     * Set on connect and cleared on unbind, so unbindServices only unbinds connections that
     * reported a connection.
     */
    private boolean mp3Bound = false;
    private ServiceConnection mp3Connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // On connect the service moves to the foreground, and the reference is kept so
            // stopRecording can later call stopFgr.
            RecorderService.Binder binder = (RecorderService.Binder) service;
            mp3Service = binder.getService();
            mp3Service.startFgr();
            mp3Bound = true;
            Log.d("MainActivity", "Tavi: Mp3 onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mp3Service.stopFgr();
            mp3Bound = false;
            Log.d("MainActivity", "Tavi: Mp3 onServiceDisconnected");
        }
    };

    // Record Wav
    WAVRecordService wavService;
    private boolean wavBound = false;
    private ServiceConnection wavConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            WAVRecordService.LocalBinder binderWav = (WAVRecordService.LocalBinder) service;
            wavService = binderWav.getService();
            wavService.startFgr();
            wavBound = true;
            Log.d("MainActivity", "Tavi: Wav onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            wavService.stopFgr();
            wavBound = false;
            Log.d("MainActivity", "Tavi: Wav onServiceDisconnected");
        }
    };

    /**
     * Pairs with the bind in onStart; only the connection matching the format setting at that time
     * is bound.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unbindServices();
    }

    private void unbindServices() {
        if (mp3Bound) {
            unbindService(mp3Connection);
            mp3Bound = false;
        }

        if (wavBound) {
            unbindService(wavConnection);
            wavBound = false;
        }
    }

    /**
     * Sets the shared flag that makes updateStorageInfo return early and hides the free-space row;
     * markStorageKnown reverses both.
     */
    public void markStorageUnknown() {
        RecorderService.isCantCalFreeSpace = true;
        remainLayout.setVisibility(View.INVISIBLE);
    }

    public void markStorageKnown() {
        RecorderService.isCantCalFreeSpace = false;
        remainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The channel text is always Mono; 8000 Hz and any other unlisted rate keep the 44 kHz default
     * label.
     */
    private void updateSampleRateLabel() {
        String channelLabel = "Mono";
        String sampleRateLabel = "44 kHz";

        int sampleRate = SoundRecorderPreferenceActivity.getSampleRate(context);
        if (sampleRate == 11025) {
            sampleRateLabel = "11 kHz";
        } else if (sampleRate == 16000) {
            sampleRateLabel = "16 kHz";
        } else if (sampleRate == 22050) {
            sampleRateLabel = "22 kHz";
        } else if (sampleRate == 44100) {
            sampleRateLabel = "44 kHz";
        }
        channelText.setText(channelLabel);
        frameRateText.setText(sampleRateLabel);
    }

    /**
     * Preselects the stored rate, choosing 44 kHz for any rate not in the list.
     */
    private void showQualityDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_quality);
        RadioGroup frameRateGroup = (RadioGroup) dialog.findViewById(R.id.rad_group_frame_rate);
        int frameRate = SoundRecorderPreferenceActivity.getSampleRate(context);
        if (frameRate == 11025) {
            frameRateGroup.check(R.id.rad_button_frame_rate_11kHz);
        } else if (frameRate == 16000) {
            frameRateGroup.check(R.id.rad_button_frame_rate_16kHz);
        } else if (frameRate == 22050) {
            frameRateGroup.check(R.id.rad_button_frame_rate_22kHz);
        } else if (frameRate == 44100) {
            frameRateGroup.check(R.id.rad_button_frame_rate_44kHz);
        } else {
            frameRateGroup.check(R.id.rad_button_frame_rate_44kHz);
        }
        // Each change saves the new rate, forces the mono channel setting and refreshes the
        // free-space estimate and labels at once.
        frameRateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_button_frame_rate_11kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(context, 11025);
                }
                if (checkedId == R.id.rad_button_frame_rate_16kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(context, 16000);
                }
                if (checkedId == R.id.rad_button_frame_rate_22kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(context, 22050);
                }
                if (checkedId == R.id.rad_button_frame_rate_44kHz) {
                    SoundRecorderPreferenceActivity.setSampleRate(context, 44100);
                }
                SoundRecorderPreferenceActivity.setChanelConfig(context, AudioFormat.CHANNEL_IN_MONO);
                updateStorageInfo();
                updateSampleRateLabel();
            }
        });
        dialog.show();
    }

    /**
     * Places the icon at the record button's saved location, shifted by half the icon's width, and
     * slides it to the file-list button. With start (500,1600), list (100,200), an 80x80 list
     * button and a 40-wide icon, the margins are 520 and 1600, x is 500-100+40 = 440 and y is
     * 1600-200+80 = 1480, so it moves by (-440,-1480).
     */
    private void animateToFileList(ImageView mDraggingImage) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        layoutParams.setMargins(startButtonLocation[0] + mDraggingImage.getWidth() / 2, startButtonLocation[1], 0, 0);
        mDraggingImage.setLayoutParams(layoutParams);
        int x = startButtonLocation[0] - fileListLocation[0] + fileListButton.getWidth() / 2;
        int y = startButtonLocation[1] - fileListLocation[1] + fileListButton.getHeight();
        animateView(mDraggingImage, -x, -y);
    }

    /**
     * One-second translation by the given deltas from the current place; fillAfter is false, so
     * the view returns to its layout position when the animation ends, and AnimationEndListener
     * receives the view.
     */
    private void animateView(ImageView mDraggingImage, int deltaX, int deltaY) {
        mDraggingImage.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, deltaX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, deltaY);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        animation.setAnimationListener(new AnimationEndListener(context, mDraggingImage));
        mDraggingImage.startAnimation(animation);
    }

    /**
     * Registered in onCreate for the app's broadcast action and removed in onDestroy.
     */
    public BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetRecordingUi();
        }
    };

    public BroadcastReceiver conflictReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRecordingConflict();
        }
    };

    int elapsedTicks = 0;
    Timer wavTimer;

    /**
     * Handles a conflict broadcast: stops the timers, returns the controls and labels to idle,
     * deletes the partial file of the active format, clears the notification and shows a warning.
     */
    public void onRecordingConflict() {
        pauseButton.setEnabled(false);
        playButton.setEnabled(false);
        recordStartButton.setImageResource(R.drawable.btn_start_recorder);
        RecorderService.STATE_RECORDING = RecorderService.STATE_START;
        String filePath = "";
        try {
            elapsedTicks = 0;
            RecorderService.count = 0;

            cancelTimer();
            if (wavTimer != null) wavTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        visualizerView.clear();
        visualizerView.setPaused(false);
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            filePath = WAVRecordService.getFilePath();
            RecorderService.STATE_RECORDING = RecorderService.STATE_START;
            RecorderService.setRecording(false);
        } else {
            filePath = RecorderService.getFilePath();
        }
        elapseTimeText.setText("00:00");
        fileSizeText.setText("0 Kb");
        cancelNotification();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        String message = getResources().getString(
                R.string.noti_conflict_recorder);
        String title = context.getString(R.string.title_warning);
        try {
            showAlert(title, message);
        } catch (Exception e) {
        }
    }

    /**
     * Shown when the save folder cannot be created; the phone storage button resets the save path
     * to the default, and Close only dismisses.
     */
    private Dialog showSdCardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_check_sdcard);
        TextView usePhoneStorage = (TextView) dialog
                .findViewById(R.id.btn_phone_storage);
        TextView close = (TextView) dialog.findViewById(R.id.btn_close);

        usePhoneStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundRecorderPreferenceActivity.setChangSavePath(context,
                        SoundRecorderPreferenceActivity.getPathDefault(context));
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Removes the recording notification by RecorderService's notification id.
     */
    private void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(RecorderService.NOTIFICATION_ID);
    }

    /**
     * Returns a free base name without extension, or null. Prefix mode tries names from the stored
     * counter up to 10000 and raises the counter by one on each call, while date mode tries the
     * timestamp and then _1 to _9. For example, counter 3 with take_3.mp3 present tries take_4,
     * and that name is returned if its file is missing.
     */
    private String createFileName() {
        final String dir = SoundRecorderPreferenceActivity
                .getChangSavePath(context);
        // A folder that cannot be made returns null, with the SD-card dialog already shown by
        // ensureDirectory.
        if (!ensureDirectory(dir)) return null;
        String extension = ".mp3";
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1)
            extension = ".wav";
        if (SoundRecorderPreferenceActivity.getIsPrefix(context)) {
            int countFile = SoundRecorderPreferenceActivity.getCountPrefixFile(context);
            SoundRecorderPreferenceActivity.setCountPrefixFile(context, countFile + 1);
            String prefix = SoundRecorderPreferenceActivity.getPrefixFile(context);
            int index = countFile;
            while (index <= 10000) {
                String filePath = "";
                if (index > 0) {
                    filePath = dir + "/" + prefix + "_" + index
                            + extension;
                    fileBaseName = prefix + "_" + index;
                } else {
                    filePath = dir + "/" + prefix + extension;
                    fileBaseName = prefix;
                }
                // a file that opens for reading already exists, so try the next index
                try {
                    // Opening for reading succeeds only if the file exists, so the next index is
                    // tried.
                    new RandomAccessFile(new File(filePath), "r").close();
                    index++;
                } catch (Exception e) {
                    return fileBaseName;
                }
            }
        } else {
            // date format
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss", Locale.US);
            // current date
            Date recordingTime = new Date();
            String filePath;
            String dateBaseName = dateFormatter.format(recordingTime);
            int index = 0;
            // Ten candidates per second; if all exist, null is returned and the recording does not
            // start.
            while (index < 10) {
                if (index > 0) {
                    filePath = dir + "/" + dateBaseName + "_" + index + extension;
                    fileBaseName = dateBaseName + "_" + index;
                } else {
                    filePath = dir + "/" + dateBaseName + extension;
                    fileBaseName = dateBaseName;
                }
                // a file that opens for reading already exists, so try the next index
                try {
                    new RandomAccessFile(new File(filePath), "r").close();
                    index++;
                } catch (Exception e) {
                    return fileBaseName;
                }
            }
        }
        return null;
    }

    /**
     * mkdirs is tried, then tried again after the app folder on external storage is recreated; if
     * the folder still does not exist, the SD-card dialog opens and false is returned.
     */
    private boolean ensureDirectory(String path) {
        File file = new File(path);
        file.mkdirs();
        if (!file.exists()) {
            file.mkdirs();
            UtilsFun.creatFolderExtSDCard(context, sdCardPath);
        }
        boolean exists = file.exists();
        if (!exists)
            showSdCardDialog();
        return exists;
    }

    /**
     * Delay in milliseconds between toggles of the pause button's visibility.
     */
    private int blinkInterval = 300;
    private Handler handler = new Handler();

    /**
     * Switches the pause button between hidden and shown each interval, enabling the surrounding
     * layout while the button is hidden so taps still reach pauseClickListener. It reposts itself
     * until scheduleBlink(1) removes it.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (pauseButton.isShown()) {
                pauseButton.setVisibility(View.GONE);
                pauseLayout.setEnabled(true);
                handler.postDelayed(blinkRunnable, blinkInterval);
            }else {
                pauseButton.setVisibility(View.VISIBLE);
                pauseLayout.setEnabled(false);
                handler.postDelayed(blinkRunnable, blinkInterval);
            }
        }
    };

    /**
     * 1 removes every pending blink callback, and any other value posts one more; resumeRecording
     * and stopRecording use 1 to end the chain that pauseRecording starts.
     */
    private void scheduleBlink(int action) {
        if (action == 1) { // stop
            handler.removeCallbacks(blinkRunnable);
        } else { // start
            handler.postDelayed(blinkRunnable, blinkInterval);
        }
    }
    /**
     * Reposts back after 150 ms; exitConfirmed is already set by then, so that call finishes the
     * activity.
     */
    final void goBackDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 150);
    }

    final void refreshAds() {
    }

    public Context getContext() {
        return this;
    }

    /**
     * Binding here pairs with unbindServices in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindRecordService();
    }

    /**
     * Starts and then binds the service that matches the format setting: WAV for extension 1,
     * RecorderService otherwise.
     */
    private void bindRecordService() {
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            Intent intent = new Intent(context, WAVRecordService.class);
            FileSender.startService(context, intent);
            bindService(intent, wavConnection, BIND_AUTO_CREATE);
        } else {
            Intent intent = new Intent(context, RecorderService.class);
            FileSender.startService(context, intent);
            bindService(intent, mp3Connection, BIND_AUTO_CREATE);
        }
    }

    private void loadExitBannerAd(String adUnitId) {
    }

    private void loadBannerAd(String adUnitId) {
    }

    private int bannerRefreshCount = 0;
    int exitBannerRetryCount = 0;
    private int exitRefreshCount = 0;
    private int adsRefreshCount = 0;

    private void emptyHook() {
    }

}
