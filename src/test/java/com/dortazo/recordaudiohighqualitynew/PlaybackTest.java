/*
 * Drives playback through Robolectric against three WAV recordings that setUp writes into the save
 * folder, checking the list's mini player, the full FilePlayActivity and the main screen's play
 * button. openList starts ListFileActivity and keeps its controller, activity and decor view in
 * fields that tap and miniPlayer then read. fullPlayer chains subscribe, openList, the row menu's
 * play entry and a manual launch of the intent the list started. Simulated time moves only when
 * pass or an explicit idle runs the main looper, so completion, auto-next and seeks are observed
 * after those calls. Playback state is read from ServiceMediaPlayer's static accessors.
 */
package com.dortazo.recordaudiohighqualitynew;

import static com.dortazo.recordaudiohighqualitynew.ListFileActivityTest.click;
import static com.dortazo.recordaudiohighqualitynew.ListFileActivityTest.row;
import static com.dortazo.recordaudiohighqualitynew.ListFileActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.mediaplayer.ServiceMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import unnamed.FileItem;
import unnamed.FileListAdapter;

/** Playback from the list, the full player and the main screen, behind the subscription. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    private String save;
    private ActivityController<ListFileActivity> controller;
    private ListFileActivity list;
    private View screen;

    /** Newest first: first.wav 12 s, second.wav 1 s, third.wav 2 s. */
    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        save = SoundRecorderPreferenceActivity.getChangSavePath(app);
        // The files are written oldest first: i = 0 gets the base timestamp and i = 2 one 120000
        // ms later, so the list shows first.wav (12 s) at row 0, second.wav (1 s) at row 1 and
        // third.wav (2 s) at row 2; every row number in the tests relies on this.
        String[] names = {"third.wav", "second.wav", "first.wav"};
        double[] seconds = {2, 1, 12};
        for (int i = 0; i < 3; i++) {
            TestHost.record(new File(save, names[i]), seconds[i]).setLastModified(1_700_000_000_000L + i * 60_000);
        }
    }

    private void subscribe() {
        // Writes 1 under "vip" in the "vip" preferences with commit, so the value is stored before
        // any activity reads it; a test that skips this call gets the subscription offer instead
        // of playback.
        app.getSharedPreferences("vip", 0).edit().putInt("vip", 1).commit();
    }

    private void openList() {
        // setup() takes the list through create, start and resume; the controller is kept so
        // fullPlayer can pause the list later.
        controller = Robolectric.buildActivity(ListFileActivity.class).setup();
        list = controller.get();
        screen = list.getWindow().getDecorView();
    }

    private static void pass(long ms) {
        // Advances the paused main looper's clock by ms and runs each task due in that span, which
        // is how the end of a 1 s or 2 s file is reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(int i) {
        // Clicks the row's own layout rather than its menu icon, which plays the row in the mini
        // player.
        click(row(list, i), R.id.row_of_list_file);
    }

    /** The row the mini player plays, told by the loaded file's duration. */
    private String miniPlayer() {
        // Joins the adapter's selected position, the duration label and the play state, e.g. row 2
        // holding third.wav while playing gives "2 00:02 playing".
        return FileListAdapter.getSelectedPosition() + " " + text(screen, R.id.duration_time)
                + (ServiceMediaPlayer.isPlaying() ? " playing" : " stopped");
    }

    /** Plays row i from the row menu: the full player opens on it. */
    private FilePlayActivity fullPlayer(int i) {
        subscribe();
        openList();
        click(row(list, i), R.id.image__row_menu);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_play);
        controller.pause(); // the player covers the list
        // Robolectric records started intents without launching them, so the intent the list sent
        // is built into a FilePlayActivity here; the idle afterwards runs work the player posted,
        // so playback has begun when it returns.
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void withoutSubscriptionTheOfferShowsAndNothingPlays() {
        // No subscribe call, so the gate stays closed for every action in this test.
        openList();
        tap(0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sub_offer), shadowOf(offer).getMessage().toString());
        // Pressing the positive button completes no purchase in the test environment, which the
        // not-paid toast confirms.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sub_not_paid), ShadowToast.getTextOfLatestToast());
        click(row(list, 1), R.id.image__row_menu);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_play);
        // The row menu's play entry brings a new offer dialog of its own, and the mini player bar
        // stays hidden.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != offer);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(ServiceMediaPlayer.isPlaying());
        assertEquals(View.GONE, list.findViewById(R.id.layout_control).getVisibility());
    }

    @Test
    public void theMiniPlayerPlaysSeeksPausesAndOpensTheFullPlayer() {
        subscribe();
        openList();
        tap(0);
        assertEquals("0 00:12 playing", miniPlayer());
        // The next control seeks forward 10 s in the 12 s file, and the previous control brings it
        // back to 00:00.
        click(screen, R.id.iv_control_next);
        assertEquals("00:10", text(screen, R.id.elapse_time));
        assertTrue(ServiceMediaPlayer.getCurrentPosition() >= 10000);
        click(screen, R.id.iv_control_pre);
        assertEquals("00:00", text(screen, R.id.elapse_time));
        click(screen, R.id.iv_control_play_pause);
        assertFalse(ServiceMediaPlayer.isPlaying());
        click(screen, R.id.iv_control_play_pause);
        assertTrue(ServiceMediaPlayer.isPlaying());
        // Tapping the mini player bar opens the full player for the selected row, given as the
        // position extra, 0 here.
        click(screen, R.id.layout_control);
        Intent full = shadowOf(list).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(0, full.getIntExtra(UtilsFun.EXTRACT_FILE_INFO_POST, -1));
    }

    @Test
    public void completionFollowsAutoNextAndRepeat() {
        subscribe();
        SoundRecorderPreferenceActivity.setAutoNext(app, true);
        openList();
        // second.wav lasts 1 s, so after 1100 ms it has ended and auto-next has moved on to row 2,
        // third.wav.
        tap(1);
        pass(1100);
        assertEquals("2 00:02 playing", miniPlayer());
        // third.wav is the last row; with repeat-all still off its end leaves row 2 selected and
        // stopped.
        pass(2100);
        assertEquals("2 00:02 stopped", miniPlayer());
        SoundRecorderPreferenceActivity.setRepeatAll(app, true);
        // With repeat-all on, the end of the last row wraps round to row 0, first.wav.
        tap(2);
        pass(2100);
        assertEquals("0 00:12 playing", miniPlayer());
        SoundRecorderPreferenceActivity.setAutoNext(app, false);
        // Once auto-next is off, the end of first.wav's 12 s still leaves row 0 selected and
        // playing, so the selection does not move on.
        pass(12100);
        assertEquals("0 00:12 playing", miniPlayer());
    }

    @Test
    public void theFullPlayerStepsThroughTheListAndSeeks() {
        View root = fullPlayer(0).getWindow().getDecorView();
        assertEquals("first.wav", text(root, R.id.tv_title));
        assertTrue(ServiceMediaPlayer.isPlaying());
        click(root, R.id.btn_play_pause);
        assertFalse(ServiceMediaPlayer.isPlaying());
        // btn_next seeks forward 10 s here too; the long press on btn_prev reveals the fine seek
        // row used next.
        click(root, R.id.btn_next);
        assertEquals("00:10", text(root, R.id.elapse_time));
        root.findViewById(R.id.btn_prev).performLongClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ln_change_timer).getVisibility());
        click(root, R.id.ln_backw_5);
        assertEquals("00:05", text(root, R.id.elapse_time));
        // Forward 30 s from 00:05 would reach 00:35, but the position stops at the file's 12 s
        // length.
        click(root, R.id.ln_forw_30);
        assertEquals("00:12", text(root, R.id.elapse_time));

        // btn_last moves from row 0 to row 1, second.wav; the pass runs queued work before
        // btn_first returns to row 0.
        click(root, R.id.btn_last);
        assertEquals("second.wav", text(root, R.id.tv_title));
        pass(200);
        click(root, R.id.btn_first);
        assertEquals("first.wav", text(root, R.id.tv_title));
        // The auto-next button stores the preference as well as showing the toast.
        click(root, R.id.btn_auto_next);
        assertEquals(app.getString(R.string.auto_next_on), ShadowToast.getTextOfLatestToast());
        assertTrue(SoundRecorderPreferenceActivity.isAutoNext(app));
    }

    /** After a stop, another file plays; pause and play then resume it where it was. */
    @Test
    public void afterAStopAnotherFilePausesAndResumes() {
        View root = fullPlayer(1).getWindow().getDecorView();
        click(root, R.id.btn_stop);
        click(root, R.id.btn_first);
        assertEquals("first.wav", text(root, R.id.tv_title));
        // After 1500 ms of first.wav, a pause and a play must go on from at least 1500 ms instead
        // of starting over at zero.
        pass(1500);
        click(root, R.id.btn_play_pause);
        click(root, R.id.btn_play_pause);
        assertTrue(ServiceMediaPlayer.isPlaying());
        assertTrue(ServiceMediaPlayer.getCurrentPosition() >= 1500);
    }

    /** Sorted by name, the renamed playing file moves to the top; auto-next then follows the new order. */
    @Test
    public void afterARenameAutoNextPlaysTheNextInTheNewOrder() {
        // In ascending name order the rows are first, second, third, so fullPlayer(2) opens
        // third.wav; renamed to alpha.wav it moves to row 0, and when its 2 s end auto-next plays
        // the row after alpha, first.wav, not the row after its old place.
        SoundRecorderPreferenceActivity.setSortType(app, 2);
        SoundRecorderPreferenceActivity.setSortAscending(app, true);
        SoundRecorderPreferenceActivity.setAutoNext(app, true);
        FilePlayActivity player = fullPlayer(2);
        View root = player.getWindow().getDecorView();
        assertEquals("third.wav", text(root, R.id.tv_title));
        click(root, R.id.image_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_file_name)).setText("alpha");
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        pass(2100);
        assertEquals("first.wav", text(root, R.id.tv_title));
        assertTrue(ServiceMediaPlayer.isPlaying());
    }

    /** A file opened by path whose name has no extension renames. */
    @Test
    public void aFileWithoutExtensionRenamesInThePlayer() {
        File memo = new File(save, "memo");
        assertTrue(new File(save, "second.wav").renameTo(memo));
        // Robolectric's media player only prepares data sources registered with media info, here
        // 1000 ms long with no preparation delay, so the renamed path is registered before the
        // player opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player is opened by the path extra, not by a list position, the same extra the main
        // screen's play button sends.
        Intent intent = new Intent(app, FilePlayActivity.class).putExtra("extra_string_file_path", memo.getPath());
        View root = Robolectric.buildActivity(FilePlayActivity.class, intent).setup().get().getWindow().getDecorView();
        click(root, R.id.image_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_file_name)).setText("memo2");
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        // With no extension to keep, the typed name is used as it stands.
        assertTrue(new File(save, "memo2").exists());
        assertEquals("memo2", text(root, R.id.tv_title));
    }

    @Test
    public void theFullPlayersListPagePlaysAndItsFileActionsWork() {
        FilePlayActivity player = fullPlayer(1);
        View root = player.getWindow().getDecorView();
        ListView page = root.findViewById(R.id.lv_fragment);
        // Clicks position 2 of the player's own list page, which switches playback to third.wav.
        page.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("third.wav", text(root, R.id.tv_title));
        assertEquals("third.wav", ((FileItem) page.getItemAtPosition(2)).getFile().getName());
        click(root, R.id.image_upload);
        // The started activity is a chooser; the send intent sits in its EXTRA_INTENT and carries
        // the file URI as EXTRA_STREAM.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File third = new File(save, "third.wav");
        assertEquals(Uri.fromFile(third), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(root, R.id.image_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_file_name)).setText("fourth");
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        // Only the base name was typed, and the player keeps the .wav extension.
        assertEquals("fourth.wav", text(root, R.id.tv_title));
        click(root, R.id.image_delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        // Deleting removes the renamed file and leaves no third.wav behind, and the player then
        // finishes.
        assertFalse(new File(save, "fourth.wav").exists() || third.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theMainPlayButtonOpensTheLastRecordingBehindTheSubscription() {
        File take = TestHost.record(new File(save, "take.mp3"), 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a subscription the play button shows the offer and starts nothing; after
        // subscribe the same click sends the player a path extra for take.mp3.
        click(main, R.id.btn_play_current_record);
        assertEquals(app.getString(R.string.sub_offer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        subscribe();
        click(main, R.id.btn_play_current_record);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(take.getPath(), intent.getStringExtra("extra_string_file_path"));
        FilePlayActivity player = Robolectric.buildActivity(FilePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("take.mp3", text(player.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(ServiceMediaPlayer.isPlaying());
    }
}
