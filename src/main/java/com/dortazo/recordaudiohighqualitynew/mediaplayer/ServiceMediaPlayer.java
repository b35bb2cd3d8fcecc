package com.dortazo.recordaudiohighqualitynew.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.dortazo.recordaudiohighqualitynew.FilePlayActivity;
import com.dortazo.recordaudiohighqualitynew.ListFileActivity;

/**
 * The one player shared by the list's mini player and the full player. A file loaded with
 * play(ctx, path) reports to FilePlayActivity (1 prepared, 2 can't open), one loaded with
 * openFile(ctx, path) to ListFileActivity (1 opened). Completion (0) goes to the list while it
 * is in front, otherwise to the full player.
 */
public class ServiceMediaPlayer {
    /**
     * True from stop() until a load succeeds; a failed load leaves it true.
     */
    public static boolean stopped = true;
    public static boolean isCompleted;
    /** Set by ListFileActivity while it is resumed. */
    public static boolean isForeground;
    private static MediaPlayer player;

    public static void play(Context context, String path) {
        if (load(path)) {
            FilePlayActivity.sendArgMessage(1, 0);
        } else {
            FilePlayActivity.sendArgMessage(2, 0);
        }
    }

    public static void openFile(Context context, String path) {
        if (load(path)) {
            // Nothing is sent when the file can't be opened.
            ListFileActivity.sendHandlerMessage(1, 0);
        }
    }

    /** Releases the previous player and prepares path; false when it can't be opened. */
    private static boolean load(String path) {
        // The previous player is released first, so at most one MediaPlayer exists.
        stop();
        isCompleted = false;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isCompleted = true;
                // Read when playback ends, not at load, so the message goes to whichever screen is
                // in front then.
                if (isForeground) {
                    ListFileActivity.sendHandlerMessage(0, 0);
                } else {
                    FilePlayActivity.sendArgMessage(0, 0);
                }
            }
        });
        try {
            player.setDataSource(path);
            // prepare() blocks, so the caller's message is sent only once the file is ready.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure player is null, so the other calls do nothing and the getters return
            // 0.
            stop();
            return false;
        }
        stopped = false;
        return true;
    }

    /** Starts the loaded file, again from the start once it has completed. */
    public static void play() {
        if (player != null) {
            isCompleted = false;
            player.start();
        }
    }

    public static void start() {
        play();
    }

    public static void resume() {
        play();
    }

    public static void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        stopped = true;
    }

    public static void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static int getCurrentPosition() {
        // 0 with no player loaded, so it can be polled at any time.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public static int getDuration() {
        return player == null ? 0 : player.getDuration();
    }
}
