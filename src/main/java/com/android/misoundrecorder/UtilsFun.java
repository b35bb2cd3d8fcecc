package com.android.misoundrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.R;
import com.dortazo.recordaudiohighqualitynew.wav.WavRecorder;

import java.io.File;

import unnamed.FileSender;

/**
 * Storage, size, time and file name helpers of the recorder.
 */
public class UtilsFun {
    public static final String EXTRACT_FILE_INFO = "extract_file_info";
    public static final String EXTRACT_FILE_INFO_POST = "extract_file_info_post";
    public static final String EXTRACT_KIND_INFO = "extract_kind_info";
    public static int heightViewBottomMain;
    public static int leftRightPadding;
    /** True while the player plays a single file rather than the list. */
    public static boolean isCutFile = false;

    /**
     * " (1:02:03 left)": the recording time the free bytes hold at the MP3 bitrate in kbps; 0 (none
     * chosen yet) means the set bitrate.
     */
    public static String caculateRemain(Context context, long bytes, int bitrate) {
        if (bitrate == 0) bitrate = SoundRecorderPreferenceActivity.getBitrate(context);
        // Seconds are bytes divided by bytes per second: 16,000,000 bytes at 128 kbps (16000 B/s)
        // is 1000 s.
        return remainText(context, bytes / (bitrate * 1000L / 8));
    }

    /** As caculateRemain, for 16-bit mono WAV at the set sample rate. */
    public static String caculateRemainWAV(Context context, long bytes) {
        // Two bytes per sample: 44100 Hz gives 88200 B/s. The WAV header is not subtracted.
        return remainText(context, bytes / (SoundRecorderPreferenceActivity.getSampleRate(context) * 2L));
    }

    private static String remainText(Context context, long seconds) {
        return context.getString(R.string.remain_time, FileSender.formatTime(seconds));
    }

    public static String readableFileSize(long size) {
        return MainActivity.formatFileSize(size);
    }

    /** Free bytes where path is, or at its nearest existing parent. */
    public static long getAvailableExternalMemorySize(String path) {
        File file = new File(path).getAbsoluteFile();
        // Walks up to a folder that exists, so a save folder not made yet still gets a figure.
        // getUsableSpace gives 0 for a missing path.
        while (!file.exists() && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        return file.getUsableSpace();
    }

    /** Fills RecorderService's free space and time texts for path and for the SD card. */
    public static void checkSpaceAndSaveValue(Context context, String path) {
        long free = getAvailableExternalMemorySize(path);
        RecorderService.storageMemory = readableFileSize(free);
        RecorderService.storageTime = remainForFormat(context, free);
        // Without a card folder, the SD card texts keep their earlier values.
        if (RecorderService.pathExtSDCard != null) {
            free = getAvailableExternalMemorySize(RecorderService.pathExtSDCard);
            RecorderService.storageMemorySDCard = readableFileSize(free);
            RecorderService.storageTimeSDCard = remainForFormat(context, free);
        }
    }

    private static String remainForFormat(Context context, long bytes) {
        // Extension 1 is WAV; every other value is counted as MP3.
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) return caculateRemainWAV(context, bytes);
        return caculateRemain(context, bytes, 0);
    }

    /**
     * Makes the recordings folder in the app's folder on a removable card (an external files
     * folder outside sdPath) and keeps it in RecorderService.pathExtSDCard.
     */
    public static void creatFolderExtSDCard(Context context, String sdPath) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Entry 0 is the primary storage. Entries for volumes that are not available are null.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && !dirs[i].getPath().startsWith(sdPath)) {
                File folder = new File(dirs[i], context.getString(R.string.file_path));
                // The path is kept even when the folder can't be made.
                folder.mkdirs();
                RecorderService.pathExtSDCard = folder.getPath();
                return;
            }
        }
    }

    /** True when the save folder exists. */
    public static boolean folderIsExists() {
        return new File(RecorderService.pathLocationTemp).exists();
    }

    /** Bytes a recording of this many seconds takes in the set format. */
    public static long getFileSize(Context context, long seconds) {
        if (SoundRecorderPreferenceActivity.getExtension(context) == 1) {
            // 60 s at 44100 Hz is 88200 × 60 = 5,292,000 bytes, plus the header.
            return SoundRecorderPreferenceActivity.getSampleRate(context) * 2L * seconds + WavRecorder.HEADER_SIZE;
        }
        // 60 s at 128 kbps is 16000 × 60 = 960,000 bytes.
        return SoundRecorderPreferenceActivity.getBitrate(context) * 1000L / 8 * seconds;
    }

    /** Where recordings are kept: the SD card or the phone. */
    public static String noteStorage(Context context, boolean isSdCard) {
        return context.getString(isSdCard ? R.string.note_storage_sd_card : R.string.note_storage_phone);
    }

    public static String cutSpaceCharFirst(String text) {
        // Only leading spaces are removed; tabs stay.
        return text.replaceFirst("^ +", "");
    }

    /** True when the name is empty or holds a character a file name can't hold. */
    public static boolean isInvalidFileName(String name) {
        // Rejects / \ : * ? " < > |. The backslash is escaped twice, once for Java and once for
        // the regex.
        return name.isEmpty() || name.matches(".*[/\\\\:*?\"<>|].*");
    }

    /** Renames dir/oldName to dir/newName + ext; false for a bad name or a taken one. */
    public static boolean renameFileUtils(Activity activity, Object unused, String dir, String oldName,
                                          String newName, String ext) {
        File from = new File(dir, oldName);
        File to = new File(dir, newName + ext);
        // The check runs on the name without ext. A target equal to the source doesn't count as
        // taken.
        if (isInvalidFileName(newName) || (to.exists() && !to.equals(from))) return false;
        return from.renameTo(to);
    }

    /** Asks the media scanner to index (or drop) the file. */
    public static void sendBroadcastFile(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void dialogWarning(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
