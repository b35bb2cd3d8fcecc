/*
 * Builds the main screen and then the file list, and checks that once the no-fill callbacks have
 * run, no interstitial is left, the gift button stays hidden and the list opens without waiting
 * for an ad.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.InterstitialHolder;

/** Every retry chain ends with no ad loaded, and the file list opens at once. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void retryChainsEndAndTheListOpensAtOnce() {
        TestHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the posted no-fill callbacks, and any retries they post, run on the main looper.
        TestHost.wait(20);
        assertNull(main.listInterstitial);
        assertNull(InterstitialHolder.giftAd);
        assertEquals(View.GONE, main.findViewById(R.id.ads_gift).getVisibility());
        main.findViewById(R.id.tab_file_list).performClick();
        assertEquals(ListFileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The save folder is created first so the list activity has a directory to read.
        new File(SoundRecorderPreferenceActivity.getChangSavePath(main)).mkdirs();
        Robolectric.buildActivity(ListFileActivity.class).setup();
        TestHost.wait(20);
        assertNull(InterstitialHolder.listAd);
    }
}
