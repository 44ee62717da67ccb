/*
 * Drives SettingsActivity under Robolectric after TestApp.signUp. askToSignOut opens the exit
 * sheet, taps its sign-out entry and returns the confirm dialog, and tapInLatestDialog taps the
 * view holding a given text in the newest dialog. The test dismisses the confirm dialog first by
 * cancel and then by back, checking that no activity starts and the account stays signed in. It
 * then confirms and expects a restart at WelcomeActivity and the session to close.
 */
package com.netease.bima.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: signing out from settings goes through the exit sheet and a confirm dialog; its cancel
 * button and the back key keep the account, its OK button signs out and restarts at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogJobTest {

    private static Dialog askToSignOut(SettingsActivity settings) {
        // The exit button opens a sheet, whose sign-out entry opens the confirm dialog, which is
        // recognised by its message text.
        settings.findViewById(R.id.exit).performClick();
        tapInLatestDialog(settings.getString(R.string.unauth));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(TestApp.findText(confirm.getWindow().getDecorView(), settings.getString(R.string.prompt_unauth_msg)));
        return confirm;
    }

    private static void tapInLatestDialog(String text) {
        // Waits for the text to appear in the newest dialog, because it may not be shown yet.
        TestApp.waitUntil(() -> TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View found = TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The matched view may be a plain text view, so the loop climbs its parents until one has
        // a click listener, and the tap reaches the row or button that holds the label.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        TestApp.waitUntil(() -> true);
    }

    @Test
    public void cancelAndBackKeepTheAccountAndOkSignsOut() {
        String me = TestApp.signUp("13811110021");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Dialog confirm = askToSignOut(settings);
        tapInLatestDialog(settings.getString(R.string.cancel));
        assertFalse(confirm.isShowing());
        confirm = askToSignOut(settings);
        confirm.onBackPressed();
        TestApp.waitUntil(() -> true);
        assertFalse(confirm.isShowing());
        // No started activity means neither cancel nor back led to the sign-out restart.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(me, TestApp.session().getAccountId());

        View buttons = askToSignOut(settings).getWindow().getDecorView();
        // On the third opening, the dialog's buttons are checked by id: ok reads sure and cancel
        // reads cancel.
        assertEquals(settings.getString(R.string.sure), AppDriver.text(buttons, R.id.ok));
        assertEquals(settings.getString(R.string.cancel), AppDriver.text(buttons, R.id.cancel));
        tapInLatestDialog(settings.getString(R.string.sure));
        // Confirming starts WelcomeActivity from settings, and the session's account then becomes
        // null.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.netease.bima.ui.activity.WelcomeActivity", restart.getComponent().getClassName());
        TestApp.waitUntil(() -> TestApp.session().getAccountId() == null);
    }
}
