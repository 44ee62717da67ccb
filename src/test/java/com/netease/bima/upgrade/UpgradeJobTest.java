package com.netease.bima.upgrade;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.R;
import com.netease.bima.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import im.yixin.util.InstallUtil;
import standin.api.AppEndpoints;
import standin.nos.NosServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: "version update" on the about screen finds the newer version that the API stand-in
 * publishes, downloads its file from the file store, checks it and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    private static byte[] resource(String name) throws Exception {
        try (InputStream in = UpgradeJobTest.class.getResourceAsStream(name)) {
            // The name is resolved relative to this class's package, so the resources sit beside
            // the test. If a resource is missing, the stream is null and the read throws
            // NullPointerException.
            return in.readAllBytes();
        }
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.signUp("13811110002");
        TestApp.mountStorage();
        byte[] apk = resource("new.apk");
        NosServer.put("apk", "next.apk", apk);
        // Lowercase hex MD5. Signum 1 keeps the digest positive, and %032x puts back leading
        // zeros: a digest starting with byte 0x0a gives "0a…", not "a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // One above the installed code, so the check treats it as newer. For example, installed 10
        // publishes 11.
        int next = InstallUtil.getVersionCode(app) + 1;
        AppEndpoints.publishVersion(next, 0, System.getProperty("bima.server") + "/nos/apk/next.apk", md5, "新版本");
        // the installed app carries the certificate that signed the new version
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(resource("app.cer"))};

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.about_app).performClick();
        // The about page appears asynchronously, so the version row is polled for before it is
        // clicked.
        TestApp.waitUntil(() -> settings.findViewById(R.id.version_update) != null);
        settings.findViewById(R.id.version_update).performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_btn).performClick();

        Intent[] installer = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so this is the only copy left to assert on.
        TestApp.waitUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The download is named after the new version code, for example 11.apk when the installed
        // code is 10.
        File file = new File(com.netease.bima.storage.StorageDirs.ApkDir.getPath(), next + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
