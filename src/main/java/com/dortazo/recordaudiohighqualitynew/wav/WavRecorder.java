/*
 * Captures audio on a worker thread, passing each block through Recorder.amplify and appending it
 * after a 44-byte placeholder. The worker alone writes the file; other threads change only the
 * volatile state, which pause and resume flip and stop sets before joining the worker. However the
 * loop ends, the microphone is released and the temp file renamed to the .wav; the header is
 * filled in with the real data size unless a write failed.
 */
package com.dortazo.recordaudiohighqualitynew.wav;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;

import com.android.misoundrecorder.Recorder;
import com.android.misoundrecorder.RecorderService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Records the microphone as mono 16-bit PCM into path + ".temp" on a background thread; stop
 * writes the WAVE header and renames the file to path + ".wav".
 */
public class WavRecorder {
    public static final int STATE_STOPPED = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int HEADER_SIZE = 44;

    private final Context context;
    private final String path;
    private final int source;
    private final int rate;
    /**
     * Volatile because the worker polls it while pause, resume and stop write it from other
     * threads.
     */
    private volatile int state = STATE_STOPPED;
    private Thread thread;

    public WavRecorder(Context context, String path, int source, int rate) {
        this.context = context;
        this.path = path;
        this.source = source;
        this.rate = rate;
    }

    public String getFilePath() {
        return path + ".wav";
    }

    public int getState() {
        return state;
    }

    public void pause() {
        if (state == STATE_RECORDING) state = STATE_PAUSED;
    }

    public void resume() {
        if (state == STATE_PAUSED) state = STATE_RECORDING;
    }

    /** Starts recording; false when the file or the microphone can't be had. */
    public boolean start() {
        final File temp = new File(path + ".temp");
        final RandomAccessFile out;
        try {
            out = new RandomAccessFile(temp, "rw");
            out.setLength(0);
            // Reserves the header's 44 bytes as zeros; writeHeader overwrites them once the data
            // size is known.
            out.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            return false;
        }
        final AudioRecord mic = Recorder.openMic(context, source, rate);
        if (mic == null) {
            // Without a microphone the empty temp file is closed and removed, so no stray file is
            // left.
            Recorder.close(out);
            temp.delete();
            return false;
        }
        state = STATE_RECORDING;
        RecorderService.setRecording(true);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A tenth of a second of mono samples per read: 4410 shorts at 44100 Hz.
                short[] pcm = new short[rate / 10];
                float gain = Recorder.gain(context);
                boolean micTaken = false;
                try {
                    while (state != STATE_STOPPED) {
                        int n = mic.read(pcm, 0, pcm.length);
                        // A negative count from AudioRecord is treated as the microphone being
                        // lost; what was recorded up to here is kept.
                        if (n < 0) {
                            micTaken = true;
                            break;
                        }
                        // While paused the microphone is still read, so its buffer keeps draining,
                        // but the samples are dropped.
                        if (state == STATE_PAUSED) continue;
                        byte[] bytes = Recorder.amplify(pcm, n, gain);
                        out.write(bytes);
                        Recorder.show(bytes);
                    }
                    writeHeader(out);
                } catch (IOException e) {
                    Recorder.report(context, new Intent(Recorder.ACTION_STATE).putExtra("error_code", Recorder.ERROR_WRITE));
                } finally {
                    mic.stop();
                    mic.release();
                    Recorder.close(out);
                    // Runs after a write error too, so whatever was written still ends up as the
                    // .wav.
                    temp.renameTo(new File(getFilePath()));
                    state = STATE_STOPPED;
                    RecorderService.setRecording(false);
                    // Told once the .wav is in place, so the main screen deletes the whole file.
                    if (micTaken) Recorder.conflict(context);
                }
            }
        });
        thread.start();
        return true;
    }

    /** Ends the recording and returns once the .wav is complete. */
    public void stop() {
        if (thread == null) return;
        state = STATE_STOPPED;
        try {
            // Waiting for the worker means the header, release and rename are done when stop
            // returns.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    /** Writes the header for the PCM written after it. */
    private void writeHeader(RandomAccessFile out) throws IOException {
        out.seek(0);
        out.write(header(1, rate, 16, out.length() - HEADER_SIZE));
    }

    /** The 44-byte RIFF/WAVE header of PCM with these channels, rate and bits, and size data bytes. */
    public static byte[] header(int channels, int rate, int bits, long size) {
        int align = channels * bits / 8;
        // The RIFF size 36 + size is the whole file minus its first 8 bytes; mono 16-bit gives
        // align 2, so the byte rate at 44100 Hz is 88200.
        return ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + size))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * align).putShort((short) align).putShort((short) bits)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) size).array();
    }
}
