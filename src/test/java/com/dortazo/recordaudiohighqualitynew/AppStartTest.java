/*
 * Starts the main activity from the real launcher intent and checks its idle state: the record
 * button, the timer, the channel and rate labels, and the free-space line.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher intent opens the main screen with its start texts. */
    @Test
    public void launcherOpensTheMainScreen() {
        TestHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points at another activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.findViewById(R.id.btn_record_start).isShown());
        assertEquals("00:00", text(main, R.id.tv_elapse_time));
        assertEquals("Mono", text(main, R.id.tv_chanel));
        assertEquals("44 kHz", text(main, R.id.tv_frame_rate));
        assertTrue(main.findViewById(R.id.recoder_remain).isShown());
        // Matches a line such as "Free: 12.3 GB (26:04:10 left)": one decimal place, an optional
        // K, M, G or T, then hours, minutes and seconds.
        assertTrue(text(main, R.id.recoder_remain).matches("Free: \\d+\\.\\d [KMGT]?B \\(\\d+:\\d\\d:\\d\\d left\\)"));
    }

    /**
     * Casts without a check, so the id must belong to a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
