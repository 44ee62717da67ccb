package com.netease.bima.upgrade;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import im.yixin.util.InstallUtil;
import standin.api.AppEndpoints;
import standin.nos.NosServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check's branches: no newer version, a forced one, and a download whose checksum
 * does not match.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {

    private static void checkFromAbout(SettingsActivity settings) {
        // Resetting first keeps getLatestDialog null until this check opens a dialog. A dialog
        // left from an earlier check therefore can't satisfy the waits or the assertNull that
        // follow.
        ShadowDialog.reset();
        settings.findViewById(R.id.about_app).performClick();
        TestApp.waitUntil(() -> settings.findViewById(R.id.version_update) != null);
        settings.findViewById(R.id.version_update).performClick();
    }

    @Test
    public void latestForcedAndBadDownload() {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.signUp("13811110051");
        TestApp.mountStorage();
        int installed = InstallUtil.getVersionCode(app);
        String url = System.getProperty("bima.server") + "/nos/apk/bad.apk";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // the installed version is the latest
        AppEndpoints.publishVersion(installed, 0, url, "00", "");
        // Publishing the installed code itself means nothing newer is offered.
        checkFromAbout(settings);
        // The toast is the only outcome, and its text is compared with the resource string.
        TestApp.waitUntil(() -> app.getString(R.string.upgrade_check_info_already_latest).equals(ShadowToast.getTextOfLatestToast()));
        // This holds only because checkFromAbout reset the dialog record just before.
        assertNull(ShadowDialog.getLatestDialog());

        // below the minimum: the dialog can't be put aside
        NosServer.put("apk", "bad.apk", new byte[]{1, 2, 3});
        // Both version and minimum are installed + 1. For example, installed 10 publishes 11 with
        // a minimum of 11, so the running 10 is below the minimum. The published checksum is not
        // the one the three stored bytes give, which the download step relies on.
        AppEndpoints.publishVersion(installed + 1, installed + 1, url, "0123456789abcdef0123456789abcdef", "新版本");
        // Popping the about page brings the activity back to where about_app can be clicked again
        // by checkFromAbout.
        settings.getSupportFragmentManager().popBackStackImmediate();
        checkFromAbout(settings);
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // assertNotEquals accepts either GONE or INVISIBLE for the cancel button.
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // a file that is not the published one is thrown away, not installed
        dialog.findViewById(R.id.upgrade_btn).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download ends asynchronously, so the test polls until the notification with id 256
        // exists and carries the error text.
        TestApp.waitUntil(() -> {
            Notification shown = shadowOf(notifications).getNotification(256);
            return shown != null && app.getString(R.string.upgrade_error).equals(shadowOf(shown).getContentText().toString());
        });
        // The file would be named after the new version code. Its absence shows that the
        // mismatched download was not kept.
        assertFalse(new File(com.netease.bima.storage.StorageDirs.ApkDir.getPath(), (installed + 1) + ".apk").exists());
        // A null here means no installer intent was started after the failed check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVersionWithoutMessageShowsTheDefaultTip() {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.signUp("13811110052");
        int installed = InstallUtil.getVersionCode(app);
        // No download happens in this test, so the "00" checksum is never compared. The null
        // message is what should trigger the default tip.
        AppEndpoints.publishVersion(installed + 1, 0, System.getProperty("bima.server") + "/nos/apk/next.apk", "00", null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        checkFromAbout(settings);
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The generic findViewById infers TextView, so no cast is needed.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_content);
        assertEquals(app.getString(R.string.upgrade_tips_message), content.getText().toString());
    }
}
