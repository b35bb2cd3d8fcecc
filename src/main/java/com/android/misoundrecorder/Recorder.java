package com.android.misoundrecorder;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.R;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (mono, 16-bit) into an MP3 file of the save folder on a background
 * thread; nothing is written while RecorderService is paused.
 */
public class Recorder {
    /**
     * The recording thread keeps reading while the state is RECORDING_STATE; any other value ends
     * it.
     */
    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    /** Writing the file failed. */
    public static final int ERROR_WRITE = 1;
    /** The local broadcast of the recording state, errors and incoming calls. */
    public static final String ACTION_STATE = "com.record.record.broadcast";

    private final Context context;
    /** One recording at a time, so a main screen opened later still stops the one running. */
    private static volatile int state = IDLE_STATE;
    /**
     * Static like the state, so any Recorder instance sees the file and thread of the recording
     * that is running.
     */
    private static File sampleFile;
    private static Thread thread;

    public Recorder(Context context) {
        this.context = context;
    }

    public File sampleFile() {
        return sampleFile;
    }

    /** The recording thread runs while the state is RECORDING_STATE. */
    public void setState(int state) {
        Recorder.state = state;
    }

    public void setError(int error) {
        if (error == ERROR_WRITE) {
            Toast.makeText(context, R.string.error_cant_save_file_sd_card, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts recording the save folder's name + ext; false when the file or the microphone can't
     * be had. A sizeLimit above 0 ends the recording at that many bytes.
     */
    public boolean startRecording(String name, String ext, final long sizeLimit, int source, int sampleRate,
                                  int bitrate, int quality, float scale, boolean isOgg) {
        // An existing file of the same name is overwritten.
        sampleFile = new File(SoundRecorderPreferenceActivity.getChangSavePath(context), name + ext);
        final FileOutputStream out;
        try {
            out = new FileOutputStream(sampleFile);
        } catch (IOException e) {
            return false;
        }
        RecorderService.setFilePath(sampleFile.getPath());
        final AudioRecord mic = openMic(context, source, sampleRate);
        if (mic == null) {
            close(out);
            return false;
        }
        final Lame lame = new Lame();
        final LameGlobalFlags flags = initLame(lame, sampleRate, bitrate, quality, scale);
        final float gain = gain(context);
        // One read is a tenth of a second: 44100 Hz gives 4410 samples.
        final short[] pcm = new short[sampleRate / 10];
        // Set before the thread starts, so the loop's first check already passes.
        state = RECORDING_STATE;
        RecorderService.setRecording(true);
        report(context, new Intent(ACTION_STATE).putExtra("is_recording", true));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int[] samples = new int[pcm.length];
                // LAME's worst-case output for n samples is 1.25·n + 7200 bytes. For 4410 samples
                // that is 5512 + 7200 = 12712 bytes.
                byte[] mp3 = new byte[pcm.length * 5 / 4 + 7200];
                try {
                    // The size limit is checked before each read, so the file can pass it by one
                    // chunk's MP3 output.
                    while (state == RECORDING_STATE && (sizeLimit <= 0 || sampleFile.length() < sizeLimit)) {
                        int n = mic.read(pcm, 0, pcm.length);
                        // A negative count is an AudioRecord error code, reported as the
                        // microphone being taken.
                        if (n < 0) {
                            conflict(context);
                            break;
                        }
                        // While paused, the microphone is still read so its buffer keeps draining,
                        // but the audio is dropped.
                        if (RecorderService.STATE_RECORDING == RecorderService.STATE_PAUSE) continue;
                        // amplify changes pcm in place, so the gain also reaches the encoded
                        // samples, not only the visualizer.
                        show(amplify(pcm, n, gain));
                        // LAME takes 32-bit samples: 16-bit ones shifted to the top.
                        for (int i = 0; i < n; i++) samples[i] = pcm[i] << 16;
                        out.write(mp3, 0, lame.lame_encode_buffer_int(flags, samples, samples, n, mp3, 0, mp3.length));
                    }
                    // Writes the frames LAME still holds. This is skipped when a write has already
                    // failed.
                    out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
                } catch (IOException e) {
                    report(context, new Intent(ACTION_STATE).putExtra("error_code", ERROR_WRITE));
                } finally {
                    // Runs on every exit, including a write error, so the microphone is never left
                    // held and the file is always closed.
                    mic.stop();
                    mic.release();
                    close(out);
                    RecorderService.setRecording(false);
                    // Ended by itself rather than by stopRecording: the main screen is told.
                    if (state == RECORDING_STATE) {
                        report(context, new Intent(ACTION_STATE).putExtra("is_recording", false));
                    }
                }
            }
        });
        thread.start();
        return true;
    }

    /** Ends the recording and returns once the file is complete. */
    public void stopRecording() {
        if (thread == null) return;
        // Set before the join, so the thread's finally sees IDLE_STATE and sends no "is_recording"
        // false.
        state = IDLE_STATE;
        try {
            // Waits for the flush and close, so the file is complete when this returns.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    /** The WAV recording's clock goes back to zero. */
    public void stopTimerWav() {
        RecorderService.count = 0;
    }

    /** jump3r's encoder modules wired as its LameEncoder wires them, for mono CBR. */
    private static LameGlobalFlags initLame(Lame lame, int sampleRate, int bitrate, int quality, float scale) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        lame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        // The modules are wired first, because lame_init and lame_init_params work through them.
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        flags.brate = bitrate;
        flags.quality = quality;
        flags.scale = scale;
        flags.write_id3tag_automatic = false;
        // The file is written as a stream, so no VBR/Info header is left to fill in afterwards.
        flags.bWriteVbrTag = false;
        // Called after every flag is set; flag changes made later would not be applied.
        lame.lame_init_params(flags);
        return flags;
    }

    /** The microphone, recording mono 16-bit; null and the conflict broadcast when it can't be had. */
    public static AudioRecord openMic(Context context, int source, int sampleRate) {
        // At least sampleRate / 5 bytes, which is one 0.1 s read of 16-bit mono: 44100 Hz gives
        // 8820 bytes.
        int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5);
        try {
            AudioRecord mic = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (mic.getState() == AudioRecord.STATE_INITIALIZED) {
                mic.startRecording();
                if (mic.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) return mic;
            }
            // Reached when the microphone didn't initialize or didn't start, so it is released
            // rather than held.
            mic.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        conflict(context);
        return null;
    }

    /** Tells the main screen the microphone is taken. */
    public static void conflict(Context context) {
        context.sendBroadcast(new Intent("com.dortazo.recordaudiohighqualitynew.broadcast.conflict"));
    }

    /** The manual gain of the settings as a factor; 1 when the gain is automatic. */
    public static float gain(Context context) {
        if (!SoundRecorderPreferenceActivity.isHandler(context)) return 1f;
        // Decibels to an amplitude factor, 10^(dB/20): 6 dB gives about 2.0, and 0 dB gives 1.
        return (float) Math.pow(10, SoundRecorderPreferenceActivity.getDbGain(context) / 20.0);
    }

    /** Multiplies the first n samples by gain, clamped to 16 bits; returns them as little-endian bytes. */
    public static byte[] amplify(short[] pcm, int n, float gain) {
        byte[] bytes = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // Clamped so loud samples saturate instead of wrapping around: 20000 × 2.0 = 40000
            // becomes 32767.
            int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(pcm[i] * gain)));
            pcm[i] = (short) s;
            // Low byte first, so the output is little-endian.
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        return bytes;
    }

    /** Hands recorded PCM to the main screen's visualizer. */
    public static void show(final byte[] bytes) {
        final MainActivity activity = MainActivity.getInstance();
        if (activity == null) return;
        // The visualizer is touched only on the UI thread. bytes is a new array on each call, so
        // pcm can be reused meanwhile.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateVisualizer(bytes);
            }
        });
    }

    /** Reports the recording thread's state or error to the main screen. */
    public static void report(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
