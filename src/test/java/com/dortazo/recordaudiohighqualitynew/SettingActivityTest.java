/*
 * Drives the settings screen under Robolectric and checks that each row's choice reaches the
 * screens and recordings that use it. Setup gives every test a fresh device through TestHost and a
 * resumed SettingActivity. Child screens (gain, folder tree, file name) are built from the intent
 * the settings screen starts. Their result intent is handed back with receiveResult, so the
 * settings screen sees the same round trip a real return would give. Some checks then start
 * MainActivity or ListFileActivity and make a short recording to confirm the stored preference is
 * used.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.treeview.TreeViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import unnamed.FileItem;
import unnamed.FileListAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The controller drives SettingActivity's lifecycle (pause and resume below); setting is the
     * resumed activity it holds.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity setting;

    @Before
    public void setUp() {
        // Must run before the activity is built: it grants permissions, mounts storage, makes the
        // recorder services bindable and clears static state that Robolectric keeps from earlier
        // tests.
        TestHost.setUp();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
    }

    /** Format, gain and keep-screen rows, then the main screen's 16 kHz choice: a 16 kHz WAV. */
    @Test
    public void rowsChangeTheMainScreenAndTheNextRecording() throws Exception {
        TextView format = setting.findViewById(R.id.tv_setting_format);
        format.performClick();
        assertEquals("Format: WAV", format.getText().toString());
        // The keep-screen checkbox is only checked later, through the window flag of a freshly
        // built MainActivity.
        setting.findViewById(R.id.cb_setting_keep_screen).performClick();

        setting.findViewById(R.id.tv_setting_gain).performClick();
        // Clicking the gain row only records a started intent; the gain screen is built from that
        // intent so it gets the same extras.
        MicroAudjustActivity micro = Robolectric.buildActivity(MicroAudjustActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        micro.findViewById(R.id.rad_button_handle).performClick();
        ((SeekBar) micro.findViewById(R.id.progress_seekbar_micro_audjust)).setProgress(7);
        // The gain row shows the new value only after a pause and resume, as when the user comes
        // back from the gain screen.
        controller.pause().resume();
        TextView gain = setting.findViewById(R.id.tv_setting_gain);
        assertEquals("Microphone gain: 7 dB", gain.getText().toString());
        micro.findViewById(R.id.rad_button_auto).performClick();
        controller.pause().resume();
        // Auto mode is stored as a gain of 0.
        assertEquals(0, SoundRecorderPreferenceActivity.getDbGain(setting));
        assertEquals("Microphone gain: Auto", gain.getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        TextView rate = main.findViewById(R.id.tv_frame_rate);
        rate.performClick();
        // The frame-rate choices live in the dialog the rate row opens, so the latest shown dialog
        // is searched.
        ShadowDialog.getLatestDialog().findViewById(R.id.rad_button_frame_rate_16kHz).performClick();
        assertEquals(16000, SoundRecorderPreferenceActivity.getSampleRate(main));
        assertEquals("16 kHz", rate.getText().toString());

        recordBriefly(main);
        File wav = new File(RecorderService.getFilePath());
        assertTrue(wav.getName().endsWith(".wav"));
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.seek(24);
            // Offset 24 of a standard WAV header holds the sample rate as a little-endian int.
            // RandomAccessFile.readInt reads big-endian, so the bytes are reversed: 16000 is
            // stored as 80 3E 00 00.
            assertEquals(16000, Integer.reverseBytes(in.readInt()));
        }
    }

    /** The tree's folder becomes the save folder; the old one is still listed; Default; a failed folder. */
    @Test
    public void saveFolderFromTheTree() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File music = new File(storage, "Music");
        assertTrue(new File(music, "Live").mkdirs());
        File blocked = new File(storage, "Blocked");
        assertTrue(blocked.mkdirs());
        // The default folder is captured before any change and is used at the end for the listing
        // check and the Default button.
        String oldFolder = SoundRecorderPreferenceActivity.getPathDefault(setting);

        setting.findViewById(R.id.tv_setting_folder).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        TreeViewActivity tree = Robolectric.buildActivity(TreeViewActivity.class, pick).setup().get();
        View root = tree.getWindow().getDecorView();
        // The storage row adds its free space (one decimal and an optional K, M, G or T unit) and
        // a remaining recording time as h:mm:ss.
        assertTrue(row(root, "Internal storage").matches(
                "Internal storage \\(\\d+\\.\\d [KMGT]?B available \\d+:\\d\\d:\\d\\d left\\)"));
        View ok = tree.findViewById(R.id.btn_ok_folder);
        // OK stays disabled until a folder row is picked.
        assertFalse(ok.isEnabled());
        find(root, "Internal storage").performClick();
        // Children appear only when their parent is expanded: Live is hidden until Music is
        // clicked.
        assertFalse(find(root, "Live").isShown());
        find(root, "Music").performClick();
        assertTrue(find(root, "Live").isShown());
        assertEquals(music.getPath(), ((TextView) tree.findViewById(R.id.status_bar)).getText().toString());
        assertTrue(ok.isEnabled());
        ok.performClick();
        // OK does not return Music itself but creates a VoiceRecorder folder inside it and returns
        // that path.
        File target = new File(music, "VoiceRecorder");
        assertTrue(target.isDirectory());
        // The result is read only after the confirmation dialog's Close button has been clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        Intent result = shadowOf(tree).getResultIntent();
        assertEquals(target.getPath(), result.getStringExtra("location path"));

        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(target.getPath(), SoundRecorderPreferenceActivity.getChangSavePath(setting));
        // Accepting the result also updates the recorder service's static location, as well as the
        // preference and the row text.
        assertEquals(target.getPath(), RecorderService.pathLocationTemp);
        assertEquals("Save folder: " + target.getPath(),
                ((TextView) setting.findViewById(R.id.tv_setting_folder)).getText().toString());
        // A file placed in the previous default folder must still show up in the list after the
        // save folder changed.
        assertTrue(new File(oldFolder).mkdirs() && new File(oldFolder, "before.mp3").createNewFile());
        Robolectric.buildActivity(ListFileActivity.class).setup();
        boolean listed = false;
        // FileListAdapter.files is the static list the built ListFileActivity filled.
        for (FileItem item : FileListAdapter.files) listed |= item.getFile().getName().equals("before.mp3");
        assertTrue(listed);

        tree = Robolectric.buildActivity(TreeViewActivity.class, pick).setup().get();
        root = tree.getWindow().getDecorView();
        // Blocked is swapped for a plain file of the same name, so creating VoiceRecorder inside
        // it fails.
        assertTrue(blocked.delete() && blocked.createNewFile());
        find(root, "Blocked").performClick();
        tree.findViewById(R.id.btn_ok_folder).performClick();
        assertEquals(setting.getString(R.string.can_not_creat_folder), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_path_folder)).getText().toString());
        tree.findViewById(R.id.btn_defaul_folder).performClick();
        // Default returns the folder that was current before this test changed it.
        assertEquals(oldFolder, shadowOf(tree).getResultIntent().getStringExtra("location path"));
    }

    /** path_recorder_old_1..3: newest first, no folder twice, the oldest dropped, no push for the same folder. */
    @Test
    public void oldFoldersShift() {
        String d = SoundRecorderPreferenceActivity.getPathDefault(setting);
        for (String path : new String[]{"/a", "/b", "/a", "/c", "/c"}) choose(path);
        // Worked trace of the expected history: choosing /a, /b, /a, /c leaves /a, /b, d. The last
        // /c is the same folder again and pushes nothing, and the repeated /a appears only once.
        // Choosing /e then puts /c in front, and d, the oldest, falls off.
        assertArrayEquals(new String[]{"/a", "/b", d}, oldFolders());
        choose("/e");
        assertArrayEquals(new String[]{"/c", "/a", "/b"}, oldFolders());
    }

    /** File name row: PrefixNameActivity refuses "a/b", then takes "talk", which the row shows. */
    @Test
    public void fileNamePrefix() {
        TextView name = setting.findViewById(R.id.tv_setting_name);
        name.performClick();
        Intent ask = shadowOf(setting).getNextStartedActivity();
        // The timer extra must be four digits followed by five groups of an underscore and two
        // digits.
        assertTrue(ask.getStringExtra("value_timer").matches("\\d{4}(_\\d\\d){5}"));
        PrefixNameActivity prefix = Robolectric.buildActivity(PrefixNameActivity.class, ask).setup().get();
        prefix.findViewById(R.id.rad_button_prefix).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edt_prefix_name);
        edit.setText("a/b");
        dialog.findViewById(R.id.btn_ok).performClick();
        // A name with a slash is refused with a toast and the screen stays open.
        assertEquals(prefix.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertFalse(prefix.isFinishing());
        edit.setText("talk");
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, shadowOf(prefix).getResultIntent());
        assertEquals("File name: talk", name.getText().toString());
    }

    /** Prefix mode left by Cancel names the next recording with the default word. */
    @Test
    public void prefixModeLeftByCancelUsesTheDefaultWord() {
        TextView name = setting.findViewById(R.id.tv_setting_name);
        name.performClick();
        Intent ask = shadowOf(setting).getNextStartedActivity();
        PrefixNameActivity prefix = Robolectric.buildActivity(PrefixNameActivity.class, ask).setup().get();
        prefix.findViewById(R.id.rad_button_prefix).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancel only closes the dialog; Back then ends the prefix screen, and its result intent
        // is handed back as it stands.
        prefix.onBackPressed();
        shadowOf(setting).receiveResult(ask, Activity.RESULT_OK, shadowOf(prefix).getResultIntent());
        assertEquals("File name: Recording", name.getText().toString());

        recordBriefly(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The default word is used as the whole name, with no suffix added before .mp3.
        assertEquals("Recording.mp3", new File(RecorderService.getFilePath()).getName());
    }

    /** Records a fed tone for 0.3 s from the main screen's record button. */
    private static void recordBriefly(MainActivity main) {
        // The tone is paced to real time with no sample limit, so the microphone keeps delivering
        // while the main looper advances.
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        View record = main.findViewById(R.id.btn_record_start);
        record.performClick();
        // Real time passes for the recording threads while the main looper's clock is moved on by
        // the same amount.
        TestHost.wait(300);
        record.performClick();
    }

    private void choose(String path) {
        Intent pick = new Intent(setting, TreeViewActivity.class);
        // The request must be started for result first so that receiveResult has a matching
        // request to answer (code 1).
        setting.startActivityForResult(pick, 1);
        // The path goes back under the same "location path" extra the tree screen uses.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location path", path));
    }

    private String[] oldFolders() {
        // Mode 0 is the private mode; missing keys come back null, so unused slots show as null in
        // the array.
        SharedPreferences prefs = setting.getSharedPreferences("location_recorder", 0);
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) paths[i] = prefs.getString("path_recorder_old_" + (i + 1), null);
        return paths;
    }

    /** The tree row whose name starts with text. */
    private static View find(View view, String text) {
        // Depth-first search in child order: the first TextView with id node_value whose text
        // starts with the given text wins, and its parent row is returned. The match is on a
        // prefix so that rows with added text, like the storage row, can be found by name. Returns
        // null when nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        } else if (view.getId() == R.id.node_value && ((TextView) view).getText().toString().startsWith(text)) {
            return (View) view.getParent();
        }
        return null;
    }

    private static String row(View root, String text) {
        // Gives the row's full text, including any added free-space text. It throws if no row
        // matches, because find then returns null.
        return ((TextView) find(root, text).findViewById(R.id.node_value)).getText().toString();
    }
}
