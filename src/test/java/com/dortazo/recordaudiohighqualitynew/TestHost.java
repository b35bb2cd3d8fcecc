package com.dortazo.recordaudiohighqualitynew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;
import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.mediaplayer.ServiceMediaPlayer;
import com.dortazo.recordaudiohighqualitynew.wav.WAVRecordService;
import com.dortazo.recordaudiohighqualitynew.wav.WavRecorder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.FileListAdapter;
import unnamed.FlagStore;

/**
 * Does the host's part around the app under Robolectric: what Android does (permissions granted,
 * storage mounted, services created and bound, a microphone) and nothing of the app's own work.
 */
public final class TestHost {
    /** Samples the microphone has handed out since the last feedTone. */
    public static final AtomicLong fed = new AtomicLong();

    private TestHost() {
    }

    /** A fresh device: the app's permissions granted, storage mounted, services bindable. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        // Without a mounted state the app treats external storage as unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Creates each service and registers its binder, so that bindService from the app reaches
        // it.
        bindable(host, Robolectric.buildService(RecorderService.class).create().get());
        bindable(host, Robolectric.buildService(WAVRecordService.class).create().get());
        // A process starts with its static state cleared; Robolectric keeps it between tests.
        RecorderService.setRecording(false);
        RecorderService.setFilePath(null);
        RecorderService.STATE_RECORDING = RecorderService.STATE_START;
        RecorderService.count = 0;
        RecorderService.pathExtSDCard = null;
        RecorderService.isCantCalFreeSpace = false;
        WAVRecordService.setFilePath(null);
        FileListAdapter.setSelectedPosition(-1);
        FlagStore.setEnabled(false);
        UtilsFun.isCutFile = false;
        ServiceMediaPlayer.stop();
        ServiceMediaPlayer.isForeground = false;
    }

    private static void bindable(ShadowApplication host, Service service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service.getClass());
        host.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /**
     * The microphone hears a 440 Hz tone of the given amplitude. Paced, it hands samples out in
     * real time; otherwise at once, up to limit samples, then silence.
     */
    public static void feedTone(final int amplitude, final boolean paced, final long limit) {
        // The count restarts with each tone. Tests read it as the number of samples fed since this
        // call.
        fed.set(0);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int rate = record.getSampleRate();
                // Clamped to [0, size]. With limit 800, 700 fed and size 1024, the read gives 100,
                // and later reads give 0.
                int n = (int) Math.max(0, Math.min(size, limit - fed.get()));
                for (int i = 0; i < n; i++) {
                    // The phase follows the total count, so the sine has no jump between buffers.
                    long t = fed.get() + i;
                    buffer[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * t / rate));
                }
                fed.addAndGet(n);
                // The pause covers the whole buffer even when fewer samples were given, for
                // example 1024 samples at 16000 Hz → 64 ms.
                if (paced) sleep(1000L * size / rate);
                return n;
            }
        });
    }

    /**
     * A recording the app's own recorder makes of seconds of tone, faster than real time, moved to
     * file (.mp3 or .wav); the media framework knows its duration.
     */
    public static File record(File file, double seconds) {
        Context context = RuntimeEnvironment.getApplication();
        // Strips the four-character extension; the recorders add it back.
        String name = file.getName().substring(0, file.getName().length() - 4);
        // The MP3 recorder writes into the save folder; its file is moved to file afterwards.
        new File(SoundRecorderPreferenceActivity.getChangSavePath(context)).mkdirs();
        file.getParentFile().mkdirs();
        // For example, 5 s gives 220500 samples at 44100 Hz.
        long limit = (long) (seconds * 44100);
        feedTone(8000, false, limit);
        if (file.getName().endsWith(".wav")) {
            WavRecorder wav = new WavRecorder(context, file.getParent() + "/" + name, MediaRecorder.AudioSource.MIC, 44100);
            wav.start();
            while (fed.get() < limit) sleep(5);
            wav.stop();
        } else {
            Recorder mp3 = new Recorder(context);
            mp3.startRecording(name, ".mp3", -1, MediaRecorder.AudioSource.MIC, 44100, 128, 5, 1f, false);
            while (fed.get() < limit) sleep(5);
            mp3.stopRecording();
            mp3.sampleFile().renameTo(file);
        }
        int ms = (int) (seconds * 1000);
        // Robolectric's media shadows do not read files, so each duration is registered by path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        return file;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than shortening the wait.
            throw new AssertionError(e);
        }
    }

    /** The user waits ms: real time passes for the threads and the main looper's clock follows. */
    public static void wait(int ms) {
        // 20 ms steps let the recording threads and the main looper's tasks interleave. A wait not
        // divisible by 20 rounds up: 1100 → 1120 ms.
        for (int waited = 0; waited < ms; waited += 20) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Runs whatever became due in the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
