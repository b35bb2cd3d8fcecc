package com.android.misoundrecorder;

import android.content.Context;

import java.io.File;

/**
 * Free room for the recording in the save folder, in bytes, bounded by a file size limit when
 * one is set.
 */
public class RemainingTimeCalculator {
    /** Bytes one second of recording takes at the set rates. */
    private long bytesPerSecond;
    private File limitFile;
    private long sizeLimit;

    /** Drops the file size limit. */
    public void reset() {
        limitFile = null;
    }

    /** bitrate in kbps (MP3), sampleRate in Hz (16-bit WAV); the larger need counts. */
    public void setBitRate(int bitrate, int sampleRate) {
        // Both needs are in long, then the larger is taken. 128 kbps needs 16000 B/s and 44100 Hz
        // needs 88200 B/s, so 88200 counts.
        bytesPerSecond = Math.max(bitrate * 1000L / 8, sampleRate * 2L);
    }

    public void setFileSizeLimit(File file, long limit) {
        limitFile = file;
        sizeLimit = limit;
    }

    /** True when the save folder has room for more than a second of recording. */
    public boolean diskSpaceAvailable(Context context, String sdPath, String extSdPath) {
        return UtilsFun.getAvailableExternalMemorySize(
                SoundRecorderPreferenceActivity.getChangSavePath(context)) > bytesPerSecond;
    }

    /** Free bytes in the save folder, or left under the file size limit when that is less. */
    public long bytesRemaining() {
        long free = UtilsFun.getAvailableExternalMemorySize(RecorderService.pathLocationTemp);
        if (limitFile != null) {
            // This goes below zero once the file has passed the limit.
            free = Math.min(free, sizeLimit - limitFile.length());
        }
        return free;
    }
}
