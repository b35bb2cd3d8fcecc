package com.dortazo.recordaudiohighqualitynew.viewer.android;

import android.content.Context;

/**
 * Reads SharedPreferences without a context at hand; RecorderApplication gives it one at start.
 */
public class SharePreferencesHelper {
    private static final SharePreferencesHelper INSTANCE = new SharePreferencesHelper();
    private Context context;

    public static SharePreferencesHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so this singleton holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    /** The int stored under key in the preferences file prefsName, or def. */
    public int get(String prefsName, String key, int def) {
        // Before init, context is null and this throws NullPointerException.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, def);
    }
}
