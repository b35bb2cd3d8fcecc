/*
 * Clicks each row of the info screen in turn and takes the intent it started from the activity
 * shadow, which hands out started intents one at a time, in order. The mail and share rows go
 * through a chooser, which chosen unwraps. The privacy row is clicked twice to show that it starts
 * nothing until some activity can open its link.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /** The version text and each row's intent. */
    @Test
    public void eachRowStartsItsIntent() {
        TestHost.setUp();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(info);
        // The version name is appended in parentheses after the info text.
        assertTrue(((TextView) info.findViewById(R.id.app_info_content)).getText().toString().endsWith(" (1.0)"));

        info.findViewById(R.id.layout_rate_app).performClick();
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());
        assertEquals(info.getString(R.string.title_mail), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        info.findViewById(R.id.tv_feedback).performClick();
        assertEquals("mailto:support@app.example", chosen(shadow.getNextStartedActivity()).getDataString());

        info.findViewById(R.id.layout_share_app).performClick();
        Intent share = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store-listing id parameter for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + info.getPackageName()));

        View privacy = info.findViewById(R.id.layout_privacy_policy);
        privacy.performClick();
        // While no activity resolves the link, the click starts nothing. Once a browser entry is
        // registered for that exact intent, the same click starts it.
        assertNull(shadow.getNextStartedActivity());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(link, browser);
        privacy.performClick();
        assertEquals(link.getData(), shadow.getNextStartedActivity().getData());

        View removeAds = info.findViewById(R.id.layout_remove_ads);
        assertTrue(removeAds.isShown());
        removeAds.performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + info.getPackageName()));
    }

    /**
     * Asserts that the outer intent is a chooser and returns the intent it wraps, so callers can
     * check its action, data and extras directly.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
