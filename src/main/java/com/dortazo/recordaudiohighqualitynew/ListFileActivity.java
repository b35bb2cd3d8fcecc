/*
 * Shows the saved recordings as a searchable, sortable list, with per-file play, rename, delete,
 * share, cut, copy-to-SD and detail actions. onCreate builds one FileListAdapter over the save
 * directory plus up to five more directories. Each file change ends with reloadFiles, sortFiles by
 * the stored type, notifyDataSetChanged and updateFileCount. Playback goes through static
 * ServiceMediaPlayer calls, which report back via sendHandlerMessage into PlayerHandler. The
 * selected row lives in FileListAdapter's static position, and selectedFilePath lets that row be
 * found again after each re-sort.
 */
package com.dortazo.recordaudiohighqualitynew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.mediaplayer.ServiceMediaPlayer;
import com.dortazo.recordaudiohighqualitynew.ringdroid.RingtoneEditActivity;
import com.dortazo.recordaudiohighqualitynew.viewer.android.SharePreferencesHelper;
import com.dortazo.recordaudiohighqualitynew.viewer.android.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AdConfig;
import unnamed.AdListener;
import unnamed.AppConstants;
import unnamed.FileItem;
import unnamed.FileList;
import unnamed.FileListAdapter;
import unnamed.FileSender;
import unnamed.FlagStore;
import unnamed.AdLoader;
import unnamed.AdTimeStore;
import unnamed.MailHelper;
import unnamed.InterstitialHolder;

public class ListFileActivity extends Activity {
    /**
     * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null while no
     * list screen exists.
     */
    private static ListFileActivity instance;
    private ImageView cutTopButton;
    private ImageView deleteTopButton;
    /**
     * Set by showRenameDialog and deleteFileAt when the target is the recorder's current file and
     * recording is idle. It decides whether a new or empty path is broadcast once the action
     * completes.
     */
    boolean fileInUse = false;
    private ProgressDialog progressDialog;
    private ImageView shareTopButton;
    private ImageView renameTopButton;
    private TextView totalFilesText;
    /**
     * Fallback step for banner loading, shared with BannerAdListener: 0 is the first unit, 1 and 2
     * are the fallbacks.
     */
    int adRetryCount = 0;
    /**
     * BannerAdListener null-checks this view before it hides, detaches or shows it.
     */
    View bannerAdView;
    private LinearLayout controlLayout;
    /**
     * Alias of this, used inside anonymous listeners, where this would refer to the listener.
     */
    private ListFileActivity activity;
    private TextView cancelListButton;
    private ListView selectListView;
    private TextView durationTimeText;
    private EditText searchEdit;
    private ListView fileListView;
    private RelativeLayout searchLayout;
    private ImageView sortByDateIcon;
    private ImageView sortByNameIcon;
    private ImageView sortByDurationIcon;
    private ImageView sortBySizeIcon;
    private LinearLayout sortByDateLayout;
    /**
     * Path of the file picked in the long-click dialog. Its action handlers and CopyToSdTask read
     * it after the dialog closes, so it must stay unchanged until they finish.
     */
    private String currentFilePath;
    private LinearLayout removeAdsLayout;
    private LinearLayout sortButton;
    private LinearLayout sortByNameLayout;
    private LinearLayout sortByDurationLayout;
    private LinearLayout sortBySizeLayout;
    /**
     * Set in onDestroy so PlayerHandler ignores messages that arrive after the screen is gone.
     */
    private boolean destroyed;
    /**
     * Path of the file last opened or selected. Re-sorts and reloads pass it to indexOfPath to
     * restore the selected position, because row indices change when the order does.
     */
    private String selectedFilePath;
    private ImageView nextButton;
    private ImageView backButton;
    private ImageView previousButton;
    private ImageView playPauseButton;
    public FileListAdapter fileAdapter;
    private SharedPreferences locationPrefs;
    private LinearLayout bottomBarLayout;
    private TextView okListButton;
    /**
     * Each of these three dialogs is kept so that a second tap while it is showing returns early
     * instead of stacking another copy.
     */
    Dialog renameDialog = null;
    Dialog deleteFileDialog = null;
    Dialog longClickDialog = null;
    private LinearLayout menuOptionLayout;
    private LinearLayout menuSortLayout;
    private ImageView sortAscendingIcon;
    private ImageView sortDescendingIcon;
    private LinearLayout menuDeleteLayout;
    private ImageView clearSearchButton;
    private ImageView searchButton;
    private LinearLayout menuSearchLayout;
    private LinearLayout sortOptionLayout;
    private LinearLayout sortAscendingLayout;
    private LinearLayout sortDescendingLayout;
    /**
     * Tick icons for sort types 1 to 4, in the order date, name, duration, size; the index is the
     * type minus 1.
     */
    private ImageView[] sortIcons = new ImageView[4];
    private String savePath;
    private LinearLayout slideLayout;
    /**
     * Static so sendHandlerMessage can reach it without an instance. Every onCreate replaces it
     * with a new PlayerHandler.
     */
    private static Handler messageHandler;
    AlertDialog warningDialog;
    ImageView adsGiftImage;
    /**
     * Result of the last CopyToSdTask copy. It is written on the background thread and read in
     * onPostExecute.
     */
    private boolean copySucceeded = false;
    private SeekBar progressSeekBar;
    private TextView elapseTimeText;

    /**
     * Requests the first banner unit and the first list interstitial unit. Any exception is
     * swallowed so ad setup cannot stop the screen; it runs from the 10 ms post at the end of
     * onCreate.
     */
    private void loadBannerAds() {
        if (AdConfig.showAds) {
            try {
                loadBannerAdUnit(getString(R.string.banner_bottom_0));

                loadInterstitialAd(getString(R.string.inter_full_del_0));
            } catch (Exception e) {
            }
        }
    }

    void loadBannerAdUnit(String adUnitId) {
    }

    /**
     * Fallback step for the list interstitial, counted like adRetryCount. Failures 1 and 2 switch
     * to units 1 and 2; a third clears the held ad and resets the count to 0.
     */
    int adFailCount = 0;

    private void loadInterstitialAd(String adUnitId) {
        if (AdConfig.showAds) {
            // Nothing is requested unless AdTimeStore.canShowListAd allows it. The delete
            // confirmations apply the same check before showing the ad.
            if (!AdTimeStore.canShowListAd(getContext())) return;
            // The loaded ad is stored in the static InterstitialHolder.listAd, where both delete
            // confirmations pick it up and show it.
            InterstitialHolder.listAd = AdLoader.loadInterstitial(getContext(), adUnitId, new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Each retry calls loadInterstitialAd again with a fresh listener, so the
                    // count has to live in the activity field rather than in the listener.
                    if (adFailCount < 2) {
                        adFailCount++;
                        if (adFailCount == 1) {
                            loadInterstitialAd(getString(R.string.inter_full_del_1));
                        } else if (adFailCount == 2) {
                            loadInterstitialAd(getString(R.string.inter_full_del_2));
                        }
                    } else {
                        InterstitialHolder.listAd = null;
                        adFailCount = 0;
                    }
                }

                // phương thức được gọi khi quảng cáo được mở.
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening stamps the current time so AdTimeStore can space out later
                    // interstitials.
                    AdTimeStore.saveListAdTime(getContext(), System.currentTimeMillis());

                }

                // Phương thức được gọi khi quảng cáo được đóng.
                public void onAdClosed() {
                    super.onAdClosed();

                }

                // Phương thức được gọi khi quảng cáo được tải thành công.
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            });
        }
    }

    /**
     * Flips the adapter between normal and selection mode and swaps the two list views that share
     * it: fileListView for plain rows, selectListView for checkbox rows. Only the cancel button
     * also hides the bottom bar.
     */
    View.OnClickListener toggleSelectModeListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view == cancelListButton) {
                bottomBarLayout.setVisibility(View.GONE);
            }
            // The keyboard is closed first so it does not stay over the list after the mode
            // switch.
            if (searchEdit.isFocused()) {
                searchEdit.clearFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            if (fileAdapter.isSelectionMode()) {
                fileAdapter.setSelectionMode(false);
                fileListView.setVisibility(View.VISIBLE);
                selectListView.setVisibility(View.GONE);

            } else {
                fileAdapter.setSelectionMode(true);
                fileListView.setVisibility(View.GONE);
                selectListView.setVisibility(View.VISIBLE);

            }
            sortOptionLayout.setVisibility(View.GONE);
        }
    };
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    View.OnClickListener deleteSelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Counts the checked rows. With at least one checked, OK asks to delete them; with
            // none, it falls through to FileSender.sendAll.
            int checkedCount = 0;
            for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
                if (fileAdapter.getFiles().get(i).isChecked()) {
                    checkedCount++;
                }
            }
            if (checkedCount > 0) {
                showDeleteMultipleDialog();
            } else {
                FileSender.sendAll(activity);
            }
        }
    };
    View.OnClickListener rewindListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rewinds 10 seconds, clamped at 0: at 4000 ms the target is -6000, which becomes 0.
            // The label and seek bar move at once rather than waiting for the progress loop.
            int newPosition = ServiceMediaPlayer.getCurrentPosition() - 10000;
            if (newPosition < 0) newPosition = 0;
            ServiceMediaPlayer.seekTo(newPosition);
            updateProgress(newPosition);
        }
    };
    View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skips ahead 10 seconds, clamped to the duration: at 55000 ms of a 60000 ms track the
            // target is 65000, which becomes 60000.
            int newPosition = ServiceMediaPlayer.getCurrentPosition() + 10000;
            if (newPosition > ServiceMediaPlayer.getDuration()) newPosition = ServiceMediaPlayer.getDuration();
            ServiceMediaPlayer.seekTo(newPosition);
            updateProgress(newPosition);
        }
    };
    View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pausing only swaps the icon to play. Resuming goes through showPlayingControls,
            // which sets the pause icon and the seek range and restarts the progress loop.
            if (ServiceMediaPlayer.isPlaying()) {
                ServiceMediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.button_play_mini);
            } else {
                ServiceMediaPlayer.resume();
                showPlayingControls();
            }
        }
    };
    View.OnClickListener controlLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the search first so the selected position is re-found in the full list before
            // it is used as an index.
            resetSearchAndSelection();
            // -1 means no row is selected. The listener also returns when the file has been
            // removed from disk since the list was built.
            if (FileListAdapter.getSelectedPosition() == -1) {
                return;
            }
            if (!fileAdapter.getItemAt(FileListAdapter.getSelectedPosition()).getFile().exists()) {
                return;
            }
            // file exist
            openFilePlayer(FileListAdapter.getSelectedPosition());
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    };

    /**
     * When the stored vip value is 0, this opens the subscription screen and nothing plays.
     * Otherwise it hides the mini controls and asks ServiceMediaPlayer to open the file;
     * PlayerHandler shows the controls again on message 1.
     */
    public void playSelectedFile(String filePath) {
        int vip = SharePreferencesHelper.getInstance().get("vip","vip",0);
        if (vip == 0) {
            openSub();
        }else {
            selectedFilePath = filePath;
            resetSearchAndSelection();
            controlLayout.setVisibility(View.GONE);
            slideLayout.setVisibility(View.GONE);
            ServiceMediaPlayer.openFile(activity, selectedFilePath);
        }
    }

    public void openSub() {
        Utils.openSub(this);
    }

    /**
     * Seeks only when a touch starts and when it ends. onProgressChanged does nothing, so dragging
     * moves the thumb without seeking until the finger lifts.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            ServiceMediaPlayer.seekTo(seekBar.getProgress());
            updateProgress(seekBar.getProgress());
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            ServiceMediaPlayer.seekTo(seekBar.getProgress());
            updateProgress(seekBar.getProgress());
        }

        public void onProgressChanged(SeekBar seekBar, int progressVal, boolean fromUser) {
        }
    };
    private Handler handler = new Handler();
    /**
     * Calls back into startProgressUpdates, which posts this runnable again after 100 ms. The loop
     * stops only through removeProgressCallbacks.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            startProgressUpdates();
        }
    };

    View.OnClickListener sortMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuOptionLayout.setVisibility(View.GONE);
            // The width is measured from the longest label each time the menu opens, so longer
            // translated strings still fit.
            sortOptionLayout.getLayoutParams().width = calculateSortMenuWidth();
            sortOptionLayout.setVisibility(View.VISIBLE);
        }
    };
    View.OnClickListener searchMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuOptionLayout.setVisibility(View.GONE);
            // Toggles the search bar. Hiding drops focus and the keyboard first; showing focuses
            // the field and asks for the keyboard.
            if (searchLayout.isShown()) {
                searchEdit.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };
    /**
     * Toggles delete mode and clears the selection and the open menus either way. Turning it on
     * relabels OK as delete, shows the bottom bar, switches to the checkbox list, hides the
     * controls and stops playback. Turning it off resets the seek bar and returns to the plain
     * list.
     */
    View.OnClickListener deleteMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            menuOptionLayout.setVisibility(View.GONE);
            FileListAdapter.setSelectedPosition(-1);
            slideLayout.setVisibility(View.GONE);
            if (sortOptionLayout.getVisibility() == View.VISIBLE) {
                sortOptionLayout.setVisibility(View.GONE);
            }
            if (searchLayout.isShown()) {
                searchEdit.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            if (bottomBarLayout.isShown()) {
                progressSeekBar.setProgress(0);
                bottomBarLayout.setVisibility(View.GONE);
                fileAdapter.setSelectionMode(false);
                fileListView.setVisibility(View.VISIBLE);
                selectListView.setVisibility(View.GONE);
            } else {
                okListButton.setText(getResources().getString(R.string.dialog_delete));
                bottomBarLayout.setVisibility(View.VISIBLE);
                fileAdapter.setSelectionMode(true);
                // The checkbox list replaces the plain one while selection mode is on.
                if (fileAdapter.isSelectionMode()) {
                    fileListView.setVisibility(View.GONE);
                    selectListView.setVisibility(View.VISIBLE);
                }
                controlLayout.setVisibility(View.GONE);
                ServiceMediaPlayer.stop();
            }
        }
    };

    View.OnClickListener deleteTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetSearchAndSelection();
            // Deletes the selected row after the search is cleared, so the index refers to the
            // full list.
            deleteFileAt(FileListAdapter.getSelectedPosition());
        }
    };

    View.OnClickListener cutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pauses playback, sets RecorderService.isStartCut and opens RingtoneEditActivity with
            // ACTION_EDIT on the file path under request code 1. onActivityResult then opens the
            // saved result in FilePlayActivity.
            resetSearchAndSelection();
            ServiceMediaPlayer.pause();
            if (FileListAdapter.getSelectedPosition() == -1) {
                return;
            }
            File sourceFile = new File(fileAdapter.getItemAt(FileListAdapter.getSelectedPosition()).getFile().getPath());
            if (!sourceFile.exists()) {
                return;
            }
            try {
                RecorderService.isStartCut=true;
                Uri sourceUri = Uri.parse(sourceFile.getPath());
                Intent intent = new Intent(android.content.Intent.ACTION_EDIT, sourceUri);
                intent.setClassName(getPackageName(), RingtoneEditActivity.class.getName());
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener removeAdsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String link = "https://play.google.com/store/apps/details?id=" + "com.dortazo.recordaudiohighqualitynew";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static ListFileActivity getInstance() {
        return instance;
    }

    /**
     * Sends what=message with arg1 to the current PlayerHandler, or does nothing before any screen
     * has been created. PlayerHandler reads only what: 0 for completion, 1 for a file opened.
     */
    public static void sendHandlerMessage(int message, int arg1) {
        if (messageHandler != null) {
            Message msg = Message.obtain(null, message);
            msg.arg1 = arg1;
            messageHandler.sendMessage(msg);
        }
    }

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetSearchAndSelection();
            // Any failure while looking up or sharing is only logged, so a stale selection just
            // does nothing.
            try {
                if (FileListAdapter.getSelectedPosition() == -1) {
                    return;
                }
                File file = new File(fileAdapter.getItemAt(FileListAdapter.getSelectedPosition()).getFile().getPath());
                if (!file.exists()) {
                    return;
                }

                FileSender.shareFile(activity, file);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    View.OnClickListener renameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetSearchAndSelection();
            try {
                // Exceptions from renameFileAt are swallowed, so a failed lookup leaves the screen
                // unchanged.
                renameFileAt(FileListAdapter.getSelectedPosition());
            } catch (Exception ex) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_file);
        activity = this;
        destroyed = false;
        // Created early in onCreate so that sendHandlerMessage routes to this instance from this
        // point on.
        messageHandler = new PlayerHandler();
        fileListView = findViewById(R.id.listview_file);
        selectListView = findViewById(R.id.listview_file_select);
        searchEdit = findViewById(R.id.edt_seach);
        clearSearchButton = findViewById(R.id.image_delete_search);
        searchButton = findViewById(R.id.btn_search_list);
        sortButton = findViewById(R.id.image_sort);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(backListener);
        // Spinner dialog that CopyToSdTask reuses. It cannot be cancelled, so the user waits for
        // the copy to end.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        bottomBarLayout = findViewById(R.id.layout_bottom_list);
        cancelListButton = findViewById(R.id.btn_cancel_list);
        okListButton = findViewById(R.id.btn_ok_list);
        cancelListButton.setOnClickListener(toggleSelectModeListener);
        okListButton.setOnClickListener(deleteSelectedListener);
        progressSeekBar = findViewById(R.id.progress_seekbar);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        elapseTimeText = findViewById(R.id.elapse_time);
        durationTimeText = findViewById(R.id.duration_time);
        searchLayout = findViewById(R.id.layout_search);
        slideLayout = findViewById(R.id.layout_slide);
        deleteTopButton = findViewById(R.id.btn_delete_top_bar);
        cutTopButton = findViewById(R.id.btn_cut_top_bar);
        shareTopButton = findViewById(R.id.btn_share_top_bar);
        renameTopButton = findViewById(R.id.btn_rename_top_bar);
        deleteTopButton.setOnClickListener(deleteTopListener);
        cutTopButton.setOnClickListener(cutListener);
        shareTopButton.setOnClickListener(shareListener);
        renameTopButton.setOnClickListener(renameListener);
        removeAdsLayout = (LinearLayout) findViewById(R.id.tv_remove_ads);
        removeAdsLayout.setOnClickListener(removeAdsListener);
        // The remove-ads entry is only switched on when ads are enabled; otherwise it keeps its
        // layout's default visibility.
        if (AdConfig.showAds) {
            removeAdsLayout.setVisibility(View.VISIBLE);
        }
        menuOptionLayout = findViewById(R.id.layout_menu_option);
        menuSortLayout = findViewById(R.id.layout_menu_sort);
        menuSearchLayout = findViewById(R.id.layout_menu_search);
        menuDeleteLayout = findViewById(R.id.layout_menu_delete);
        menuSortLayout.setOnClickListener(sortMenuListener);
        menuSearchLayout.setOnClickListener(searchMenuListener);
        menuDeleteLayout.setOnClickListener(deleteMenuListener);

        controlLayout = findViewById(R.id.layout_control);
        controlLayout.setOnClickListener(controlLayoutListener);
        previousButton = findViewById(R.id.iv_control_pre);
        previousButton.setOnClickListener(rewindListener);
        nextButton = findViewById(R.id.iv_control_next);
        nextButton.setOnClickListener(forwardListener);
        playPauseButton = findViewById(R.id.iv_control_play_pause);
        playPauseButton.setOnClickListener(playPauseListener);
        sortOptionLayout = findViewById(R.id.layout_sort_option);
        sortByDateLayout = findViewById(R.id.layout_sort_by_date);
        sortByNameLayout = findViewById(R.id.layout_sort_by_name);
        sortByDurationLayout = findViewById(R.id.layout_sort_by_duration);
        sortAscendingLayout = findViewById(R.id.layout_sort_ascending);
        sortDescendingLayout = findViewById(R.id.layout_sort_descending);
        sortBySizeLayout = findViewById(R.id.layout_sort_by_size);

        sortByDateIcon = findViewById(R.id.image_sort_by_date);
        sortByNameIcon = findViewById(R.id.image_sort_by_name);
        sortByDurationIcon = findViewById(R.id.image_sort_by_duration);
        sortBySizeIcon = findViewById(R.id.image_sort_by_size);
        sortAscendingIcon = findViewById(R.id.image_sort_ascending);
        sortDescendingIcon = findViewById(R.id.image_sort_descending);
        sortIcons[0] = sortByDateIcon;
        sortIcons[1] = sortByNameIcon;
        sortIcons[2] = sortByDurationIcon;
        sortIcons[3] = sortBySizeIcon;
        totalFilesText = findViewById(R.id.total_files);
        // The direction arrows reflect the stored setting before the list is built.
        updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
        // The location_recorder preferences keep up to three earlier save paths.
        locationPrefs = activity.getSharedPreferences("location_recorder", Context.MODE_PRIVATE);
        savePath = SoundRecorderPreferenceActivity.getChangSavePath(getApplicationContext());
        final String path_old_1 = locationPrefs.getString("path_recorder_old_1", null);
        final String path_old_2 = locationPrefs.getString("path_recorder_old_2", null);
        final String path_old_3 = locationPrefs.getString("path_recorder_old_3", null);
        final String extSdCardPath = RecorderService.pathExtSDCard;
        final String v9PathDefault = SoundRecorderPreferenceActivity.getV9pathDefault(getApplicationContext());
        // Any extra directory equal to the current save path becomes null, as do absent
        // preferences, so the adapter does not list a folder twice. For example, if
        // path_recorder_old_2 equals savePath, oldDir2 is null.
        String oldPath1 = savePath.equals(path_old_1) ? null : path_old_1;
        String oldPath2 = savePath.equals(path_old_2) ? null : path_old_2;
        String oldPath3 = savePath.equals(path_old_3) ? null : path_old_3;

        String defaultPath = savePath.equals(v9PathDefault) ? null : v9PathDefault;
        String sdCardPath = savePath.equals(extSdCardPath) ? null : extSdCardPath;//use on ext_sdcard
        File saveDir = new File(savePath);
        File oldDir1 = oldPath1 != null ? new File(oldPath1) : null;
        File oldDir2 = oldPath2 != null ? new File(oldPath2) : null;
        File oldDir3 = oldPath3 != null ? new File(oldPath3) : null;
        File defaultDir = defaultPath != null ? new File(defaultPath) : null;
        File sdCardDir = sdCardPath != null ? new File(sdCardPath) : null;
        // Both list views share one adapter, so switching selection mode only changes which view
        // is visible.
        fileAdapter = new FileListAdapter(this, saveDir, oldDir1, oldDir2, oldDir3, defaultDir, sdCardDir);
        selectListView.setAdapter(fileAdapter);
        fileListView.setAdapter(fileAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Each keystroke filters by the typed text, re-applies the stored sort and refreshes
            // the count. Non-empty text swaps the search icon for the clear icon.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                fileAdapter.filterFiles(charSequence.toString());
                sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
                updateFileCount();
                if (charSequence.toString().equals("")) {
                    clearSearchButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Touching the field closes the sort menu. Returning false lets the field still take the
        // touch and focus.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                sortOptionLayout.setVisibility(View.GONE);
                return false;
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon also toggles the keyboard. When the field has focus it empties
                // the field and hides the keyboard; otherwise it only focuses the field and opens
                // the keyboard. Both paths then reset the selection.
                if (searchEdit.isFocused()) {
                    searchEdit.clearFocus();
                    searchEdit.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                } else {
                    searchEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }
                resetSearchAndSelection();
            }
        });

        // If either menu is open, both close; otherwise the main menu opens at its measured width.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuOptionLayout.isShown() || sortOptionLayout.isShown()) {
                    menuOptionLayout.setVisibility(View.GONE);
                    sortOptionLayout.setVisibility(View.GONE);
                } else {
                    menuOptionLayout.getLayoutParams().width = calculateMenuWidth();
                    menuOptionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // sort types: 1 date, 2 name, 3 duration, 4 size
        sortByDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the sort type already active reverses the direction, while tapping
                // another type switches to it and keeps the direction. After sorting, the
                // selection is looked up again by selectedFilePath because rows have moved.
                if (SoundRecorderPreferenceActivity.getSortType(activity) == 1) {
                    SoundRecorderPreferenceActivity.setSortDirection(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activity, 1);
                }
                fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activity));
                fileAdapter.notifyDataSetChanged();
                FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
            }
        });

        sortByNameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same flow as the date sort, with type 2 for name.
                if (SoundRecorderPreferenceActivity.getSortType(activity) == 2) {
                    SoundRecorderPreferenceActivity.setSortDirection(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activity, 2);
                }
                fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activity));
                fileAdapter.notifyDataSetChanged();
                FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
            }
        });

        // Duration sorting is hidden from the menu. Its handler still follows the same flow with
        // type 3.
        sortByDurationLayout.setVisibility(View.GONE);
        sortByDurationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SoundRecorderPreferenceActivity.getSortType(activity) == 3) {
                    SoundRecorderPreferenceActivity.setSortDirection(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activity, 3);
                }
                fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activity));
                fileAdapter.notifyDataSetChanged();
                FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
            }
        });

        // Same flow as the date sort, with type 4 for size.
        sortBySizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SoundRecorderPreferenceActivity.getSortType(activity) == 4) {
                    SoundRecorderPreferenceActivity.setSortDirection(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                } else {
                    SoundRecorderPreferenceActivity.setSortType(activity, 4);
                }
                fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activity));
                fileAdapter.notifyDataSetChanged();
                FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                sortOptionLayout.setVisibility(View.GONE);
                updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
            }
        });

        sortAscendingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Acts only when the current direction is descending, so tapping the active
                // direction does nothing. It then re-sorts by whichever type is stored.
                if (SoundRecorderPreferenceActivity.getSortAscending(activity) == false) {
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    if (SoundRecorderPreferenceActivity.getSortType(activity) == 4) {
                        fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 3) {
                        fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 2) {
                        fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 1) {
                        fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    }
                    fileAdapter.notifyDataSetChanged();
                    FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                    sortOptionLayout.setVisibility(View.GONE);
                    updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
                }
            }
        });

        sortDescendingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mirror of the ascending handler: it acts only when the current direction is
                // ascending.
                if (SoundRecorderPreferenceActivity.getSortAscending(activity) == true) {
                    SoundRecorderPreferenceActivity.setSortAscending(activity, !SoundRecorderPreferenceActivity.getSortAscending(activity));
                    if (SoundRecorderPreferenceActivity.getSortType(activity) == 4) {
                        fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 3) {
                        fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 2) {
                        fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    } else if (SoundRecorderPreferenceActivity.getSortType(activity) == 1) {
                        fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    }
                    fileAdapter.notifyDataSetChanged();
                    FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                    sortOptionLayout.setVisibility(View.GONE);
                    updateSortDirectionIcon(SoundRecorderPreferenceActivity.getSortAscending(activity));
                    updateSortIcons(SoundRecorderPreferenceActivity.getSortType(activity));
                }
            }
        });

        // updateSortIcons also sorts, so the list starts in the stored order.
        updateFileCount();
        updateSortIcons(SoundRecorderPreferenceActivity.getSortType(this));
        // The instance is published only after all views and listeners exist.
        instance = ListFileActivity.this;

        adsGiftImage = (ImageView)findViewById(R.id.ads_gift);
        if(adsGiftImage!= null){
            adsGiftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift icon hides after one tap, whether or not an ad was loaded to show.
                    if(InterstitialHolder.giftAd!= null && InterstitialHolder.giftAd.isLoaded()){
                        InterstitialHolder.giftAd.show();
                    }
                    adsGiftImage.setVisibility(View.GONE);
                }
            });
        }
        // Ad loading is posted with a 10 ms delay so it runs after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAds();
            }
        },10);

        // The remove-ads prompt is considered only when showMailDialog returns false, so the two
        // prompts do not both come from one creation.
        boolean promptFeedback = MailHelper.showMailDialog(this, 1, "feedback@recorder.example", getResources().getString(R.string.title_mail));
        if (!promptFeedback) {
            if (AdConfig.showAds) {
                maybeShowRemoveAdsDialog();
            }
        }

    }

    final void findAdsBanner() {
        LinearLayout bannerView = (LinearLayout) findViewById(R.id.ll_ads_banner);
    }

    /**
     * Keeps a counter in preferences. Below 3 it only increments; at exactly 3 it shows the dialog
     * and moves to 4; above 3 nothing happens. Starting from 0, the fourth call shows the dialog,
     * and only that call does.
     */
    private void maybeShowRemoveAdsDialog() {
        if (SoundRecorderPreferenceActivity.getCountShowAdsListView(activity) == 3) {
            showRemoveAdsDialog();
            SoundRecorderPreferenceActivity.setCountShowAdsListView(activity, SoundRecorderPreferenceActivity.getCountShowAdsListView(activity) + 1);
        } else if (SoundRecorderPreferenceActivity.getCountShowAdsListView(activity) < 3) {
            SoundRecorderPreferenceActivity.setCountShowAdsListView(activity, SoundRecorderPreferenceActivity.getCountShowAdsListView(activity) + 1);
        }
    }

    private void showRemoveAdsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_remove_ads);
        TextView ok = dialog.findViewById(R.id.btn_ok);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        // OK opens the app's store page through ACTION_VIEW and then dismisses. A failure to start
        // a viewer is only logged.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String link = "https://play.google.com/store/apps/details?id=" + "com.dortazo.recordaudiohighqualitynew";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Ignores -1 and any index past the end, keeping the previous path; for example, index 5 on a
     * 5-item list leaves the old path in place.
     */
    private void updateSelectedFilePath(int index) {
        if (index < 0)
            return;
        if (fileAdapter.getCount() <= index)
            return;
        selectedFilePath = fileAdapter.getItemAt(index).getFile().getPath();
    }

    @Override
    protected void onResume() {

        // The static selection may have moved while another screen was on top, so the path is
        // refreshed from it first.
        updateSelectedFilePath(FileListAdapter.getSelectedPosition());
        menuOptionLayout.setVisibility(View.GONE);
        sortOptionLayout.setVisibility(View.GONE);
        updateFileCount();
        // A completed player shows 0 instead of its last position.
        updateProgress(ServiceMediaPlayer.getCurrentPosition());
        if (ServiceMediaPlayer.isCompleted) {
            updateProgress(0);
        }
        // FlagStore is set when PlayerHandler opens a file, and cleared after deletes, back and
        // destroy. While it is set and selection mode is off, the mini player is shown again, with
        // the play icon if playback is paused.
        if (FlagStore.isEnabled()) {
            if (fileAdapter != null && !fileAdapter.isSelectionMode()) {
                slideLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                showPlayingControls();
                if (!ServiceMediaPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.button_play_mini);
                }
            }
        } else {
            slideLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
        }

        // Marks the list as in front for the player; onPause clears the mark.
        ServiceMediaPlayer.isForeground = true;
        if (SoundRecorderPreferenceActivity.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onResume();
    }

    /**
     * Only opens the dialog. The reload and sort that follow run before the user answers, and the
     * OK handler does its own reload once a rename succeeds.
     */
    private void renameFileAt(int index) {
        if (!fileAdapter.getItemAt(index).getFile().exists()) {
            return;
        }

        showRenameDialog(index);
        fileAdapter.reloadFiles();
        sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Refuses to rename the recorder's current file while it records. If the file is current but
     * idle, fileInUse makes the OK handler broadcast the new path. Paths are compared ignoring
     * case.
     */
    private void showRenameDialog(final int index) {
        fileInUse = false;
        String filePathToRename;
        try {
            filePathToRename = fileAdapter.getItemAt(index).getFile().getPath();
            String inUse = RecorderService.getFilePath();

            if (inUse != null && filePathToRename != null && inUse.equalsIgnoreCase(filePathToRename)) {
                if (RecorderService.isRecording() == true) {
                    String msg = getResources().getString(R.string.rename_warning_recording);
                    showWarningDialog(msg);
                    return;
                } else {
                    fileInUse = true;
                }
            }
            File file;
            if (filePathToRename != null && (file = (new File(filePathToRename))) != null) {
                showRenameFileDialog(filePathToRename, fileInUse);
            } else {
                String msg = getResources().getString(R.string.delete_file_no_file);
                showWarningDialog(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the dialog in warningDialog so its OK button can dismiss it; each call replaces the
     * field with a new dialog.
     */
    private void showWarningDialog(String msg) {
        warningDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_warning))
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        warningDialog.dismiss();
                    }
                }).create();
        warningDialog.show();
    }

    private void showRenameFileDialog(String filePath, boolean fileInUse) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);


        // Returns if a rename dialog is already open, so repeated taps do not stack copies.
        if (renameDialog != null && renameDialog.isShowing()) {
            return;
        }
        renameDialog = new Dialog(this);
        renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.setContentView(R.layout.dialog_rename_file);
        LinearLayout adsContainer = (LinearLayout) renameDialog.findViewById(R.id.ll_ads_container_common);

        TextView ok = renameDialog.findViewById(R.id.btn_ok);
        TextView cancel = renameDialog.findViewById(R.id.btn_cancel);
        String okText = getResources().getString(android.R.string.ok);
        String cancelText = getResources().getString(android.R.string.cancel);
        ok.setText(okText);
        cancel.setText(cancelText);
        final File oldFile = new File(filePath);
        if (!oldFile.exists()) {
            return;
        }
        final EditText nameEdit = renameDialog.findViewById(R.id.edt_file_name);
        final String parentPath = oldFile.getParent();
        final String oldFileName = oldFile.getName();
        // Splits the name at its last dot: "memo.v2.m4a" gives the editable text "memo.v2" and the
        // fixed extension ".m4a", so the extension cannot be edited. A name with no dot throws
        // here, and showRenameDialog's catch ends the attempt with no dialog shown.
        final String extension = oldFileName.substring(oldFileName.lastIndexOf("."));
        String editName = oldFileName.substring(0, oldFileName.lastIndexOf("."));
        nameEdit.setText(editName);
        // The cursor starts at the end of the name.
        nameEdit.setSelection(editName.length());
        final Dialog finalDialog = renameDialog;
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String cutName = nameEdit.getText().toString();
                // Leading spaces are removed before UtilsFun renames the file. On failure a
                // warning shows and the list is left as it was.
                String newFileName = UtilsFun.cutSpaceCharFirst(cutName);
                boolean renameResult = UtilsFun.renameFileUtils(activity, null, parentPath, oldFileName, newFileName, extension);
                if (!renameResult) {
                    String msg = getResources().getString(R.string.error_file_was_not_be_rename);
                    showWarningDialog(msg);
                } else {
                    String newPath = parentPath + "/" + newFileName + extension;
                    // Both the new and old paths are broadcast through UtilsFun. The list is then
                    // reloaded and re-sorted.
                    UtilsFun.sendBroadcastFile(activity, newPath);
                    UtilsFun.sendBroadcastFile(activity, filePath);
                    fileAdapter.reloadFiles();
                    sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
                    updateFileCount();
                    // The new path goes out on the local broadcast only when the renamed file was
                    // the recorder's current one.
                    if (fileInUse) {
                        broadcastFilePath(newPath);
                    }
                    fileListView.setSelection(fileAdapter.indexOfPath(newPath));
                    // If the renamed file was the selected one, the selection follows its new
                    // path; otherwise the old selection is looked up again in the reordered list.
                    if (filePath.equals(selectedFilePath)) {
                        FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(newPath));
                    } else {
                        FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
                    }
                    fileAdapter.notifyDataSetChanged();
                    // selectedFilePath is refreshed from the new position so that later re-sorts
                    // track the renamed file.
                    updateSelectedFilePath(FileListAdapter.getSelectedPosition());
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                finalDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                finalDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Sends ACTION_FILE_PATH through LocalBroadcastManager, so only receivers in this app's
     * process get it. An empty path is sent after the in-use file is deleted.
     */
    private void broadcastFilePath(String filePath) {
        Intent intent = new Intent(AppConstants.ACTION_FILE_PATH);
        intent.putExtra(AppConstants.EXTRA_FILE_PATH, filePath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Applies the same recording rule as rename, then asks for confirmation. Any exception along
     * the way shows a generic delete-error dialog and is logged.
     */
    private void deleteFileAt(int position) {
        String filePathToDelete;
        fileInUse = false;
        try {
            filePathToDelete = fileAdapter.getItemAt(position).getFile().getPath();
            File file = (new File(filePathToDelete));
            if (!file.exists()) {
                return;
            }
            String inUse = RecorderService.getFilePath();

            if (inUse != null && filePathToDelete != null && inUse.equalsIgnoreCase(filePathToDelete)){
                if (RecorderService.isRecording() == true ) {
                    String msg = getResources().getString(R.string.delete_warning_recording);
                    showWarningDialog(msg);
                    return;
                } else {
                    fileInUse = true;
                }
            }

            if (filePathToDelete != null && (file = (new File(filePathToDelete))) != null) {
                String title = getResources().getString(R.string.delete_file_title);
                String message = getResources().getString(R.string.delete_file_message);
                showDeleteFileDialog(title, message, filePathToDelete, fileInUse, position);
            } else {
                String msg = getResources().getString(R.string.delete_file_no_file);
                showWarningDialog(msg);
            }
        } catch (Exception ex) {
            String title = getResources().getString(R.string.title_warning);
            String msg = getResources().getString(R.string.error_to_delete_file);
            UtilsFun.dialogWarning(activity, title, msg);

            ex.printStackTrace();
        }
    }

    private Dialog showDeleteFileDialog(String title, String message, final String path, final boolean broadcast, final int position) {
        // The name shown is the text after the last slash. If a delete dialog is already showing,
        // that dialog is returned and no new one is built.
        String deleteFileName = path.substring(path.lastIndexOf("/") + 1);
        if (deleteFileDialog != null && deleteFileDialog.isShowing()) {
            return deleteFileDialog;
        }
        deleteFileDialog = new Dialog(this);
        deleteFileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteFileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        deleteFileDialog.setContentView(R.layout.dialog_delete_a_file);
        TextView fileName = deleteFileDialog.findViewById(R.id.name_file);
        fileName.setText(deleteFileName);
        TextView ok = deleteFileDialog.findViewById(R.id.btn_ok);
        TextView cancel = deleteFileDialog.findViewById(R.id.btn_cancel);
        final Dialog dialog = deleteFileDialog;

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The row is removed only if the file itself was deleted. The selection is then
                // adjusted to the removed position: deleting the selected row stops playback and
                // clears it, and deleting a row above it shifts it up by one, so selected 5 with
                // row 2 deleted gives 4.
                if (new File(path).delete()) {
                    UtilsFun.sendBroadcastFile(activity, path);
                    fileAdapter.getFiles().remove(position);
                    if (FileListAdapter.getSelectedPosition() == position) {
                        ServiceMediaPlayer.stop();
                        controlLayout.setVisibility(View.GONE);
                        slideLayout.setVisibility(View.GONE);
                        FileListAdapter.setSelectedPosition(-1);
                    } else if (FileListAdapter.getSelectedPosition() > position) {
                        FileListAdapter.setSelectedPosition(FileListAdapter.getSelectedPosition() - 1);
                    }

                    // The reload after that rebuilds the list from disk and applies the stored
                    // sort.
                    fileAdapter.reloadFiles();
                    sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
                    fileAdapter.notifyDataSetChanged();
                    updateFileCount();
                    if (broadcast) {
                        broadcastFilePath("");
                    }
                }
                // Whether or not the delete succeeded, the dialog closes, the mini-player flag is
                // cleared, and a loaded list interstitial is shown if AdTimeStore allows it.
                dialog.dismiss();
                FlagStore.setEnabled(false);
                if (AdTimeStore.canShowListAd(activity)) {
                    if (InterstitialHolder.listAd != null && InterstitialHolder.listAd.isLoaded()) {
                        InterstitialHolder.listAd.show();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        deleteFileDialog.show();
        return deleteFileDialog;
    }

    /**
     * In each pass the chosen icon is set visible after icon i is hidden, so it ends visible even
     * on the pass that hides it; an unknown type leaves all four hidden. The method then re-sorts
     * the list, so calling it also reorders the adapter.
     */
    private void updateSortIcons(int sortType) {
        int iconCount = 4;
        for (int i = 0; i < iconCount; i++) {
            sortIcons[i].setVisibility(View.INVISIBLE);
            if (sortType == 1) {
                sortIcons[0].setVisibility(View.VISIBLE);
            } else if (sortType == 2) {
                sortIcons[1].setVisibility(View.VISIBLE);
            } else if (sortType == 3) {
                sortIcons[2].setVisibility(View.VISIBLE);
            } else if (sortType == 4) {
                sortIcons[3].setVisibility(View.VISIBLE);
            }
        }
        sortFiles(sortType);
    }

    /**
     * Applies the stored direction to the given type; values outside 1 to 4 leave the order as it
     * is. It does not notify the adapter, so callers call notifyDataSetChanged themselves.
     */
    public void sortFiles(int sortType) {
        if (sortType == 1) {
            fileAdapter.sortByDate(SoundRecorderPreferenceActivity.getSortAscending(activity));
        } else if (sortType == 2) {
            fileAdapter.sortByName(SoundRecorderPreferenceActivity.getSortAscending(activity));
        } else if (sortType == 3) {
            fileAdapter.sortByDuration(SoundRecorderPreferenceActivity.getSortAscending(activity));
        } else if (sortType == 4) {
            fileAdapter.sortBySize(SoundRecorderPreferenceActivity.getSortAscending(activity));
        }

    }

    /**
     * Deletes without asking and leaves the adapter's list untouched, so the indices of later
     * checked rows stay valid while showDeleteMultipleDialog loops. It warns and skips only when
     * the file is being recorded.
     */
    private void deleteFileSilently(int position) {
        String filePathToDelete = fileAdapter.getItemAt(position).getFile().getPath();
        File file = (new File(filePathToDelete));
        String inUse = RecorderService.getFilePath();

        if(RecorderService.isRecording() == true && filePathToDelete != null && inUse != null && inUse.equalsIgnoreCase(filePathToDelete)){
            String msg = getResources().getString(R.string.delete_warning_recording);
            showWarningDialog(msg);
            return;
        }

        if (file.delete()) {
            UtilsFun.sendBroadcastFile(activity, filePathToDelete);
        }
    }

    private void showDeleteMultipleDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete_multi_file);

        TextView btnCancel = dialog.findViewById(R.id.tv_cancel);
        TextView btnOK = dialog.findViewById(R.id.tv_ok);
        TextView tvDialogMsg = dialog.findViewById(R.id.dialog_msg);
        TextView textViewTitle = dialog.findViewById(R.id.dialog_multi_title);
        int size = 0;
        for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
            if (fileAdapter.getFiles().get(i).isChecked()) {
                size++;
            }
        }

        // The title ends with the checked count; with 3 checked, " 3" is appended.
        textViewTitle.setText(getString(R.string.confirm_delete_multi_file_title) + " " + size);
        tvDialogMsg.setText(getString(R.string.confirm_delete_multi_file));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletes every checked row, then reloads once at the end. If the list is empty
                // afterwards, the bottom bar is hidden.
                for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
                    if (fileAdapter.getFiles().get(i).isChecked()) {
                        deleteFileSilently(i);
                    }
                }
                fileAdapter.reloadFiles();
                sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
                fileAdapter.notifyDataSetChanged();
                if (fileAdapter.getCount() == 0) {
                    bottomBarLayout.setVisibility(View.GONE);
                }
                updateFileCount();
                dialog.dismiss();
                // After deleting, the same flag reset and interstitial check run as for a single
                // delete.
                FlagStore.setEnabled(false);
                if (AdTimeStore.canShowListAd(activity)) {
                    if (InterstitialHolder.listAd != null && InterstitialHolder.listAd.isLoaded()) {
                        InterstitialHolder.listAd.show();
                    }
                }
            }
        });
        dialog.show();
    }

    public void updateFileCount() {
        // Shows the count in brackets; 12 files gives "[12]".
        totalFilesText.setText("[" + fileAdapter.getFiles().size() + "]");
    }

    /**
     * Builds the per-item action dialog and keeps the item's path in currentFilePath. Each action
     * finds the row again with indexOfPath, because clearing the search below can change
     * positions.
     */
    public void showItemLongClickDialog(FileItem item) {
        if (longClickDialog != null && longClickDialog.isShowing()) {
            return;
        }
        if (item == null || item.getFile() == null) {
            return;
        }
        longClickDialog = new Dialog(this);
        longClickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        longClickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        longClickDialog.setContentView(R.layout.dialog_list_item_long_click);
        LinearLayout adsContainer = (LinearLayout) longClickDialog.findViewById(R.id.ll_ads_container_common);

        TextView title = longClickDialog.findViewById(R.id.dialog_title);
        LinearLayout rename = longClickDialog.findViewById(R.id.dialog_rename);
        LinearLayout delete = longClickDialog.findViewById(R.id.dialog_delete);
        LinearLayout copyToSd = longClickDialog.findViewById(R.id.dialog_view_remove);

        currentFilePath = item.getFile().getPath();
        // Copy to SD is offered only when an external card path is known and the file is not
        // already under it.
        if (RecorderService.pathExtSDCard != null) {
            if (!currentFilePath.contains(RecorderService.pathExtSDCard)) copyToSd.setVisibility(View.VISIBLE);
        }

        title.setText(item.getFile().getName());
        // Clears and unfocuses the search before any action runs.
        searchEdit.setText("");
        searchEdit.clearFocus();
        copyToSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                longClickDialog.dismiss();
                // The copy runs on an AsyncTask and reads currentFilePath when it starts.
                new CopyToSdTask().execute();
            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    renameFileAt(fileAdapter.indexOfPath(currentFilePath));
                } catch (Exception ex) {
                }
                longClickDialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFileAt(fileAdapter.indexOfPath(currentFilePath));
                longClickDialog.dismiss();
            }
        });
        LinearLayout viewDetail = longClickDialog.findViewById(R.id.dialog_view_detail);
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                longClickDialog.dismiss();
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_detail);
                // The detail dialog is built before the existence check, so a missing file just
                // leaves it unshown.
                File file = new File(currentFilePath);
                if (!file.exists()) {
                    return;
                }

                TextView textName = dialog.findViewById(R.id.dialog_detail_name);
                textName.setText(getResources().getString(R.string.detail_name) + ": " + file.getName());

                TextView textDate = dialog.findViewById(R.id.dialog_detail_time_creat);
                long lastModified = file.lastModified();
                // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it with the
                // time of day: year-month-day, two spaces, then 24-hour hours and minutes.
                java.util.Date date = new java.sql.Date(lastModified);
                String formattedDate = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault()).format(date);
                textDate.setText(getResources().getString(R.string.create_time) + " " + formattedDate);

                String internalSdCard = Environment.getExternalStorageDirectory().toString();
                String typeStorage;
                TextView textNote = dialog.findViewById(R.id.note_location);
                // Paths containing the primary external storage path are labelled internal; all
                // others are labelled SD card.
                if (currentFilePath.contains(internalSdCard)) {
                    typeStorage = "[" + getResources().getString(R.string.internal_storage) + "] ";
                    textNote.setText(UtilsFun.noteStorage(activity, false));
                } else {
                    typeStorage = "[" + getResources().getString(R.string.sd_card) + "] ";
                    textNote.setText(UtilsFun.noteStorage(activity, true));
                }

                TextView textLocation = dialog.findViewById(R.id.dialog_detail_location);
                textLocation.setText(getResources().getString(R.string.detail_location) + ": " + typeStorage + file.getPath());

                TextView textSize = dialog.findViewById(R.id.dialog_detail_size);
                textSize.setText(getResources().getString(R.string.detail_size) + ": " + MainActivity.formatFileSize(file.length()));

                TextView durationText = dialog.findViewById(R.id.dialog_detail_duration);
                try {
                    // A duration that cannot be read comes back as an empty string, so the label
                    // just has nothing after it.
                    durationText.setText( getResources().getString(R.string.duration) + " " + getDurationText(currentFilePath));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.show();
            }
        });

        LinearLayout viewPlay = longClickDialog.findViewById(R.id.dialog_play);
        viewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same vip rule as playSelectedFile: 0 opens the subscription screen and the
                // dialog stays open.
                int vip = SharePreferencesHelper.getInstance().get("vip","vip",0);
                if (vip == 0) {
                    openSub();
                }else {
                    longClickDialog.dismiss();
                    try {
                        File file = new File(currentFilePath);
                        if (file.exists()) {
                            openPlayerWithKind(fileAdapter.indexOfPath(currentFilePath));
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });

        LinearLayout viewShare = longClickDialog.findViewById(R.id.dialog_share);
        viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File file = new File(currentFilePath);
                    if (!file.exists()) {
                        longClickDialog.dismiss();
                        return;
                    }
                    FileSender.shareFile(activity, file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                longClickDialog.dismiss();
            }
        });

        LinearLayout cutFile = longClickDialog.findViewById(R.id.dialog_cut);
        cutFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the top-bar cut button, but it uses the long-clicked path instead
                // of the selected row.
                resetSearchAndSelection();
                ServiceMediaPlayer.pause();
                longClickDialog.dismiss();
                File sourceFile = new File(currentFilePath);
                if (!sourceFile.exists()) {
                    return;
                }
                try {
                    RecorderService.isStartCut=true;
                    Uri sourceUri = Uri.parse(currentFilePath);
                    Intent intent = new Intent(android.content.Intent.ACTION_EDIT, sourceUri);
                    intent.setClassName(getPackageName(), RingtoneEditActivity.class.getName());
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // .ogg files get no cut option. The extension is taken after the last dot, so a path
        // without a dot throws here before the dialog shows.
        if (currentFilePath.substring(currentFilePath.lastIndexOf(".")).equals(".ogg")) {
            cutFile.setVisibility(View.GONE);
        }
        longClickDialog.show();
    }

    public void hideMenus() {
        sortOptionLayout.setVisibility(View.GONE);
        menuOptionLayout.setVisibility(View.GONE);
    }

    public void updateSortDirectionIcon(boolean isAscending) {
        if (isAscending) {
            sortAscendingIcon.setVisibility(View.VISIBLE);
            sortDescendingIcon.setVisibility(View.GONE);
        } else {
            sortAscendingIcon.setVisibility(View.GONE);
            sortDescendingIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the label with the most characters, not the widest when drawn. It measures that label
     * at a fresh TextView's default text size and adds 60 dp converted to pixels; at density 2.0,
     * 60 dp is 120 px.
     */
    public int calculateSortMenuWidth() {
        float textWithPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        String longStringSort = getString(R.string.descending);

        String[] sortTexts = new String[]{
                getString(R.string.descending),
                getString(R.string.ascending),
                getString(R.string.sort_date),
                getString(R.string.sort_duration),
                getString(R.string.sort_name),
                getString(R.string.sort_size)};
        longStringSort = sortTexts[0];
        for (int i = 0; i < sortTexts.length; i++) {
            if (longStringSort.length() < sortTexts[i].length()) {
                longStringSort = sortTexts[i];
            }
        }
        TextView textView = new TextView(this);
        float textSize = textView.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        float width = paint.measureText(longStringSort, 0, longStringSort.length()) + textWithPadding;
        return (int) width;
    }

    /**
     * Same measurement as calculateSortMenuWidth, applied to the three main menu labels.
     */
    public int calculateMenuWidth() {
        float textWithPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        String longStringMenu = getString(R.string.tv_delete_multi);

        String[] menuTexts = new String[]{
                getString(R.string.tv_delete_multi),
                getString(R.string.tv_sort),
                getString(R.string.query_hint)};
        longStringMenu = menuTexts[0];
        for (int i = 0; i < menuTexts.length; i++) {
            if (longStringMenu.length() < menuTexts[i].length()) {
                longStringMenu = menuTexts[i];
            }
        }
        TextView textView = new TextView(this);
        float textSize = textView.getTextSize();
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        float width = paint.measureText(longStringMenu, 0, longStringMenu.length()) + textWithPadding;
        return (int) width;
    }

    /**
     * Reads the duration metadata in ms and formats it as MM:SS, or HH:MM:SS above an hour:
     * 3725000 ms is 3725 s, which gives 01:02:05. Any failure returns an empty string, and the
     * retriever is released either way.
     */
    @SuppressLint("NewApi")
    private String getDurationText(final String pathToOpen) throws IOException {
        String duration = "";
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(pathToOpen);
                String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Long.parseLong(time);
                long totalSeconds = timeInmillisec / 1000;
                if (totalSeconds > 3600) {
                    duration = String.format(java.util.Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
                } else {
                    duration = String.format(java.util.Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
                }
            } else {
                mediaMetadataRetriever = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaMetadataRetriever != null) {
            mediaMetadataRetriever.release();
        }
        return duration;
    }

    /**
     * Passes the whole static file list and the position to FilePlayActivity, and passes the
     * position again under the kind key.
     */
    private void openPlayerWithKind(final int pos) {
        if (!new File((FileListAdapter.files.get(pos).getFile().getPath())).exists()) {
            return;
        }
        Intent intent = new Intent(activity, FilePlayActivity.class);
        Bundle extras = new Bundle();
        FileList fileList = new FileList(FileListAdapter.files);
        extras.putSerializable(UtilsFun.EXTRACT_FILE_INFO, fileList);
        extras.putInt(UtilsFun.EXTRACT_FILE_INFO_POST, pos);
        extras.putInt(UtilsFun.EXTRACT_KIND_INFO, pos);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Same as openPlayerWithKind but without the kind extra and without an existence check.
     */
    private void openFilePlayer(final int pos) {
        Intent intent = new Intent(activity, FilePlayActivity.class);
        Bundle extras = new Bundle();
        FileList fileList = new FileList(FileListAdapter.files);
        extras.putSerializable(UtilsFun.EXTRACT_FILE_INFO, fileList);
        extras.putInt(UtilsFun.EXTRACT_FILE_INFO_POST, pos);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Request code 1 is the cut editor. On RESULT_OK, the path from its "result" extra opens in
     * FilePlayActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String results = data.getStringExtra("result");
                Intent intent = new Intent(this, FilePlayActivity.class);
                intent.putExtra("extra_string_file_path", results);
                startActivity(intent);
            }
        }
    }

    /**
     * Setting empty text triggers the TextWatcher, which re-filters to the full list and re-sorts.
     * The selection is then looked up again by selectedFilePath.
     */
    private void resetSearchAndSelection() {
        searchEdit.setText("");
        searchEdit.clearFocus();
        FileListAdapter.setSelectedPosition(fileAdapter.indexOfPath(selectedFilePath));
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Stops playback and the progress loop and clears the static selection before finishing, so
     * nothing keeps playing after leaving the list.
     */
    @Override
    public void onBackPressed() {
        FlagStore.setEnabled(false);
        FileListAdapter.setSelectedPosition(-1);
        removeProgressCallbacks();
        ServiceMediaPlayer.stop();
        finish();
    }

    /**
     * Repeats the back-press cleanup for other exits, and sets destroyed so late PlayerHandler
     * messages are ignored.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        instance = null;
        FlagStore.setEnabled(false);
        FileListAdapter.setSelectedPosition(-1);
        removeProgressCallbacks();
        ServiceMediaPlayer.stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ServiceMediaPlayer.isForeground = false;
        super.onPause();
    }

    /**
     * Enables the skip buttons, shows the pause icon, sets the seek range to the track duration
     * and starts the 100 ms progress loop.
     */
    private void showPlayingControls() {
        nextButton.setEnabled(true);
        previousButton.setEnabled(true);
        playPauseButton.setImageResource(R.drawable.button_pause_mini);

        progressSeekBar.setMax(ServiceMediaPlayer.getDuration());
        durationTimeText.setText(formatTime(ServiceMediaPlayer.getDuration()));
        startProgressUpdates();

    }

    /**
     * Moves only the label and the seek bar; it does not seek the player.
     */
    private void updateProgress(int newPosition) {
        elapseTimeText.setText(formatTime(newPosition));
        progressSeekBar.setProgress(newPosition);
    }

    /**
     * Uses MM:SS, or HH:MM:SS above an hour; 75000 ms gives 01:15.
     */
    private String formatTime(long ms) {
        long totalSeconds = ms / 1000;
        if (totalSeconds > 3600) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
        } else {
            return String.format(java.util.Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
        }
    }

    public void removeProgressCallbacks() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Refreshes the display only while playing, but posts itself again every 100 ms regardless, so
     * a paused player keeps the loop running until removeProgressCallbacks.
     */
    private void startProgressUpdates() {
        if (ServiceMediaPlayer.isPlaying()) {
            progressSeekBar.setProgress(ServiceMediaPlayer.getCurrentPosition());
            long timeElapsed = ServiceMediaPlayer.getCurrentPosition() / 1000;
            String elapseTxt;
            if (timeElapsed > 3600) {
                elapseTxt = String.format(java.util.Locale.US, "%02d:%02d:%02d", timeElapsed / 3600, (timeElapsed / 60) % 60, timeElapsed % 60);
            } else {
                elapseTxt = String.format(java.util.Locale.US, "%02d:%02d", (timeElapsed / 60) % 60, timeElapsed % 60, java.util.Locale.US);
            }
            elapseTimeText.setText(elapseTxt);
        }
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Resets the display, then chooses the next step from preferences unless a cut is in progress.
     * Repeat-all with auto-next wraps to the first file, auto-next alone stops after the last
     * file, and repeat-all alone replays the current file.
     */
    private void onPlaybackCompleted() {
        playPauseButton.setImageResource(R.drawable.button_play_mini);
        updateProgress(0);
        nextButton.setEnabled(false);
        if (UtilsFun.isCutFile == false) {
            if (SoundRecorderPreferenceActivity.isRepeatAll(activity) && SoundRecorderPreferenceActivity.isAutoNext(activity)) {
                playNextWithWrap();
            } else if (SoundRecorderPreferenceActivity.isAutoNext(activity)) {
                playNextFile();
            } else if (SoundRecorderPreferenceActivity.isRepeatAll(activity)) {
                resumeCurrentPlayback();
            }
        }
    }

    /**
     * At the last index nothing plays. Otherwise it moves the static selection down by one,
     * updates selectedFilePath and opens that file; PlayerHandler shows the controls once opening
     * is reported.
     */
    private void playNextFile() {
        try {
            if (FileListAdapter.getSelectedPosition() != fileAdapter.getCount() - 1) {
                FileListAdapter.setSelectedPosition(FileListAdapter.getSelectedPosition() + 1);
                updateSelectedFilePath(FileListAdapter.getSelectedPosition());
                controlLayout.setVisibility(View.VISIBLE);
                ServiceMediaPlayer.openFile(getApplicationContext(), FileListAdapter.files.get(FileListAdapter.getSelectedPosition()).getFile().getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeCurrentPlayback() {
        nextButton.setEnabled(true);
        playPauseButton.setImageResource(R.drawable.button_pause_mini);
        ServiceMediaPlayer.play();
    }

    /**
     * Wraps around: on a 5-item list, position 4 goes to 0, and any other position steps forward
     * by one.
     */
    private void playNextWithWrap() {
        try {
            if (FileListAdapter.getSelectedPosition() == fileAdapter.getCount() - 1) {
                FileListAdapter.setSelectedPosition(0);
            } else {
                FileListAdapter.setSelectedPosition(FileListAdapter.getSelectedPosition() + 1);
            }
            updateSelectedFilePath(FileListAdapter.getSelectedPosition());
            controlLayout.setVisibility(View.VISIBLE);
            ServiceMediaPlayer.openFile(activity, FileListAdapter.files.get(FileListAdapter.getSelectedPosition()).getFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies currentFilePath to the root of the external card under the same file name. The
     * progress dialog shows from onPreExecute until onPostExecute.
     */
    class CopyToSdTask extends AsyncTask<Void, Void, String> {
        protected String doInBackground(Void[] params) {
            // For example, "/rec/take1.m4a" becomes pathExtSDCard + "/take1.m4a".
            String newPath = RecorderService.pathExtSDCard + "/" + currentFilePath.substring(currentFilePath.lastIndexOf("/") + 1);
            // Reset before the copy, so a throwing copy leaves it false and leads to the
            // file-exists warning.
            copySucceeded = false;
            try {
                copySucceeded = FileSender.copyFile(getApplicationContext(), currentFilePath, newPath);
            } catch (IOException ex) {
            }
            return newPath;
        }

        protected void onPostExecute(String newPath) {
            onCopyFinished(newPath);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.show();
        }

        protected void onCopyFinished(String newPath) {
            // The list reloads even after a failed copy.
            fileAdapter.reloadFiles();
            sortFiles(SoundRecorderPreferenceActivity.getSortType(activity));
            fileAdapter.notifyDataSetChanged();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (copySucceeded) {
                String newPathStr = getResources().getString(R.string.new_path) + " " + newPath;
                FileSender.showPath(activity, newPathStr);
            } else {
                String title = getString(R.string.title_warning);
                String msg = getString(R.string.title_warning_file_exist);
                UtilsFun.dialogWarning(activity, title, msg);
            }
        }

    }

    /**
     * Runs on the thread that created it in onCreate, the main thread.
     */
    class PlayerHandler extends Handler {
        public PlayerHandler() {
        }

        // what: 0 = playback completed, 1 = file opened
        public void handleMessage(Message message) {
            // Once destroyed is set, every message is dropped.
            if (!destroyed) {
                switch (message.what) {
                    case 0:
                        onPlaybackCompleted();
                        break;
                    // A file has opened: the controls appear with a slide-in animation, playback
                    // starts, and FlagStore is set so onResume restores the controls later.
                    case 1:
                        controlLayout.setVisibility(View.VISIBLE);
                        slideLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.right_to_left_top_list
                        );
                        slideLayout.startAnimation(anim);
                        showPlayingControls();
                        fileAdapter.notifyDataSetChanged();
                        ServiceMediaPlayer.play();
                        FlagStore.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns this activity for helpers that take a Context, such as AdTimeStore inside the ad
     * listener, where this would mean the listener.
     */
    public Context getContext() {
        return this;
    }
}
