package com.dortazo.recordaudiohighqualitynew.wav;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.misoundrecorder.RecorderService;

/**
 * Keeps a WAV recording going in the foreground. The recording itself is held statically, so it
 * runs whether or not the service has been created yet.
 */
public class WAVRecordService extends Service {
    private static WAVRecordService instance;
    private static WavRecorder recorder;
    private static String filePath;

    public class LocalBinder extends Binder {
        public WAVRecordService getService() {
            return WAVRecordService.this;
        }
    }

    /** Records path + ".wav" from source at rate. */
    public static void startRecording(Context context, String path, int source, int rate) {
        // Each call replaces the static recorder.
        recorder = new WavRecorder(context, path, source, rate);
        // Already path + ".wav" here; the file keeps the .temp name until the recording stops.
        filePath = recorder.getFilePath();
        recorder.start();
    }

    public static void pauseRecording(Context context) {
        if (recorder != null) recorder.pause();
    }

    public static void resumeRecording(Context context) {
        if (recorder != null) recorder.resume();
    }

    /** Ends the recording and tells the main screen it ended. */
    public static void stopRecording(Context context) {
        // recorder.stop() waits for the header and rename, so the broadcast comes after the .wav
        // is complete.
        if (recorder != null) recorder.stop();
        context.sendBroadcast(new Intent("com.dortazo.recordaudiohighqualitynew.broadcast"));
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    public static WAVRecordService getInstance() {
        return instance;
    }

    /** The current or last recording; static, so it can be had before the service exists. */
    public static WavRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Non-null only between onCreate and onDestroy.
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void startFgr() {
        // Uses RecorderService's notification id and builder.
        startForeground(RecorderService.NOTIFICATION_ID, RecorderService.buildNotification(this));
    }

    public void stopFgr() {
        // true also removes the notification.
        stopForeground(true);
    }
}
