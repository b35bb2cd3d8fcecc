/*
 * Exercises ListFileActivity over four recordings made by TestHost, three in the save folder and
 * one in an older folder remembered in preferences. Each test opens fresh activities and drives
 * them with clicks that idle the main looper afterwards. Rows are read back from a ListView that
 * is measured and laid out by hand so its children exist. The sort choice and the prompt counts
 * persist between openings, so later openings within a test see earlier choices. Results are
 * checked on disk, in row texts, in the count label and in the intents handed to the activity
 * shadow.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.mediaplayer.ServiceMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file list over recordings the app made. */
@RunWith(RobolectricTestRunner.class)
public class ListFileActivityTest {
    private Application app;
    private ListFileActivity list;
    private File alpha, bravo, charlie, delta;

    /**
     * Sizes delta < alpha < bravo < charlie; dates bravo < delta < alpha < charlie; delta is in an
     * old save folder; charlie, recorded last, is the recorder's file.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        String save = SoundRecorderPreferenceActivity.getChangSavePath(app);
        File old = new File(app.getExternalFilesDir(null), "old");
        // Registers the old folder under the key the list reads old save paths from, so delta is
        // listed too. commit writes it before the activity starts.
        app.getSharedPreferences("location_recorder", 0).edit().putString("path_recorder_old_1", old.getPath()).commit();
        // The second argument is the length in seconds, as charlie's "00:02s" shows later. bravo,
        // a 0.25 s WAV, still outweighs alpha, a 1 s MP3.
        alpha = TestHost.record(new File(save, "alpha.mp3"), 1);
        bravo = TestHost.record(new File(save, "bravo.wav"), 0.25);
        delta = TestHost.record(new File(old, "delta.mp3"), 0.5);
        charlie = TestHost.record(new File(save, "charlie.mp3"), 2);
        // Each file is an hour newer than the one before: bravo, delta, alpha, charlie.
        long t = 1_700_000_000_000L;
        bravo.setLastModified(t);
        delta.setLastModified(t + 3_600_000);
        alpha.setLastModified(t + 7_200_000);
        charlie.setLastModified(t + 10_800_000);
    }

    private void open() {
        list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of the list shown, as laid out on screen. */
    public static View row(Activity list, int i) {
        ListView view = list.findViewById(R.id.listview_file);
        // In select mode the plain list is hidden and the check-box list takes its place.
        if (view.getVisibility() != View.VISIBLE) view = list.findViewById(R.id.listview_file_select);
        // Measuring and laying out at 480 × 2000 makes the ListView create its row views. The four
        // rows these tests list all fit in that height.
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        return view.getChildAt(i);
    }

    private String count() {
        return text(list.getWindow().getDecorView(), R.id.total_files);
    }

    /** Opens the top menu, then its entries ids. */
    private void menu(int... ids) {
        click(list, R.id.image_sort);
        for (int id : ids) click(list, id);
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Uses whichever list row picked, so it also works in select mode.
        ListView view = (ListView) row(list, 0).getParent();
        for (int i = 0; i < view.getChildCount(); i++) names.add(text(view.getChildAt(i), R.id.tv_file_name));
        return names;
    }

    private Dialog rowMenu(int i) {
        click(row(list, i), R.id.image__row_menu);
        return ShadowDialog.getLatestDialog();
    }

    private void rename(String name) {
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_file_name)).setText(name);
        click(rename, R.id.btn_ok);
    }

    private Object shared(String extra) {
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joins the action and the extra with a space so a test compares one string; for several
        // files the extra prints as a list.
        return send.getAction() + " " + send.getExtras().get(extra);
    }

    @Test
    public void listsTheFourNewestFirstWithoutTheFileBeingRecorded() {
        // The tone never ends, so the recorder below is still writing when the list opens.
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        Recorder recorder = new Recorder(app);
        recorder.startRecording("echo", ".mp3", -1, MediaRecorder.AudioSource.MIC, 44100, 128, 5, 1f, false);
        open();
        recorder.stopRecording();
        // echo, still being recorded, is left out, and the rest come newest first.
        assertEquals(Arrays.asList("charlie.mp3", "alpha.mp3", "delta.mp3", "bravo.wav"), names());
        assertEquals("[4]", count());
        assertEquals(MainActivity.formatFileSize(charlie.length()), text(row(list, 0), R.id.tv_kb));
        assertEquals("00:02s", text(row(list, 0), R.id.tv_total_time));
        // Opened after recording stops, the list counts echo as well.
        open();
        assertEquals("[5]", count());
    }

    @Test
    public void sortFromTheMenuIsKeptAndSearchFilters() {
        open();
        menu(R.id.layout_menu_sort, R.id.layout_sort_by_name);
        // The list starts newest first, and choosing name keeps that descending direction;
        // choosing it again flips to ascending.
        assertEquals(Arrays.asList("delta.mp3", "charlie.mp3", "bravo.wav", "alpha.mp3"), names());
        menu(R.id.layout_menu_sort, R.id.layout_sort_by_name);
        assertEquals(Arrays.asList("alpha.mp3", "bravo.wav", "charlie.mp3", "delta.mp3"), names());
        // Size keeps the ascending direction now in force: delta is smallest and charlie largest.
        menu(R.id.layout_menu_sort, R.id.layout_sort_by_size);
        assertEquals(Arrays.asList("delta.mp3", "alpha.mp3", "bravo.wav", "charlie.mp3"), names());
        menu(R.id.layout_menu_sort, R.id.layout_sort_descending);
        open();
        // The descending choice survives reopening, and size is still the key.
        assertEquals(Arrays.asList("charlie.mp3", "bravo.wav", "alpha.mp3", "delta.mp3"), names());
        menu(R.id.layout_menu_sort, R.id.layout_sort_by_date);
        menu(R.id.layout_menu_sort, R.id.layout_sort_ascending);
        List<String> byDate = Arrays.asList("bravo.wav", "delta.mp3", "alpha.mp3", "charlie.mp3");
        assertEquals(byDate, names());

        menu(R.id.layout_menu_search);
        ((EditText) list.findViewById(R.id.edt_seach)).setText("LPH");
        assertEquals(Arrays.asList("alpha.mp3"), names());
        assertEquals("[1]", count());
        click(list, R.id.image_delete_search);
        // Clearing the search restores the last sort chosen, not the opening order.
        assertEquals(byDate, names());
    }

    @Test
    public void aTappedRowIsHighlightedPlaysAndTheTopBarActsOnIt() {
        app.getSharedPreferences("vip", 0).edit().putInt("vip", 1).commit();
        open();
        // Row 1 is alpha, the second newest.
        click(row(list, 1), R.id.row_of_list_file);
        assertEquals(app.getColor(R.color.row_selected), ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(app.getColor(R.color.row_normal), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertTrue(ServiceMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_control).getVisibility());

        click(list, R.id.btn_share_top_bar);
        // The top bar acts on the tapped row, alpha, not on row 0.
        assertEquals(Intent.ACTION_SEND + " " + Uri.fromFile(alpha), shared(Intent.EXTRA_STREAM));
        click(list, R.id.btn_rename_top_bar);
        rename("foxtrot");
        // Rename keeps the folder and the .mp3 extension; only the base name is typed.
        File foxtrot = new File(alpha.getParent(), "foxtrot.mp3");
        assertTrue(foxtrot.exists());
        click(list, R.id.btn_delete_top_bar);
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        // Deleting the playing file also stops playback.
        assertFalse(foxtrot.exists() || ServiceMediaPlayer.isPlaying());
        assertEquals("[3]", count());
    }

    @Test
    public void theRowMenuRenamesDeletesDetailsSharesAndCopiesToTheCard() {
        Robolectric.buildActivity(MainActivity.class).setup();
        open();
        Dialog menu = rowMenu(0);
        // The copy-to-card entry stays hidden while no card path is set.
        assertEquals(View.GONE, menu.findViewById(R.id.dialog_view_remove).getVisibility());
        click(menu, R.id.dialog_view_detail);
        String size = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_detail_size);
        // The size line ends with the same text the rows show.
        assertTrue(size, size.endsWith(" " + MainActivity.formatFileSize(charlie.length())));
        click(rowMenu(0), R.id.dialog_share);
        assertEquals(Intent.ACTION_SEND + " " + Uri.fromFile(charlie), shared(Intent.EXTRA_STREAM));

        // "bad/name" is refused for its slash and "alpha" because alpha.mp3 exists, so only "echo"
        // renames charlie.
        for (String name : new String[]{"bad/name", "alpha", "echo"}) {
            click(rowMenu(0), R.id.dialog_rename);
            rename(name);
            assertEquals(name, name.equals("echo"), !charlie.exists());
        }
        File echo = new File(charlie.getParent(), "echo.mp3");
        assertEquals("echo.mp3", names().get(0));
        // MainActivity is told the recorder's file has a new name
        assertEquals(echo.getPath(), RecorderService.getFilePath());

        // Row 3 is bravo, the oldest.
        click(rowMenu(3), R.id.dialog_delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        assertFalse(bravo.exists());
        assertEquals("[3]", count());

        File card = new File(app.getExternalFilesDir(null), "card");
        card.mkdirs();
        RecorderService.pathExtSDCard = card.getPath();
        // Runs AsyncTask work inline, so the copy has finished by the time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first pass copies echo to the card; the second finds it already there and shows the
        // file-exists warning.
        for (int i = 0; i < 2; i++) {
            menu = rowMenu(0);
            assertEquals(View.VISIBLE, menu.findViewById(R.id.dialog_view_remove).getVisibility());
            click(menu, R.id.dialog_view_remove);
        }
        assertEquals(echo.length(), new File(card, "echo.mp3").length());
        assertEquals(app.getString(R.string.title_warning_file_exist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void multiSelectDeletesTheCheckedFilesOrSharesAll() {
        open();
        menu(R.id.layout_menu_delete);
        assertEquals(View.VISIBLE, list.findViewById(R.id.listview_file_select).getVisibility());
        // Rows 0 and 3 are charlie and bravo.
        click(row(list, 0), R.id.checkbox_row);
        click(row(list, 3), R.id.checkbox_row);
        click(list, R.id.btn_ok_list);
        // The confirm dialog's OK deletes only the checked files.
        click(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        assertFalse(charlie.exists() || bravo.exists());
        assertEquals(Arrays.asList("alpha.mp3", "delta.mp3"), names());

        // Pressed again after the deletion, the same button shares both listed files in one
        // multiple-send intent.
        click(list, R.id.btn_ok_list);
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " " + Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(delta)), shared(Intent.EXTRA_STREAM));
    }

    @Test
    public void feedbackShowsOnceThenRemoveAdsOnTheFourthOpeningAfterIt() {
        for (int i = 1; i <= 6; i++) {
            open();
            // Shown dialogs accumulate across openings. The feedback prompt comes on the first,
            // nothing new until the fifth adds the remove-ads dialog, and the sixth adds none.
            assertEquals("opening " + i, i < 5 ? 1 : 2, ShadowDialog.getShownDialogs().size());
        }
        // The latest AlertDialog is still the prompt, since the remove-ads dialog is a plain
        // Dialog.
        assertEquals(app.getString(R.string.mail_prompt_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The remove-ads dialog's OK opens this package's store page.
        click(ShadowDialog.getShownDialogs().get(1), R.id.btn_ok);
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        // The remove-ads label on the screen opens that same page.
        click(list, R.id.tv_remove_ads);
        assertEquals(store.getData(), shadowOf(list).getNextStartedActivity().getData());
    }
}
