/*
 * Drives the signed-in settings screen through three links. The help center row and the feature
 * introduction row each start a WebViewActivity, and each is checked for the URL it carries. The
 * about page's version line is checked against the installed package's version name. A run of taps
 * on that version line opens the diagnostics screen, which is checked for the signed-in account's
 * accid. Each step works on the views left by the step before it, so the order of taps is part of
 * the test.
 */
package com.netease.bima.ui.activity;

import android.content.Intent;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.build.WebUrls;
import com.netease.bima.ui.fragment.AboutAppFragment;
import com.netease.bima.webview.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openSettings;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Settings: the help center page; about: the app's version, the feature introduction page, and
 * the diagnostics screen that every fifth tap on the version opens (it shows the signed-in
 * account).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once, before any test in the class, so that the ApiState users created below exist
        // for the app when it signs in.
        StandIns.start();
    }

    @Test
    public void helpCenterAndAboutPageWithIntroAndDiagnostics() throws Exception {
        String phone = newPhone();
        // The accid is kept so that the diagnostics screen at the end can be checked against the
        // account that signed in.
        String accid = ApiState.get().createUser(phone, "Kim").accid;
        ActivityController<SettingsActivity> settings = openSettings(signedIn(phone));
        tap(root(settings.get()), R.id.help_center);
        // The URL is read from the intent's "url" extra and compared with WebUrls, so the test
        // follows whatever address that class builds.
        Intent help = started(WebViewActivity.class);
        assertNotNull(help);
        assertEquals(WebUrls.getHelpCenterUrl(), help.getStringExtra("url"));

        tap(root(settings.get()), R.id.about_app);
        // The about page is a fragment inside the same SettingsActivity, so its view is looked up
        // there and not in a newly started activity.
        View about = fragment(settings.get(), AboutAppFragment.class).getView();
        // The version comes from the package manager, so the check holds for any build's
        // versionName. For example, "2.1" is expected to appear formatted through
        // app_version_name.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals(string(R.string.app_version_name, version), text(about, R.id.logo_and_version));

        tap(about, R.id.function_intro);
        Intent intro = started(WebViewActivity.class);
        assertNotNull(intro);
        assertEquals(WebUrls.getOfficialUrl(), intro.getStringExtra("url"));

        // taps at a person's pace (the view drops a tap that comes before the last one is done)
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.logo_and_version).performClick();
            ShadowLooper.idleMainLooper();
        }
        // After four paced taps, no DiagActivity may have been started, which shows that fewer
        // taps are not enough.
        assertNull(started(DiagActivity.class));
        about.findViewById(R.id.logo_and_version).performClick();
        // The fifth tap is the one that opens the screen, and the started DiagActivity is then
        // driven through its lifecycle so that its views can be read.
        ActivityController<DiagActivity> diag = openStarted(DiagActivity.class);
        assertEquals(accid, text(root(diag.get()), R.id.accid));
    }
}
