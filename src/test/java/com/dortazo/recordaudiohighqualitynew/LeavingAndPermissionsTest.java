/*
 * Drives MainActivity's back button and its runtime-permission handling through Robolectric
 * dialogs. The back path moves through three states kept in shared preferences across activity
 * instances: the one-time feedback prompt, then the exit dialog, then a skip flag set from that
 * dialog's check box. On start the screen requests all four permissions under one code, and the
 * record button requests them under another. A refusal gets a dialog whose positive button either
 * asks again or opens settings, depending on whether Android would show a rationale.
 */
package com.dortazo.recordaudiohighqualitynew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Leaving the main screen and the permission flow. */
@RunWith(RobolectricTestRunner.class)
public class LeavingAndPermissionsTest {
    /**
     * Order matters here: assertArrayEquals compares the requested array element by element.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** The feedback prompt once, then the exit dialog: Cancel stays, OK leaves, its check box skips it. */
    @Test
    public void backShowsThePromptOnceThenTheExitDialog() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.get().getString(R.string.mail_prompt_message), shadowOf(prompt).getMessage());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(first.get().isFinishing());
        // The activity finishes only when it resumes after the mail chooser, not when the button
        // is tapped.
        first.pause().resume();
        assertTrue(first.get().isFinishing());

        // A fresh instance skips the prompt because the first one already stored its shown count.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_message), shadowOf(exit).getMessage());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        // OK finishes the screen after a delay rather than at once; 200 ms on the paused looper
        // lets that delayed step run.
        TestHost.wait(200);
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the dialog's custom view toggles its check box, which stores the skip flag
        // straight away, before any button is pressed.
        shadowOf(exit).getView().performClick();
        assertTrue(main.getSharedPreferences("EXIT_APP_PREF_call_recorder", 0).getBoolean("EXIT_APP_SEL_call_recorder", false));
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        main.onBackPressed();
        // With the flag set, back shows no new dialog and finishes the screen directly.
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }

    /** Asked on start and on record; a refusal's dialog asks again, opens settings, or closes. */
    @Test
    public void refusedPermissionsShowTheAllowDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2368 is the code of the request made on start; 2369, below, is the code of the one made
        // by the record button.
        assertEquals(2368, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(ASKED, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.findViewById(R.id.btn_record_start).performClick();
        assertEquals(2369, shadowOf(main).getLastRequestedPermission().requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // When a rationale would be shown, the dialog's positive button asks again under the start
        // code.
        for (String permission : ASKED) packages.setShouldShowRequestPermissionRationale(permission, true);
        assertEquals(main.getString(R.string.allow_recorder), shadowOf(refuse(main, denied)).getMessage());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2368, shadowOf(main).getLastRequestedPermission().requestCode);

        // With no rationale, as after "don't ask again", the same button opens this app's details
        // page in system settings instead.
        for (String permission : ASKED) packages.setShouldShowRequestPermissionRationale(permission, false);
        click(refuse(main, denied), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // The negative button closes the screen.
        click(refuse(main, denied), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers the refusal under the record button's code, as if the user had denied every
     * permission asked there.
     */
    private static AlertDialog refuse(MainActivity main, int[] results) {
        main.onRequestPermissionsResult(2369, ASKED, results);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
