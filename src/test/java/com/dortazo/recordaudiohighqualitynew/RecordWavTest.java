/*
 * Records WAV, the format setUp selects with extension 1, both through MainActivity and directly
 * through WAVRecordService. wavData checks each file's fixed 44-byte mono 16-bit header and
 * returns the samples behind it, so sample counts come from remaining() / 2. The counts are
 * compared with TestHost.fed, the samples handed to the recorder, with a tolerance of 1600
 * samples, 0.1 s at 16000 Hz.
 */
package com.dortazo.recordaudiohighqualitynew;

import static com.dortazo.recordaudiohighqualitynew.RecordMp3Test.click;
import static com.dortazo.recordaudiohighqualitynew.RecordMp3Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.View;

import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.dortazo.recordaudiohighqualitynew.wav.WAVRecordService;
import com.dortazo.recordaudiohighqualitynew.wav.WavRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Recording WAV when the format setting is WAV. */
@RunWith(RobolectricTestRunner.class)
public class RecordWavTest {
    private Application app;

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        SoundRecorderPreferenceActivity.setExtension(app, 1);
    }

    /** The file's header checked as mono 16-bit PCM at rate; returns its samples. */
    private static ByteBuffer wavData(File wav, int rate) throws Exception {
        // RIFF fields are little-endian, so this order makes getInt and getShort read them as
        // written.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int size = b.capacity();
        assertEquals("RIFF", new String(b.array(), 0, 4));
        // The RIFF size leaves out its own 8 bytes and the data size leaves out all 44 header
        // bytes, so both tie the header to the file length.
        assertEquals(size - 8, b.getInt(4));
        assertEquals("WAVEfmt ", new String(b.array(), 8, 8));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20)); // PCM
        assertEquals(1, b.getShort(22)); // mono
        assertEquals(rate, b.getInt(24));
        // Byte rate and block align follow from mono 16-bit samples: at 16000 Hz that is 32000
        // bytes a second and 2 bytes a sample.
        assertEquals(rate * 2, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(b.array(), 36, 4));
        assertEquals(size - 44, b.getInt(40));
        b.position(44);
        // slice() starts at byte 44 but comes back big-endian, so the order is set again.
        return b.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void recordPauseReopenResumeStop() throws Exception {
        SoundRecorderPreferenceActivity.setSampleRate(app, 16000);
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        click(first.get(), R.id.btn_record_start);
        TestHost.wait(2000);
        assertTrue(RecorderService.isRecording());
        WavRecorder recorder = WAVRecordService.getRecorder();
        // While recording, samples go to a .temp file next to the target .wav; it must stop
        // growing during the pause and be gone after the stop.
        File temp = new File(recorder.getFilePath().replace(".wav", ".temp"));
        long beforePause = TestHost.fed.get();
        click(first.get(), R.id.btn_pause_record);
        assertEquals(3, recorder.getState());
        TestHost.wait(200);
        long paused = temp.length();

        // The user leaves and comes back: the new screen shows the paused recording.
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new screen reads the paused recording from the service, so its label shows 1 to 3 s
        // and does not advance.
        String elapsed = text(main, R.id.tv_elapse_time);
        assertTrue(elapsed, elapsed.matches("00:0[1-3]"));
        TestHost.wait(400);
        assertEquals(View.GONE, main.findViewById(R.id.btn_pause_record).getVisibility());
        assertFalse(main.findViewById(R.id.btn_play_current_record).isEnabled());
        assertEquals(elapsed, text(main, R.id.tv_elapse_time));
        assertEquals(paused, temp.length());

        long resumed = TestHost.fed.get();
        // The pause button, though hidden on the new screen, still resumes the recording when
        // clicked.
        click(main, R.id.btn_pause_record);
        TestHost.wait(1000);
        assertNotEquals(elapsed, text(main, R.id.tv_elapse_time));
        click(main, R.id.btn_record_start);
        long stopped = TestHost.fed.get();

        File wav = new File(WAVRecordService.getFilePath());
        assertEquals(recorder.getFilePath(), wav.getPath());
        assertTrue(wav.getName().endsWith(".wav") && wav.exists() && !temp.exists());
        int samples = wavData(wav, 16000).remaining() / 2;
        // Expected samples are those fed before the pause plus those fed between resume and stop,
        // e.g. 32000 + 16000 = 48000, and the file needs at least 3 s less 0.1 s, 46400 samples.
        assertEquals(beforePause + stopped - resumed, samples, 1600);
        assertTrue(samples >= 3 * 16000 - 1600);
    }

    /** The elapsed label counts a WAV recording like an MP3 one, from 00:00. */
    @Test
    public void elapsedLabelCountsFromZero() {
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_record_start);
        TestHost.wait(200);
        // 200 ms in, the label still reads 00:00, and after 1.3 s it reads 00:01.
        assertEquals("00:00", text(main, R.id.tv_elapse_time));
        TestHost.wait(1100);
        assertEquals("00:01", text(main, R.id.tv_elapse_time));
        click(main, R.id.btn_record_start);
    }

    /** Start pressed before the microphone is allowed: once it is, a WAV recording starts. */
    @Test
    public void grantingTheMicrophoneStartsTheWavRecording() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        TestHost.feedTone(8000, true, Long.MAX_VALUE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_record_start);
        assertFalse(RecorderService.isRecording());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission callback itself starts the recording with no second click; the later
        // click stops it.
        main.onRequestPermissionsResult(2369, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestHost.wait(500);
        click(main, R.id.btn_record_start);
        // With no sample rate set, the header must show 44100 Hz.
        assertTrue(wavData(new File(WAVRecordService.getFilePath()), 44100).remaining() > 0);
    }

    @Test
    public void manualGainScalesAndClamps() throws Exception {
        SoundRecorderPreferenceActivity.setIsHandler(app, true);
        // A gain of 10 scales each sample by √10 ≈ 3.162, the amplitude factor of 10 dB.
        SoundRecorderPreferenceActivity.setDbGain(app, 10);
        TestHost.feedTone(12000, true, 800);
        String path = app.getExternalFilesDir(null) + "/gain";
        // Called directly, the service adds .wav to the path it is given and records at 8000 Hz,
        // so all 800 fed samples land in the file.
        WAVRecordService.startRecording(app, path, MediaRecorder.AudioSource.MIC, 8000);
        TestHost.sleep(300);
        WAVRecordService.stopRecording(app);
        ByteBuffer data = wavData(new File(path + ".wav"), 8000);
        assertEquals(800, data.remaining() / 2);
        for (int i = 0; i < 800; i++) {
            short fed = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            // Scaled samples are clamped to the 16-bit range: at i = 1 the fed value 4064 becomes
            // about 12851, while a peak near 12000 would give about 37947 and is cut to 32767; the
            // tolerance of 1 allows for rounding.
            double expected = Math.max(-32768, Math.min(32767, fed * Math.sqrt(10)));
            assertEquals(expected, data.getShort(), 1);
        }
    }
}
