/*
 * Shows a player screen for one audio file, driving playback through the static ServiceMediaPlayer
 * calls and mirroring its state in a seek bar, time labels, a blinking play/pause icon and a
 * pager. It opens either on an entry of a passed FileList, where previous/next, auto-next and
 * repeat-all move through the list, or on a single path, where those controls are dimmed and
 * UtilsFun.isCutFile is set. Events reach it through the static messageHandler, fed by
 * sendPlayMessage and sendArgMessage, and PlayHandler reacts to them on the main thread. The
 * static filePath is the file that share, split, details, delete and rename act on, so every
 * change of file also updates fileName and currentIndex. A 100 ms progressRunnable loop refreshes
 * the elapsed time while playing.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.mediaplayer.ServiceMediaPlayer;
import com.dortazo.recordaudiohighqualitynew.ringdroid.RingtoneEditActivity;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AdConfig;
import unnamed.FileItem;
import unnamed.FileList;
import unnamed.FileListAdapter;
import unnamed.FileSender;
import unnamed.FlagStore;
import unnamed.MainPagerAdapter;

public class FilePlayActivity extends FragmentActivity {
    private ImageView playPauseImage;
    private ImageButton nextFileButton;
    private ImageButton prevFileButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private SeekBar seekBar;
    private TextView elapsedText;
    private TextView durationText;
    private TextView titleText;
    private ImageView backImage;
    private ImageView uploadImage;
    private ImageView splitImage;
    private ImageView detailImage;
    private ImageView deleteImage;
    private ImageView renameImage;
    private FileList fileList;
    private FileItem fileItem;
    /**
     * Position of the current file in fileList and in FileListAdapter.files; PlayHandler code 29
     * can overwrite it, and a successful rename finds it again by the new path.
     */
    private int currentIndex;
    private String fileName;
    private String storageRoot;
    private ImageView autoNextButton;
    private ImageView repeatButton;
    private ImageView stopButton;
    private ImageView dotFirst;
    private ImageView dotSecond;
    private FilePlayActivity activity;
    private RelativeLayout playPauseLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Set in onCreate and onDestroy; PlayHandler drops every message once it is true, because the
     * static handler can still be reached after this screen is gone.
     */
    private boolean destroyed;
    private LinearLayout changeTimerLayout;
    private Dialog renameDialog;
    private EditText fileNameEdit;
    private AlertDialog warningDialog;
    /**
     * Read and advanced by FilePlayActivityAdListener to choose the fallback banner id; it returns
     * to 0 after a success or after the second retry fails.
     */
    int bannerRetryCount = 0;
    LinearLayout bannerLayout;
    /**
     * Opens the rename dialog only when the file exists and no rename dialog is currently showing,
     * so repeated taps never stack two dialogs.
     */
    View.OnClickListener renameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = new File(filePath);
            if (file.exists()) {
                if(renameDialog == null) {
                    showRenameDialog(filePath);
                } else {
                    if(!renameDialog.isShowing()) {
                        showRenameDialog(filePath);
                    }
                }
            }
        }
    };
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The file is checked when tapped and captured for the confirm button; the dialog
            // shows just the file name.
            File file = new File(filePath);
            if (file.exists()) {
                String fileName = file.getName();
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_delete_a_file);
                TextView tvNoteDelete = (TextView) dialog.findViewById(R.id.name_file);
                TextView tvOK = (TextView) dialog.findViewById(R.id.btn_ok);
                TextView tvCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
                tvNoteDelete.setText(fileName);
                tvOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On success the list selection and FlagStore are cleared, the player is
                        // stopped and the screen leaves through onBackPressed, which also reloads
                        // the list screen; a failed delete only closes the dialog and keeps this
                        // screen open.
                        boolean result = file.delete();
                        dialog.dismiss();
                        if (result) {
                            UtilsFun.sendBroadcastFile(activity, filePath);
                            FileListAdapter.setSelectedPosition(-1);
                            FlagStore.setEnabled(false);
                            ServiceMediaPlayer.stop();
                            onBackPressed();
                        }
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    };
    /**
     * Runs the progress loop; progressRunnable re-posts itself through updateProgress every 100 ms
     * until stopPlayback or cancelProgress removes it.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting stoppedByUser makes the next play tap start the file again with playFile
            // instead of resuming; the bar, label and pager are reset to show nothing playing.
            stoppedByUser = true;
            FlagStore.setEnabled(false);
            stopPlayback();
            playPauseImage.setImageResource(R.drawable.btn_play);
            seekBar.setProgress(0);
            elapsedText.setText("00:00");
            resetPager();
        }
    };
    View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeat-all is a stored preference toggled here; onPlaybackComplete reads it together
            // with auto-next to pick what plays after a file ends.
            if (SoundRecorderPreferenceActivity.isRepeatAll(activity)) {
                SoundRecorderPreferenceActivity.setRepeatAll(activity, false);
                repeatButton.setImageResource(R.drawable.ic_repeat_dis);
                Toast.makeText(activity, getResources().getString(R.string.repeat_off), Toast.LENGTH_SHORT).show();
            } else {
                SoundRecorderPreferenceActivity.setRepeatAll(activity, true);
                repeatButton.setImageResource(R.drawable.ic_repeat_all);
                Toast.makeText(activity, getResources().getString(R.string.repeat_on), Toast.LENGTH_SHORT).show();
            }
        }
    };
    View.OnClickListener autoNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle pattern for the auto-next preference, with its own icon and toast.
            if (SoundRecorderPreferenceActivity.isAutoNext(activity)) {
                SoundRecorderPreferenceActivity.setAutoNext(activity, false);
                autoNextButton.setImageResource(R.drawable.ic_auto_next_dis);
                Toast.makeText(activity, getResources().getString(R.string.auto_next_off), Toast.LENGTH_SHORT).show();
            } else {
                SoundRecorderPreferenceActivity.setAutoNext(activity, true);
                autoNextButton.setImageResource(R.drawable.ic_auto_next_ena);
                Toast.makeText(activity, getResources().getString(R.string.auto_next_on), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Half-period of the paused blink in ms: hideRunnable flips the icon every 300 ms, so one
     * on/off cycle lasts 600 ms.
     */
    private int hideDelay = 300;
    /**
     * True after the stop button; cleared by playFile and by the play tap that consumes it.
     */
    private boolean stoppedByUser = false;
    private Handler hideHandler = new Handler();
    /**
     * Flips the play/pause icon between visible and gone and re-posts itself, which gives the
     * paused blink. The layout is enabled only while the icon is hidden, so taps land on the
     * layout then and on the icon otherwise. It runs until setPlayingUi(1) removes it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (playPauseImage.isShown()) {
                playPauseImage.setVisibility(View.GONE);
                playPauseLayout.setEnabled(true);
                hideHandler.postDelayed(hideRunnable, hideDelay);
            } else {
                playPauseImage.setVisibility(View.VISIBLE);
                playPauseLayout.setEnabled(false);
                hideHandler.postDelayed(hideRunnable, hideDelay);
            }
        }
    };
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Pausing starts the blink through setPlayingUi(0).
                if (ServiceMediaPlayer.isPlaying()) {
                    ServiceMediaPlayer.pause();
                    setPlayingUi(0);
                } else {
                    // After a user stop the file is started again with playFile; otherwise the
                    // paused player resumes, and the list selection and pager are restored for
                    // currentIndex.
                    if (stoppedByUser) {
                        stoppedByUser = false;
                        playFile(filePath);
                    } else {
                        ServiceMediaPlayer.resume();
                        FileListAdapter.setSelectedPosition(currentIndex);
                        showCurrentPage();
                    }
                    // setPlayingUi(1) stops the blink and leaves the pause icon shown. Forward is
                    // re-enabled because onPlaybackComplete disables it at the end of a file.
                    playPauseImage.setImageResource(R.drawable.btn_pause);
                    forwardButton.setEnabled(true);
                    setPlayingUi(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Last page selected in the pager; showCurrentPage and resetPager restore it after setting the
     * adapter again.
     */
    private int pageIndex = 0;
    View.OnClickListener rewindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Steps back 10 s, with a floor of 0. The forward button skips 10 s, with a
            // ceiling at the duration.
            int msec = ServiceMediaPlayer.getCurrentPosition() - 10000;
            if (msec < 0) {
                msec = 0;
            }
            ServiceMediaPlayer.seekTo(msec);
            setProgressUi(msec);
            // Re-enables forward in case the file had reached its end, where onPlaybackComplete
            // disabled it.
            forwardButton.setEnabled(true);
        }
    };
    View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: position 55000 ms, duration 60000 ms gives 65000, which is clamped to
            // 60000.
            int msec = ServiceMediaPlayer.getCurrentPosition() + 10000;
            if (msec > ServiceMediaPlayer.getDuration()) {
                msec = ServiceMediaPlayer.getDuration();
            }
            ServiceMediaPlayer.seekTo(msec);
            setProgressUi(msec);
        }
    };
    /**
     * A long press on rewind or forward opens the 5/30/60 s jump panel. Returning false leaves the
     * long press unconsumed, so the framework may still deliver the normal click on release.
     */
    View.OnLongClickListener showTimerPanelListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showTimerPanel(true);
            return false;
        }
    };
    /**
     * Hours format string loaded in bindViews; it must take three integers (hours, minutes,
     * seconds), since both time formatters pass three values to it.
     */
    private String remainFormat = "";
    /**
     * Static and replaced by each onCreate; the senders below drop their message while it is null.
     */
    private static Handler messageHandler;
    /**
     * Static path of the current file; set on open, navigation, rename, split result and code 30,
     * and read by the click listeners at tap time rather than captured.
     */
    public static String filePath;

    public Context getActivityContext() {
        return this;
    }

    /**
     * Wraps the path in a Bundle under "key_path_play", the key PlayHandler code 30 reads.
     */
    public static void sendPlayMessage(int what, String filePath) {
        if (messageHandler != null) {
            Message msg = Message.obtain(null, what);
            Bundle bundle = new Bundle();
            bundle.putString("key_path_play", filePath);
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Carries one int in arg1; PlayHandler code 29 takes it as the new currentIndex.
     */
    public static void sendArgMessage(int what, int value) {
        if (messageHandler != null) {
            Message msg = Message.obtain(null, what);
            msg.arg1 = value;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Setting the adapter again makes the pager drop and rebuild its pages, then the previously
     * shown page is selected again.
     */
    private void showCurrentPage() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Same rebuild, but first clears the list selection to -1 so nothing shows as playing.
     */
    private void resetPager() {
        FileListAdapter.setSelectedPosition(-1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pageIndex);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_k_player);
        activity = this;
        destroyed = false;
        // Installs this instance's handler before playback starts, so prepare and completion
        // messages reach this screen.
        messageHandler = new PlayHandler();
        // bindViews must run first; both branches below use the views it finds.
        bindViews();
        storageRoot = Environment.getExternalStorageDirectory().toString();
        // List mode: the extras carry a FileList and the start index, defaulting to 0, and the
        // pager gets two pages.
        if (getIntent().getExtras().getSerializable(UtilsFun.EXTRACT_FILE_INFO) != null) {
            try {
                setupPager(2);
                fileList = (FileList) getIntent().getExtras().getSerializable(UtilsFun.EXTRACT_FILE_INFO);
                currentIndex = getIntent().getExtras().getInt(UtilsFun.EXTRACT_FILE_INFO_POST, 0);
                fileItem = fileList.getItems().get(currentIndex);
                fileName = fileList.getItems().get(currentIndex).getFile().getName();
                filePath = fileItem.getFile().getAbsolutePath();
                UtilsFun.isCutFile = false;
                // With EXTRACT_KIND_INFO a new playback of the chosen file starts; without it the
                // screen attaches to the player as it is, drawing title, duration and position
                // from its current state.
                if (getIntent().hasExtra(UtilsFun.EXTRACT_KIND_INFO)) {
                    ServiceMediaPlayer.play(activity, filePath);
                } else {
                    updateFileUi();
                    initProgress();
                    setProgressUi(ServiceMediaPlayer.getCurrentPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().hasExtra("extra_string_file_path")) {
            // Single-file mode: with no list, navigation, repeat and auto-next are dimmed and
            // disabled, the pager has one page and its dots are hidden. isCutFile marks this mode
            // for completion, back and destroy handling. A missing file closes the screen.
            try {
                dotFirst.setVisibility(View.GONE);
                dotSecond.setVisibility(View.GONE);
                setupPager(1);
                nextFileButton.setEnabled(false);
                prevFileButton.setEnabled(false);
                nextFileButton.setAlpha(0.5f);
                prevFileButton.setAlpha(0.5f);
                filePath = getIntent().getExtras().getString("extra_string_file_path");
                File file = new File(filePath);
                if (file.exists()) {
                    fileName = file.getName();
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

                    repeatButton.setEnabled(false);
                    autoNextButton.setEnabled(false);
                    repeatButton.setAlpha(0.5f);
                    autoNextButton.setAlpha(0.5f);

                    repeatButton.setImageResource(R.drawable.ic_repeat_dis);
                    autoNextButton.setImageResource(R.drawable.ic_auto_next_dis);

                    UtilsFun.isCutFile = true;
                    ServiceMediaPlayer.play(activity, filePath);
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(AdConfig.showAds) {
            loadBanner(getString(R.string.banner_bottom_0));
        }
    }


    /**
     * Called from FilePlayActivityAdListener.onAdLoaded after a banner loads.
     */
    final void loadAds() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ads);
    }
    @SuppressLint("SimpleDateFormat")
    private void bindViews() {
        changeTimerLayout = (LinearLayout) findViewById(R.id.ln_change_timer);

        dotFirst = (ImageView) findViewById(R.id.ic_dot_first);
        dotSecond = (ImageView) findViewById(R.id.ic_dot_second);

        autoNextButton = (ImageView) findViewById(R.id.btn_auto_next);
        autoNextButton.setOnClickListener(autoNextClickListener);
        repeatButton = (ImageView) findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(repeatClickListener);
        stopButton = (ImageView) findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(stopClickListener);
        if (SoundRecorderPreferenceActivity.isAutoNext(activity)) {
            autoNextButton.setImageResource(R.drawable.ic_auto_next_ena);
        }

        if (SoundRecorderPreferenceActivity.isRepeatAll(activity)) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        } else if (SoundRecorderPreferenceActivity.isRepeatOne(activity)) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        }

        playPauseImage = (ImageView) findViewById(R.id.btn_play_pause);

        playPauseLayout = (RelativeLayout) findViewById(R.id.ln_play_pause);
        playPauseLayout.setOnClickListener(playPauseClickListener);

        playPauseImage.setOnClickListener(playPauseClickListener);
        // Layout ids are crossed: btn_last is the next-file button, btn_first previous-file,
        // btn_prev rewind and btn_next forward.
        nextFileButton = (ImageButton) findViewById(R.id.btn_last);
        prevFileButton = (ImageButton) findViewById(R.id.btn_first);

        rewindButton = (ImageButton) findViewById(R.id.btn_prev);
        forwardButton = (ImageButton) findViewById(R.id.btn_next);
        rewindButton.setOnClickListener(rewindClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        rewindButton.setOnLongClickListener(showTimerPanelListener);
        forwardButton.setOnLongClickListener(showTimerPanelListener);

        // Wires the close button and six jump targets of the timer panel.
        bindSeekButtons();
        seekBar = (SeekBar) findViewById(R.id.progress_seekbar);
        elapsedText = (TextView) findViewById(R.id.elapse_time);
        durationText = (TextView) findViewById(R.id.duration_time);
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.image_back);
        splitImage = (ImageView) findViewById(R.id.image_split);
        detailImage = (ImageView) findViewById(R.id.image_detail);
        deleteImage = (ImageView) findViewById(R.id.image_delete);
        renameImage = (ImageView) findViewById(R.id.image_rename);
        uploadImage = (ImageView) findViewById(R.id.image_upload);
        remainFormat = getString(R.string.timer_format_remain);

        prevFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                try {
                    // At index 0 nothing happens. The new path is read from FileListAdapter.files,
                    // so that list must share the order of fileList. Both buttons stay disabled
                    // for 100 ms after the jump; the delayed runnable then re-enables them and
                    // restores the next button's full alpha.
                    if (currentIndex != 0) {
                        currentIndex -= 1;
                        stopPlayback();
                        fileName = FileListAdapter.files.get(currentIndex).getFile().getName();
                        filePath = FileListAdapter.files.get(currentIndex).getFile().getPath();
                        playFile(filePath);
                        nextFileButton.setEnabled(false);
                        button.setEnabled(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextFileButton.setEnabled(true);
                                nextFileButton.setAlpha(1.0f);
                                button.setEnabled(true);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nextFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                try {
                    // The bound comes from fileList while the path comes from
                    // FileListAdapter.files; on the last index nothing happens. The 100 ms lock
                    // mirrors the previous button.
                    if (currentIndex != fileList.getItems().size() - 1) {
                        currentIndex += 1;
                        stopPlayback();
                        fileName = FileListAdapter.files.get(currentIndex).getFile().getName();
                        filePath = FileListAdapter.files.get(currentIndex).getFile().getPath();
                        playFile(filePath);
                        prevFileButton.setEnabled(false);
                        button.setEnabled(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prevFileButton.setEnabled(true);
                                prevFileButton.setAlpha(1.0f);
                                button.setEnabled(true);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks on both touch start and release; onProgressChanged does nothing, so a drag
                // only moves the thumb until the finger lifts.
                ServiceMediaPlayer.seekTo(seekBar.getProgress());
                setProgressUi(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ServiceMediaPlayer.seekTo(seekBar.getProgress());
                setProgressUi(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current file only if it still exists.
                if(new File(filePath).exists()) {
                    sendFile(filePath);
                }
            }
        });
        splitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                // Pauses first, starting the blink, then opens the editor with request code 1,
                // which onActivityResult matches.
                if (ServiceMediaPlayer.isPlaying()) {
                    ServiceMediaPlayer.pause();
                    setPlayingUi(0);
                }
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_EDIT,
                            Uri.parse(filePath));
                    intent.setClassName(getPackageName(),
                            RingtoneEditActivity.class.getName());
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(filePath);
                if (file.exists()) {
                    // The dialog reads its values when opened, so it reflects the current file.
                    showDetailDialog();
                }
            }
        });
        deleteImage.setOnClickListener(deleteClickListener);
        renameImage.setOnClickListener(renameClickListener);
    }
    /**
     * Builds the rename dialog for path, forcing the soft keyboard open first. If the file has
     * vanished it returns before show, so the dialog is built but never shown. The edit box holds
     * the name without extension, with the caret at its end.
     */
    private void showRenameDialog(String path) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        renameDialog = new Dialog(this);
        renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.setContentView(R.layout.dialog_rename_file);

        TextView tvOK = (TextView) renameDialog.findViewById(R.id.btn_ok);
        TextView tvCancel = (TextView) renameDialog.findViewById(R.id.btn_cancel);
        fileNameEdit = (EditText) renameDialog.findViewById(R.id.edt_file_name);
        File file = new File(path);
        if(!file.exists())
            return;
        final String parentDir = file.getParent();
        final String name = file.getName();
        // Splits at the last '.': "take.1.m4a" gives ext ".m4a" and name "take.1". A name with no
        // '.' has an empty ext.
        final int dot = name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf(".");
        final String ext = name.substring(dot);
        final String oldFileName = name.substring(0, dot);
        fileNameEdit.setText(oldFileName);
        fileNameEdit.setSelection(oldFileName.length());
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed name passes through UtilsFun.cutSpaceCharFirst; the extension is
                // passed separately, so the rename keeps it.
                String newFileName = UtilsFun.cutSpaceCharFirst(fileNameEdit.getText().toString());
                if(!UtilsFun.renameFileUtils(activity, null,
                        parentDir,
                        name, newFileName, ext)) {
                    // A failed rename leaves filePath, fileName and currentIndex as they were.
                    String error = getResources().getString(R.string.error_file_was_not_be_rename);
                    showWarning(error);
                } else {
                    // On success both old and new paths are broadcast, the list screen if present
                    // is reloaded and re-sorted by the saved sort type, and currentIndex is found
                    // again by the new path; the selection is restored only while the player is
                    // not stopped.
                    String newFilePath = parentDir + "/" + newFileName + ext;
                    UtilsFun.sendBroadcastFile(activity,path);
                    UtilsFun.sendBroadcastFile(activity,newFilePath);
                    if (ListFileActivity.getInstance() != null && ListFileActivity.getInstance().fileAdapter != null) {
                        ListFileActivity.getInstance().fileAdapter.reloadFiles();
                        ListFileActivity.getInstance().sortFiles(SoundRecorderPreferenceActivity.getSortType(FilePlayActivity.this));
                        ListFileActivity.getInstance().fileAdapter.notifyDataSetChanged();
                        currentIndex = ListFileActivity.getInstance().fileAdapter.indexOfPath(newFilePath);
                        // Next and previous then step through the list in its new order.
                        if (fileList != null) fileList = new FileList(FileListAdapter.files);
                        if(!ServiceMediaPlayer.stopped)
                            FileListAdapter.setSelectedPosition(currentIndex);
                    }
                    filePath = newFilePath;
                    fileName = newFileName+ext;
                    titleText.setText(fileName);
                    showCurrentPage();
                }

                // The keyboard is hidden and the dialog dismissed in both outcomes.
                InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);

                renameDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Kept in warningDialog so its button can dismiss it.
     */
    private void showWarning(String error) {
        warningDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_warning))
                .setMessage(error)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        warningDialog.dismiss();
                    }
                }).create();
        warningDialog.show();
    }

    @SuppressLint({"ResourceType", "SetTextI18n"})
    public void showDetailDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_detail);

        File file = new File(filePath);
        TextView tvFileName = (TextView) dialog.findViewById(R.id.dialog_detail_name);
        tvFileName.setText(getResources().getString(R.string.detail_name) + ": " + fileName);

        TextView tvFileTimeCreat = (TextView) dialog.findViewById(R.id.dialog_detail_time_creat);

        Date lastModDate = new Date(file.lastModified());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault());
        String date_modify = formatDate.format(lastModDate);

        tvFileTimeCreat.setText(getResources().getString(R.string.create_time) + " " + date_modify);

        TextView tvFileLocation = (TextView) dialog.findViewById(R.id.dialog_detail_location);
        tvFileLocation.setText(getResources().getString(R.string.detail_location) + ": " + filePath);

        TextView tvFileSize = (TextView) dialog.findViewById(R.id.dialog_detail_size);
        tvFileSize.setText(getResources().getString(R.string.detail_size) + ": " + MainActivity.formatFileSize(file.length()));

        TextView tvDuration = (TextView) dialog.findViewById(R.id.dialog_detail_duration);

        tvDuration.setText(getResources().getString(R.string.duration) + " " + formatDuration(ServiceMediaPlayer.getDuration()));

        TextView tvLocation = (TextView) dialog.findViewById(R.id.note_location);
        if (filePath.contains(storageRoot)) {
            tvLocation.setText(UtilsFun.noteStorage(this, false));
        } else {
            tvLocation.setText(UtilsFun.noteStorage(this, true));
        }

        dialog.show();
    }

    /**
     * Clears stoppedByUser and hands the path to the player; this screen refreshes its controls
     * when PlayHandler receives code 1.
     */
    public void playFile(String filePath) {
        stoppedByUser = false;
        ServiceMediaPlayer.play(activity, filePath);
    }

    /**
     * Refreshes title, list selection, pager and navigation buttons for currentIndex; the pause
     * icon is set only when the player reports playing.
     */
    private void updateFileUi() {
        titleText.setText(fileName);
        FileListAdapter.setSelectedPosition(currentIndex);
        showCurrentPage();
        updateNavButtons();
        forwardButton.setEnabled(true);
        if (ServiceMediaPlayer.isPlaying()) {
            playPauseImage.setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     * The bar's max is the duration in ms, so all progress values are positions in ms. It ends
     * with updateProgress, which starts the 100 ms loop.
     */
    private void initProgress() {
        seekBar.setMax(ServiceMediaPlayer.getDuration());
        durationText.setText(formatDuration(ServiceMediaPlayer.getDuration()));
        updateProgress();
    }

    /**
     * Resets the controls to the start: play icon, forward disabled, panel closed, position 0, no
     * selection. In single-file mode nothing follows; in list mode the preferences choose the next
     * step.
     */
    private void onPlaybackComplete() {
        forwardButton.setEnabled(false);
        playPauseImage.setImageResource(R.drawable.btn_play);
        showTimerPanel(false);
        setProgressUi(0);
        resetPager();
        if (!UtilsFun.isCutFile) {
            // The rename dialog is closed before moving on, since it was built for the file that
            // just ended.
            if(renameDialog != null && renameDialog.isShowing()) {
                InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imn.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
                renameDialog.dismiss();
            }
            // Repeat-all with auto-next plays the next file, wrapping after the last; auto-next
            // alone plays the next file and stops after the last; repeat-all alone plays the same
            // file again; neither leaves playback stopped.
            if (SoundRecorderPreferenceActivity.isRepeatAll(activity) && SoundRecorderPreferenceActivity.isAutoNext(activity)) {
                playNextOrWrap();
            } else if (SoundRecorderPreferenceActivity.isAutoNext(activity)) {
                playNextFile();
            } else if (SoundRecorderPreferenceActivity.isRepeatAll(activity)) {
                replayFile();
            }
        }
    }

    /**
     * On the last index it does nothing, so playback stays stopped; the path comes from fileList
     * as an absolute path.
     */
    private void playNextFile() {
        try {
            if (currentIndex != fileList.getItems().size() - 1) {
                currentIndex += 1;
                stopPlayback();
                fileName = fileList.getItems().get(currentIndex).getFile().getName();
                filePath = fileList.getItems().get(currentIndex).getFile().getAbsolutePath();
                playFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void replayFile() {
        // Plays filePath again from the player's start.
        playFile(filePath);
    }

    /**
     * Example with 3 items: index 2 wraps to 0, index 1 moves to 2.
     */
    private void playNextOrWrap() {
        // play next file or set position = 0;
        try {
            if (currentIndex == fileList.getItems().size() - 1) {
                currentIndex = 0;
                stopPlayback();
                fileName = fileList.getItems().get(currentIndex).getFile().getName();
                filePath = fileList.getItems().get(currentIndex).getFile().getAbsolutePath();
                playFile(filePath);
            } else {
                currentIndex += 1;
                stopPlayback();
                fileName = fileList.getItems().get(currentIndex).getFile().getName();
                filePath = fileList.getItems().get(currentIndex).getFile().getAbsolutePath();
                playFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only while playing but always re-posts itself, so the loop keeps running while
     * paused until it is removed. Example: 125400 ms is 125 s, shown as "02:05"; 3723000 ms is
     * 3723 s, passed to remainFormat as 1, 2, 3.
     */
    private void updateProgress() {
        if (ServiceMediaPlayer.isPlaying()) {
            seekBar.setProgress(ServiceMediaPlayer.getCurrentPosition());
            long elapsedSeconds = ServiceMediaPlayer.getCurrentPosition() / 1000;
            String timeElapse = elapsedSeconds >= 3600 ?
                    String.format(Locale.US, remainFormat, elapsedSeconds / 3600,
                            elapsedSeconds / 60 % 60, elapsedSeconds % 60) :
                    String.format(Locale.US, "%02d:%02d",
                            elapsedSeconds / 60 % 60, elapsedSeconds % 60, Locale.US);
            elapsedText.setText(timeElapse);
        }
        progressHandler.postDelayed(progressRunnable, 100);
    }

    @SuppressLint("DefaultLocale")
    private String formatDuration(final long duration) {
        long secondUnit = duration / 1000L;
        return secondUnit >= 3600 ?
                String.format(Locale.US, remainFormat, secondUnit / 3600,
                        secondUnit / 60 % 60, secondUnit % 60) :
                String.format(Locale.US, "%02d:%02d",
                        secondUnit / 60 % 60, secondUnit % 60);
    }

    /**
     * Stops the blink, the player and the progress loop; errors are printed and swallowed.
     */
    private void stopPlayback() {
        try {
            setPlayingUi(1);
            ServiceMediaPlayer.stop();
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like stopPlayback but leaves the player alone, so list playback keeps going after onDestroy.
     */
    private void cancelProgress() {
        try {
            setPlayingUi(1);
            progressHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        cancelProgress();
        if (UtilsFun.isCutFile) {
            ServiceMediaPlayer.stop();
        }
        super.onDestroy();
    }

    /**
     * Shares through FileSender.shareFile; a failure shows a warning dialog instead of
     * propagating.
     */
    private void sendFile(String pathFile) {
        try {
            if (pathFile == null || new File(pathFile) == null) {
                showAlert(getResources().getString(R.string.title_warning),
                        getResources().getString(R.string.delete_file_no_file));
            } else {
                try {
                    FileSender.shareFile(activity, new File(pathFile));
                } catch (Exception ex) {
                    showAlert(getResources().getString(R.string.title_warning),
                            getResources().getString(R.string.error_to_send_file));
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            showAlert(getResources().getString(R.string.title_warning),
                    getResources().getString(R.string.error_to_send_file));
            e.printStackTrace();
        }
    }

    /**
     * One-button alert that dismisses itself; the dialog is also returned.
     */
    private AlertDialog showAlert(String title, String message) {
        @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        return alertDialog;
    }

    @Override
    protected void onResume() {
        initProgress();
        if (ServiceMediaPlayer.stopped) {
            resetPager();
            setProgressUi(0);
        }
        if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dotFirst.setVisibility(View.GONE);
            dotSecond.setVisibility(View.GONE);
            setPlayingUi(1);
            String cutPath = intent.getStringExtra("result");
            filePath = cutPath;
            fileName = cutPath.substring(cutPath.lastIndexOf("/") + 1, cutPath.length());
            UtilsFun.isCutFile = true;
            playFile(filePath);
        }
    }

    @Override
    public void onBackPressed() {
        if (changeTimerLayout.isShown()) {
            showTimerPanel(false);
        } else {
            if (UtilsFun.isCutFile) {
                ServiceMediaPlayer.stop();
                FileListAdapter.setSelectedPosition(-1);
                UtilsFun.isCutFile = false;
            } else if (FlagStore.isEnabled()) {
                FileListAdapter.setSelectedPosition(currentIndex);
            }
            if (ListFileActivity.getInstance() != null && ListFileActivity.getInstance().fileAdapter != null) {
                // If the item at currentIndex no longer exists, as after a delete, the selection
                // and FlagStore are cleared before the list reloads.
                if (ListFileActivity.getInstance().fileAdapter.getCount() > 0 && !ListFileActivity.getInstance().fileAdapter.getItemAt(currentIndex).getFile().exists()) {
                    FileListAdapter.setSelectedPosition(-1);
                    FlagStore.setEnabled(false);
                }
                ListFileActivity.getInstance().fileAdapter.reloadFiles();
                ListFileActivity.getInstance().sortFiles(SoundRecorderPreferenceActivity.getSortType(this));
                ListFileActivity.getInstance().fileAdapter.notifyDataSetChanged();
            }
            finish();
        }
    }

    /**
     * Any value other than 1 sets the pause icon and starts the blink; callers pass 0 when
     * pausing.
     */
    private void setPlayingUi(int value) {
        if (value == 1) { // stop blinking the play/pause button
            hideHandler.removeCallbacks(hideRunnable);
            playPauseImage.setVisibility(View.VISIBLE);
        } else {
            playPauseImage.setImageResource(R.drawable.btn_pause);
            hideHandler.postDelayed(hideRunnable, hideDelay);
        }
    }

    /**
     * Builds a new adapter with 1 or 2 pages. Page changes store pageIndex and move the selected
     * dot; positions above 1 leave the dots as they are.
     */
    private void setupPager(int pageCount) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPageCount(pageCount);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                if (pageIndex == 0) {
                    dotFirst.setImageResource(R.drawable.ic_dot_sel);
                    dotSecond.setImageResource(R.drawable.ic_dot);
                } else if (pageIndex == 1) {
                    dotSecond.setImageResource(R.drawable.ic_dot_sel);
                    dotFirst.setImageResource(R.drawable.ic_dot);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Dims and disables next on the last item and previous on the first, so with one item both are
     * off. Nothing changes when fileList was never set, as when opened on a single path.
     */
    private void updateNavButtons() {
        if(fileList == null) {
            return;
        }
        if(currentIndex == fileList.getItems().size()  - 1 ) {
            nextFileButton.setEnabled(false);
            nextFileButton.setAlpha(0.5f);
        } else {
            nextFileButton.setEnabled(true);
            nextFileButton.setAlpha(1.0f);
        }
        if(currentIndex == 0) {
            prevFileButton.setEnabled(false);
            prevFileButton.setAlpha(0.5f);
        } else {
            prevFileButton.setEnabled(true);
            prevFileButton.setAlpha(1.0f);
        }
    }

    /**
     * Moves label and bar together; value is a position in ms.
     */
    private void setProgressUi(int value) {
        elapsedText.setText(formatDuration(value));
        seekBar.setProgress(value);
    }

    /**
     * The ad area is hidden while the panel shows and shown again when it closes; layout_ads may
     * be absent.
     */
    private void showTimerPanel(boolean show) {
        LinearLayout ll_ads = (LinearLayout) findViewById(R.id.layout_ads);
        if (show) {
            changeTimerLayout.setVisibility(View.VISIBLE);
            if (ll_ads != null)
                ll_ads.setVisibility(View.GONE);
        } else {
            changeTimerLayout.setVisibility(View.GONE);
            if (ll_ads != null)
                ll_ads.setVisibility(View.VISIBLE);
        }
    }

    private void bindSeekButtons() {
        findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimerPanel(false);
                    }
                });
        LinearLayout goForward5s = (LinearLayout) findViewById(R.id.ln_forw_5);
        LinearLayout goForward30s = (LinearLayout) findViewById(R.id.ln_forw_30);
        LinearLayout goForward60s = (LinearLayout) findViewById(R.id.ln_forw_60);

        LinearLayout goBackward5s = (LinearLayout) findViewById(R.id.ln_backw_5);
        LinearLayout goBackward30s = (LinearLayout) findViewById(R.id.ln_backw_30);
        LinearLayout goBackward60s = (LinearLayout) findViewById(R.id.ln_backw_60);

        goForward5s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(5000, true);
            }
        });
        goForward30s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(30000, true);
            }
        });
        goForward60s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(60000, true);
            }
        });

        goBackward5s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(5000, false);
            }
        });
        goBackward30s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(30000, false);
            }
        });
        goBackward60s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(60000, false);
            }
        });
    }

    /**
     * Example forward: duration 60000, position 58000, delta 5000 gives 63000, so it seeks to
     * 60000 and shows the play icon without blink. Example backward: position 3000, delta 5000
     * gives -2000, clamped to 0.
     */
    private void seekBy(int delta, boolean isForward) {
        try {
            if (isForward) {
                int duration = ServiceMediaPlayer.getDuration();
                int current = ServiceMediaPlayer.getCurrentPosition();
                int next = current + delta;
                if (next > duration) {
                    ServiceMediaPlayer.seekTo(duration);
                    setProgressUi(duration);
                    playPauseImage.setImageResource(R.drawable.btn_play);
                    setPlayingUi(1);
                } else {
                    ServiceMediaPlayer.seekTo(next);
                    setProgressUi(next);
                }
            } else {
                int current = ServiceMediaPlayer.getCurrentPosition();
                int next = current - delta;
                if (next < 0) {
                    ServiceMediaPlayer.seekTo(0);
                    setProgressUi(0);
                } else {
                    ServiceMediaPlayer.seekTo(next);
                    setProgressUi(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void loadBanner(String id) {
        // No banner is loaded here.
    }

    /**
     * Runs on the main looper, since onCreate builds it there; each case reacts to one event code.
     */
    class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(destroyed)
                return;
            switch (msg.what) {
                case 0: // playback completed
                    onPlaybackComplete();
                    break;
                case 1: // playback prepared
                    detailImage.setEnabled(true);
                    uploadImage.setEnabled(true);
                    splitImage.setEnabled(true);
                    deleteImage.setEnabled(true);
                    renameImage.setEnabled(true);
                    updateFileUi();
                    initProgress();
                    ServiceMediaPlayer.start();
                    playPauseImage.setImageResource(R.drawable.btn_pause);
                    // For single-file playback the prepared event also switches to the single-file
                    // layout: FlagStore off, no selection, one page, navigation and modes
                    // disabled. For a list file FlagStore is set, which onBackPressed reads to
                    // keep the selection.
                    if (UtilsFun.isCutFile) {
                        FlagStore.setEnabled(false);
                        FileListAdapter.setSelectedPosition(-1);
                        setupPager(1);
                        showCurrentPage();
                        nextFileButton.setEnabled(false);
                        prevFileButton.setEnabled(false);
                        nextFileButton.setAlpha(0.5f);
                        prevFileButton.setAlpha(0.5f);
                        repeatButton.setEnabled(false);
                        autoNextButton.setEnabled(false);
                        repeatButton.setImageResource(R.drawable.ic_repeat_dis);
                        autoNextButton.setImageResource(R.drawable.ic_auto_next_dis);
                    } else {
                        FlagStore.setEnabled(true);
                    }
                    break;
                // The five file action icons stay disabled until code 1 enables them again.
                case 2: // file actions unavailable
                    detailImage.setEnabled(false);
                    uploadImage.setEnabled(false);
                    splitImage.setEnabled(false);
                    deleteImage.setEnabled(false);
                    renameImage.setEnabled(false);
                    break;
                case 3:
                    // Restarts the current filePath.
                    playFile(filePath);
                    break;
                case 29: // current index
                    currentIndex = msg.arg1;
                    break;
                case 30: // play the given path
                    // Switches to the given path; the selection is cleared after playFile starts
                    // it.
                    filePath = msg.getData().getString("key_path_play");
                    fileName = new File(filePath).getName();
                    setPlayingUi(1);
                    resetPager();
                    playFile(filePath);
                    FileListAdapter.setSelectedPosition(-1);
                    break;
                default:
                    break;
            }
        }
    }
}
