/*
 * Reads and writes the recorder's settings in one private preferences file, named
 * sound_recorder_settings, each setting under its own key. A getter returns its default while its
 * key was never written. Every setter goes through apply, so it returns before the write reaches
 * disk, but a getter called afterwards in the same process already sees the new value. The save
 * folder defaults to getPathDefault and follows it until a folder is stored.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;

import com.dortazo.recordaudiohighqualitynew.R;

/**
 * The recorder's settings: static getters and setters over one preferences file.
 */
public class SoundRecorderPreferenceActivity {

    /**
     * Within a process, the same name always returns the same SharedPreferences instance, so
     * looking it up on each call is cheap, and every caller shares one copy in memory.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sound_recorder_settings", Context.MODE_PRIVATE);
    }

    /**
     * A key that holds another type makes the platform's getInt throw ClassCastException instead
     * of returning def.
     */
    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /**
     * apply writes to disk in the background; the value is visible to getters at once, but an
     * error on disk is not reported here.
     */
    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Every boolean setting defaults to false, so is_prefix, keep_screen_on, auto_next and the
     * repeat flags all start off.
     */
    private static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** 0 MP3, 1 WAV. */
    public static int getExtension(Context context) {
        // SettingActivity toggles this with 1 minus the value: 0 (MP3) becomes 1 (WAV) and back.
        return getInt(context, "extension", 0);
    }

    public static void setExtension(Context context, int extension) {
        putInt(context, "extension", extension);
    }

    public static int getSampleRate(Context context) {
        // For WAV, UtilsFun counts 44100 × 2 = 88200 bytes per second of mono 16-bit audio.
        return getInt(context, "sample_rate", 44100);
    }

    public static void setSampleRate(Context context, int sampleRate) {
        putInt(context, "sample_rate", sampleRate);
    }

    public static void setChanelConfig(Context context, int chanelConfig) {
        putInt(context, "chanel_config", chanelConfig);
    }

    /** MP3 bitrate in kbps. */
    public static int getBitrate(Context context) {
        // UtilsFun turns kbps into bytes per second as bitrate × 1000 / 8, e.g. 128 gives 16000
        // bytes per second, so 60 seconds take 960000 bytes.
        return getInt(context, "bitrate", 128);
    }

    /** LAME quality, 0 best to 9 fastest. */
    public static int getQuality(Context context) {
        return getInt(context, "quality", 5);
    }

    public static float getScale(Context context) {
        return prefs(context).getFloat("scale", 1.0f);
    }

    public static boolean getIsOgg(Context context) {
        return getBoolean(context, "is_ogg");
    }

    /** The audio source of the recording. */
    public static int getMode(Context context) {
        // Defaults to the platform's MediaRecorder microphone source constant.
        return getInt(context, "mode", MediaRecorder.AudioSource.MIC);
    }

    /** 1 date, 2 name, 3 duration, 4 size. */
    public static int getSortType(Context context) {
        return getInt(context, "sort_type", 1);
    }

    public static void setSortType(Context context, int sortType) {
        putInt(context, "sort_type", sortType);
    }

    public static boolean getSortAscending(Context context) {
        // Unset reads as false, so the list starts out not ascending.
        return getBoolean(context, "sort_ascending");
    }

    public static void setSortAscending(Context context, boolean ascending) {
        putBoolean(context, "sort_ascending", ascending);
    }

    /** Kept beside the ascending flag, which the list flips right after writing this. */
    public static void setSortDirection(Context context, boolean ascending) {
        putBoolean(context, "sort_direction", ascending);
    }

    public static int getCountPrefixFile(Context context) {
        return getInt(context, "count_prefix_file", 0);
    }

    public static void setCountPrefixFile(Context context, int count) {
        putInt(context, "count_prefix_file", count);
    }

    public static boolean getIsPrefix(Context context) {
        return getBoolean(context, "is_prefix");
    }

    public static void setIsPrefix(Context context, boolean isPrefix) {
        putBoolean(context, "is_prefix", isPrefix);
    }

    public static String getPrefixFile(Context context) {
        // The resource default applies only while the key is absent. A stored empty string is
        // returned as it is.
        return prefs(context).getString("prefix_file", context.getString(R.string.prefix_default));
    }

    public static void setPrefixFile(Context context, String prefix) {
        prefs(context).edit().putString("prefix_file", prefix).apply();
    }

    /** Manual microphone gain in dB. */
    public static int getDbGain(Context context) {
        // Recorder.gain turns this into a factor of 10^(dB/20): 0 gives 1, 6 gives about 2, and -6
        // about 0.5.
        return getInt(context, "db_gain", 0);
    }

    public static void setDbGain(Context context, int dbGain) {
        putInt(context, "db_gain", dbGain);
    }

    /** True when the manual gain applies. */
    public static boolean isHandler(Context context) {
        // While this is false, Recorder.gain returns 1 whatever db_gain holds.
        return getBoolean(context, "is_handler");
    }

    public static void setIsHandler(Context context, boolean isHandler) {
        putBoolean(context, "is_handler", isHandler);
    }

    public static boolean getKeepScreenOn(Context context) {
        return getBoolean(context, "keep_screen_on");
    }

    public static void setKeepScreenOn(Context context, boolean keepScreenOn) {
        putBoolean(context, "keep_screen_on", keepScreenOn);
    }

    public static boolean isAutoNext(Context context) {
        return getBoolean(context, "auto_next");
    }

    public static void setAutoNext(Context context, boolean autoNext) {
        putBoolean(context, "auto_next", autoNext);
    }

    public static boolean isRepeatAll(Context context) {
        return getBoolean(context, "repeat_all");
    }

    public static void setRepeatAll(Context context, boolean repeatAll) {
        putBoolean(context, "repeat_all", repeatAll);
    }

    public static boolean isRepeatOne(Context context) {
        return getBoolean(context, "repeat_one");
    }

    public static int getCountShowAdsListView(Context context) {
        return getInt(context, "count_show_ads_list_view", 0);
    }

    public static void setCountShowAdsListView(Context context, int count) {
        putInt(context, "count_show_ads_list_view", count);
    }

    /** The recordings folder in external storage. */
    public static String getPathDefault(Context context) {
        // The File is joined with the string by its path, e.g. the external storage root, then
        // "/", then the file_path resource.
        return Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.file_path);
    }

    /** The recordings folder in the app's own external files folder. */
    public static String getV9pathDefault(Context context) {
        // The app-specific external files folder, which apps can write from API 19 on without a
        // storage permission.
        return context.getExternalFilesDir(null) + "/" + context.getString(R.string.file_path);
    }

    /** The save folder. */
    public static String getChangSavePath(Context context) {
        // The default is computed on each call and never stored, so it follows getPathDefault
        // until a folder is saved.
        return prefs(context).getString("save_path", getPathDefault(context));
    }

    public static void setChangSavePath(Context context, String path) {
        // RecorderService.pathLocationTemp holds a separate copy. SettingActivity writes both, so
        // that code reading the static field sees the change.
        prefs(context).edit().putString("save_path", path).apply();
    }
}
