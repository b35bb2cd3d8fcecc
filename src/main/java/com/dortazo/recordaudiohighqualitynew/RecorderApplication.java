package com.dortazo.recordaudiohighqualitynew;

import android.app.Application;

import com.dortazo.recordaudiohighqualitynew.viewer.android.SharePreferencesHelper;

/**
 * Hands SharePreferencesHelper the app context before any screen reads it.
 */
public class RecorderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any SharePreferencesHelper.get, which needs the context set here.
        SharePreferencesHelper.getInstance().init(this);
    }
}
