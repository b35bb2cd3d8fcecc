/*
 * Holds the recording state as static fields that Recorder's thread, the settings screen and the
 * storage helpers all read and write, and runs as the service that keeps a recording in the
 * foreground. Recorder sets the file path and the recording flag when it starts, and clears the
 * flag when its thread ends. While STATE_RECORDING equals STATE_PAUSE, that thread skips each
 * buffer it reads. While the service exists, a phone state receiver turns a ringing call during a
 * recording into a local broadcast on Recorder.ACTION_STATE. A start command with action_type 3
 * puts the service in the foreground with its ongoing notification, and stopFgr takes it out and
 * removes the notification.
 */
package com.android.misoundrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.R;

/**
 * Keeps a recording going in the foreground and holds the recording state all screens share.
 */
public class RecorderService extends Service {
    /**
     * startFgr uses the same id each time, so repeated calls replace one notification rather than
     * adding more; startForeground does not accept 0.
     */
    public static final int NOTIFICATION_ID = 623432388;
    public static final int STATE_START = 0;
    /**
     * Recorder's thread keeps reading the microphone while STATE_RECORDING holds this value, but
     * it encodes, writes and shows nothing, so a pause leaves out that audio without reopening the
     * microphone.
     */
    public static final int STATE_PAUSE = 1;
    public static final int STATE_STOP = 2;
    /** STATE_START while recording runs (and when idle), STATE_PAUSE while paused. */
    public static int STATE_RECORDING = STATE_START;
    public static boolean FLAG_ON_PAUSE_STATE = false;
    /** Elapsed seconds of the recording. */
    public static int count = 0;
    public static boolean isCantCalFreeSpace = false;
    public static boolean isStartCut = false;
    /** The save folder. */
    public static String pathLocationTemp = "";
    /** The recordings folder on the SD card; null without a card. */
    public static String pathExtSDCard;
    /**
     * UtilsFun.checkSpaceAndSaveValue fills these four with readable free sizes and time-left
     * texts: the first pair for the save folder, the SD card pair only when pathExtSDCard is set.
     */
    public static String storageMemory = "";
    public static String storageTime = "";
    public static String storageMemorySDCard = "";
    public static String storageTimeSDCard = "";
    /**
     * Written by the recording thread's finally block and by startRecording on the caller's
     * thread, and read by the call receiver on the main thread, so it is volatile.
     */
    private static volatile boolean recording = false;
    /**
     * Set before the microphone is opened, so it still names the file of a start that failed at
     * the microphone.
     */
    private static String filePath;

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    /**
     * Each bind gets a new Binder, through which the bound screen reaches this instance to call
     * startFgr and stopFgr.
     */
    public class Binder extends android.os.Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }

    /** An incoming call while recording tells the main screen to finish the recording. */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a ringing state counts, so answering or ending a call is ignored, and no
            // broadcast goes out when nothing is recording.
            if (recording && TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                Recorder.report(context, new Intent(Recorder.ACTION_STATE).putExtra("is_imcoming_call", true));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so calls are watched exactly as long as the
        // service exists, whether bound or started.
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /** Action 3: a recording started, so the notification shows. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra reads as 0, which does nothing.
        if (intent != null && intent.getIntExtra("action_type", 0) == 3) {
            startFgr();
        }
        // If the process is killed, the system does not recreate the service, so nothing restarts
        // a recording by itself.
        return START_NOT_STICKY;
    }

    public void startFgr() {
        startForeground(NOTIFICATION_ID, buildNotification(this));
    }

    public void stopFgr() {
        // true also removes the notification.
        stopForeground(true);
    }

    /** The ongoing notification of a bound recording service; a tap opens the main screen. */
    public static Notification buildNotification(Context context) {
        Notification.Builder builder;
        // Notification channels exist from API 26 on. Creating the channel again with the same id
        // on later calls does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("recorder",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(context, "recorder");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Ongoing, so the user can't swipe it away while recording. Request code 0 with
        // FLAG_IMMUTABLE gives the same pending intent on every build.
        return builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_recording))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
    }
}
