/*
 * Tests the cut editor on real recordings made by the app's own recorders through TestHost.record,
 * one WAV and one MP3. The cut helper opens RingtoneEditActivity with an edit intent, types the
 * start and end seconds and presses Save. The result helper then checks the editor finished with
 * RESULT_OK and opens the file named in its "result" extra. The WAV test checks header and sample
 * bytes exactly. The MP3 test goes through the list's menu and back to playback. The range test
 * covers refused input, clamping and Back.
 */
package com.dortazo.recordaudiohighqualitynew.ringdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.FilePlayActivity;
import com.dortazo.recordaudiohighqualitynew.ListFileActivity;
import com.dortazo.recordaudiohighqualitynew.ListFileActivityTest;
import com.dortazo.recordaudiohighqualitynew.R;
import com.dortazo.recordaudiohighqualitynew.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The cut editor on recordings the app made. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    private Application app;
    private String save;

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        // The save folder is both where recordings are made and where cuts land, so the range test
        // can count the files in it.
        save = SoundRecorderPreferenceActivity.getChangSavePath(app);
    }

    /** Opens the editor as the list does, sets the range and presses Save. */
    private RingtoneEditActivity cut(Intent edit, String start, String end) {
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_cut_start)).setText(start);
        ((EditText) editor.findViewById(R.id.edt_cut_end)).setText(end);
        editor.findViewById(R.id.btn_cut_save).performClick();
        // Save's work ends on the main looper, so the looper is idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private Intent edit(File file) {
        // The file path itself is the intent's data URI, with the editor named explicitly.
        return new Intent(Intent.ACTION_EDIT, Uri.parse(file.getPath())).setClassName(app, RingtoneEditActivity.class.getName());
    }

    private File result(Activity editor) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return new File(shadowOf(editor).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cuttingOneToThreeSecondsOfAWavGivesATwoSecondWav() throws IOException {
        File wav = TestHost.record(new File(save, "voice.wav"), 5);
        RingtoneEditActivity editor = cut(edit(wav), "1", "3");
        assertEquals(app.getString(R.string.cut_duration, 5.0), ((TextView) editor.findViewById(R.id.tv_cut_duration)).getText().toString());
        File out = result(editor);
        assertEquals(wav.getParent(), out.getParent());
        byte[] source = Files.readAllBytes(wav.toPath());
        byte[] cut = Files.readAllBytes(out.toPath());
        // 2 s × 44100 samples × 2 bytes (16-bit mono) = 176400 data bytes.
        int data = 2 * 44100 * 2;
        assertEquals(44 + data, cut.length);
        assertEquals("RIFF", new String(cut, 0, 4));
        ByteBuffer h = ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field counts everything after its first 8 bytes: 36 header bytes plus the
        // data, here 176436.
        assertEquals(36 + data, h.getInt(4));
        assertEquals(data, h.getInt(40));
        // the format part of the header is the recording's own: PCM mono 44.1 kHz 16 bit
        assertArrayEquals(Arrays.copyOfRange(source, 8, 40), Arrays.copyOfRange(cut, 8, 40));
        // The cut must be the source's samples starting 1 s in: 44100 × 2 = 88200 bytes past the
        // 44-byte header.
        assertArrayEquals(Arrays.copyOfRange(source, 44 + 88200, 44 + 88200 + data), Arrays.copyOfRange(cut, 44, cut.length));
        assertEquals(2000, RingtoneEditActivity.durationMs(out));
    }

    @Test
    public void cuttingAnMp3FromTheListGivesAboutTwoSecondsAndPlaysIt() {
        TestHost.record(new File(save, "voice.mp3"), 5);
        app.getSharedPreferences("vip", 0).edit().putInt("vip", 1).commit();
        ListFileActivity list = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        ListFileActivityTest.click(ListFileActivityTest.row(list, 0), R.id.image__row_menu);
        ListFileActivityTest.click(ShadowDialog.getLatestDialog(), R.id.dialog_cut);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        RingtoneEditActivity editor = cut(request.intent, "1", "3");
        File out = result(editor);
        assertTrue(out.getName().endsWith(".mp3"));
        // An MP3 cut is checked only to within 60 ms.
        assertEquals(2000, RingtoneEditActivity.durationMs(out), 60);
        // Expects about 16000 bytes per second of output, so 32000 bytes for 2 s, give or take
        // 840.
        assertEquals(2 * 16000, out.length(), 840);

        // Handing the editor's result back to the list makes the list start playback of the new
        // file.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getPath(), play.getStringExtra("extra_string_file_path"));
    }

    @Test
    public void theRangeMustStartBeforeItsEndAndEndsAtTheFileEnd() {
        File wav = TestHost.record(new File(save, "voice.wav"), 2);
        // Refused ranges: an empty one, one whose end comes before its start, and a start that is
        // not a number.
        for (String[] range : new String[][]{{"1", "1"}, {"1.5", "0.5"}, {"x", "1"}}) {
            RingtoneEditActivity editor = cut(edit(wav), range[0], range[1]);
            assertEquals(app.getString(R.string.cut_bad_range), ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
        // Refused ranges write nothing: only the source recording is in the folder.
        assertEquals(1, new File(save).list().length);
        // An end past the file is clamped to the file's end: 0.5 to 2 s gives 1500 ms.
        assertEquals(1500, RingtoneEditActivity.durationMs(result(cut(edit(wav), "0.5", "60"))));

        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, edit(wav)).setup().get();
        editor.findViewById(R.id.btn_cut_back).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
