/*
 * Checks the recording screen's size and time-left texts and its file-name rule against fixed
 * numbers, switching the preferences to WAV at 16 kHz halfway through.
 */
package com.android.misoundrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issues 3 and 4: the size, time-left and file-name rules of the recording screen. */
@RunWith(RobolectricTestRunner.class)
public class SizeTimeNameRulesTest {
    private Context context;

    @Before
    public void setUp() {
        TestHost.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sizeAndTimeLeftTexts() {
        // MP3 at the default 128 kbps; WAV 16-bit mono at its rate, plus the 44-byte header.
        assertEquals(160000, UtilsFun.getFileSize(context, 10));
        // At 16000 bytes a second, 16000 × 3725 bytes last 3725 s, which is 1:02:05. With 64 as
        // the third argument the same bytes last twice as long.
        assertEquals(" (1:02:05 left)", UtilsFun.caculateRemain(context, 16000L * 3725, 0));
        assertEquals(" (2:04:10 left)", UtilsFun.caculateRemain(context, 16000L * 3725, 64));
        SoundRecorderPreferenceActivity.setExtension(context, 1);
        SoundRecorderPreferenceActivity.setSampleRate(context, 16000);
        // 16000 Hz × 2 bytes × 10 s = 320000, then the header is added.
        assertEquals(320044, UtilsFun.getFileSize(context, 10));
        // At 32000 bytes a second, the extra 31999 bytes fall short of a whole second and are
        // dropped, leaving 75 s.
        assertEquals(" (01:15 left)", UtilsFun.caculateRemainWAV(context, 32000 * 75 + 31999));
        assertEquals("1023 B", MainActivity.formatFileSize(1023));
        assertEquals("1.5 KB", MainActivity.formatFileSize(1536));
    }

    @Test
    public void namesAFileCannotHoldAreRefused() {
        assertTrue(UtilsFun.isInvalidFileName(""));
        assertTrue(UtilsFun.isInvalidFileName("a:b"));
        assertFalse(UtilsFun.isInvalidFileName("Memo 1 (copy)_2.x"));
    }
}
