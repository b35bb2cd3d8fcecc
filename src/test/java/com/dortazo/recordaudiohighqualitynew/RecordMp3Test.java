/*
 * Records MP3 through MainActivity with a microphone fed by TestHost and checks the saved file,
 * the labels, the notification, the names, renaming and the failure paths. TestHost.fed counts the
 * samples handed to the recorder; divided by 44100 it gives the seconds each test expects, which
 * decodedSeconds compares with the length the jump3r decoder finds in the file. Start and stop are
 * the same button, so a test presses it twice to make a file. RecordWavTest imports the click and
 * text helpers from here.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioRecord;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.wav.WAVRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/** Recording MP3 from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordMp3Test {
    private Application app;
    /**
     * Default save folder; tests that count its entries expect it to hold only what the test made.
     */
    private File dir;

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        dir = new File(SoundRecorderPreferenceActivity.getPathDefault(app));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestHost.wait(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Seconds of audio the MP3 decodes to; frames that don't decode end the count. */
    static double decodedSeconds(File mp3) throws Exception {
        byte[] data = Files.readAllBytes(mp3.toPath());
        // The decoder needs its Interface and Common modules, and the Interface its VBRTag, before
        // hip_decode_init, so this wiring comes first.
        MPGLib decoder = new MPGLib();
        Interface in = new Interface();
        Common common = new Common();
        decoder.setModules(in, common);
        in.setModules(new VBRTag(), common);
        MPGLib.mpstr_tag stream = decoder.hip_decode_init();
        short[] pcm = new short[4608];
        MP3Data info = new MP3Data();
        // The first call takes the data and reads the first header.
        long samples = decoder.hip_decode1_headers(stream, data, data.length, pcm, pcm, info);
        // Later calls pass a length of 0, adding no data and draining frames from what the first
        // call buffered; the loop ends on the first call that yields no samples, and e.g. 220500
        // samples at 44100 Hz return 5.0 s.
        for (int n; (n = decoder.hip_decode1_headers(stream, data, 0, pcm, pcm, info)) > 0; ) {
            samples += n;
        }
        // info.stereo holds the channel count the decoder read, so 1 means a mono file.
        assertEquals(1, info.stereo);
        return (double) samples / info.samplerate;
    }

    @Test
    public void recordPauseResumeStopAndRename() throws Exception {
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_record_start);
        // After 3 s the label may read 00:02 to 00:04, which leaves room for when the timer ticks;
        // with 00:03 the size label must equal formatFileSize(48000).
        TestHost.wait(3000);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(RecorderService.NOTIFICATION_ID));
        String elapsed = text(main, R.id.tv_elapse_time);
        assertTrue(elapsed, elapsed.matches("00:0[2-4]"));
        // 128 kbps: 16000 bytes a second.
        assertEquals(MainActivity.formatFileSize(16000L * Integer.parseInt(elapsed.substring(3))),
                text(main, R.id.tv_record_file_size));
        File mp3 = new File(RecorderService.getFilePath());
        long beforePause = TestHost.fed.get();
        // btn_pause_record toggles: this click pauses and the later click on the same button
        // resumes.
        click(main, R.id.btn_pause_record);
        TestHost.wait(200);
        // The 200 ms wait lets a write in progress finish; from then on the length must not grow
        // during the next 800 ms.
        long paused = mp3.length();
        TestHost.wait(800);
        assertEquals(paused, mp3.length());
        long beforeResume = TestHost.fed.get();
        click(main, R.id.btn_pause_record);
        TestHost.wait(2000);
        click(main, R.id.btn_record_start);
        // What the microphone gave less the pause (the encoder adds about 0.04 s).
        double recorded = (beforePause + TestHost.fed.get() - beforeResume) / 44100.0;

        assertEquals(1, dir.list().length);
        assertTrue(mp3.getName().endsWith(".mp3") && mp3.getParentFile().equals(dir));
        // About 3 s before the pause and 2 s after it were fed, so at least 4.9 s shows both
        // stretches were recorded, and the decoded length must be within 0.15 s of it.
        assertTrue(recorded >= 4.9);
        assertEquals(recorded, decodedSeconds(mp3), 0.15);
        long size = mp3.length();

        // Stopping opens the rename dialog, and its OK button is tried with three names in turn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_file_name);
        // A name with a slash is refused with a toast and the dialog stays open.
        name.setText("a/b");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.can_not_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A name already used by another file brings a warning and leaves the recording where it
        // is.
        assertTrue(new File(dir, "taken.mp3").createNewFile());
        name.setText("taken");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.title_warning_file_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(dialog.isShowing() && mp3.exists());
        name.setText("song");
        // A free name closes the dialog and moves the file with its size unchanged, and both
        // recorder services then report the new path.
        dialog.findViewById(R.id.btn_ok).performClick();
        File song = new File(dir, "song.mp3");
        assertFalse(dialog.isShowing() || mp3.exists());
        assertEquals(size, song.length());
        assertEquals(song.getPath(), RecorderService.getFilePath());
        assertEquals(song.getPath(), WAVRecordService.getFilePath());
    }

    @Test
    public void namesFollowPrefixCounterOrDate() throws Exception {
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        // With the prefix on, memo.mp3 is still free for the first recording; memo_1.mp3 exists,
        // so the second becomes memo_2.mp3.
        SoundRecorderPreferenceActivity.setIsPrefix(app, true);
        SoundRecorderPreferenceActivity.setPrefixFile(app, "memo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dir.mkdirs();
        assertTrue(new File(dir, "memo_1.mp3").createNewFile());
        String[] expected = {"memo.mp3", "memo_2.mp3", "\\d{4}(_\\d\\d){5}\\.mp3"};
        for (int i = 0; i < expected.length; i++) {
            // From the third recording the prefix is off, and the name must be four digits
            // followed by five groups of an underscore and two digits.
            if (i == 2) SoundRecorderPreferenceActivity.setIsPrefix(app, false);
            click(main, R.id.btn_record_start);
            // The second click stops at once, and even that short recording must leave a non-empty
            // file.
            click(main, R.id.btn_record_start);
            File file = new File(RecorderService.getFilePath());
            assertTrue(file.getName(), file.getName().matches(expected[i]) && file.length() > 0);
            // The same name keeps the file.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_ok).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.file_was_saved)));
            assertFalse(dialog.isShowing());
            assertTrue(file.exists());
        }
    }

    @Test
    public void noRoomOrNoFolderStartsNothing() throws Exception {
        // /proc is a file system with no free bytes.
        SoundRecorderPreferenceActivity.setChangSavePath(app, "/proc/VoiceRecorder");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Zero free bytes reads as 0 B with no time left, and pressing start brings the
        // storage-full dialog instead of a recording.
        assertEquals("Free: 0 B (00:00 left)", text(main, R.id.recoder_remain));
        click(main, R.id.btn_record_start);
        assertEquals(app.getString(R.string.storage_is_full),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(RecorderService.isRecording());

        // A plain file named blocker sits where the save path needs a folder, so VoiceRecorder
        // under it cannot be made.
        File blocker = new File(dir.getParentFile(), "blocker");
        assertTrue(blocker.createNewFile());
        SoundRecorderPreferenceActivity.setChangSavePath(app, blocker + "/VoiceRecorder");
        click(main, R.id.btn_record_start);
        assertFalse(RecorderService.isRecording());
        Dialog sdCard = ShadowDialog.getLatestDialog();
        // Choosing phone storage closes the dialog and resets the save path to the default.
        sdCard.findViewById(R.id.btn_phone_storage).performClick();
        assertFalse(sdCard.isShowing());
        assertEquals(SoundRecorderPreferenceActivity.getPathDefault(app), SoundRecorderPreferenceActivity.getChangSavePath(app));
    }

    @Test
    public void incomingCallEndsRecordingAndKeepsIt() throws Exception {
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_record_start);
        TestHost.wait(1000);
        // A ringing phone-state broadcast stops the recording, and the elapsed label then stays
        // the same over the next 1.1 s.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        TestHost.wait(100);
        assertFalse(RecorderService.isRecording());
        String elapsed = text(main, R.id.tv_elapse_time);
        TestHost.wait(1100);
        assertEquals(elapsed, text(main, R.id.tv_elapse_time));
        // The file must hold all that was fed before the call, at least 0.9 s of the 1 s recorded.
        double recorded = TestHost.fed.get() / 44100.0;
        assertTrue(recorded >= 0.9);
        assertEquals(recorded, decodedSeconds(new File(RecorderService.getFilePath())), 0.15);
    }

    @Test
    public void aReopenedMainScreenStopsTheRecording() throws Exception {
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        click(first.get(), R.id.btn_record_start);
        TestHost.wait(1000);
        // The first screen is destroyed during the recording; the new screen's start button stops
        // it, and the file must match every sample fed.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.wait(500);
        click(main, R.id.btn_record_start);
        assertFalse(RecorderService.isRecording());
        assertEquals(TestHost.fed.get() / 44100.0, decodedSeconds(new File(RecorderService.getFilePath())), 0.15);
    }

    @Test
    public void takenMicrophoneWarnsAndDeletesTheFile() {
        // Every read from the microphone returns ERROR_INVALID_OPERATION.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both extension values are tried; RecordWavTest uses 1 for WAV.
        for (int extension = 0; extension <= 1; extension++) {
            SoundRecorderPreferenceActivity.setExtension(app, extension);
            click(main, R.id.btn_record_start);
            TestHost.wait(200);
            assertEquals(app.getString(R.string.noti_conflict_recorder),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertFalse(RecorderService.isRecording());
            // The folder stays empty, so the failed start leaves no file behind.
            assertEquals(0, dir.list().length);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Dismissing and resetting clears the shadow's latest dialog, so the second pass reads
            // its own warning.
            ShadowAlertDialog.reset();
        }
    }
}
