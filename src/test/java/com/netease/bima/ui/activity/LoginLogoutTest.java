/*
 * Runs one full session cycle for a registered number. The user grants permissions, passes the
 * guide, logs in, confirms the permission page and lands on home. The user then opens settings
 * from the Me tab and logs out through two dialog choices. The WelcomeActivity intent that the
 * logout starts is delivered back into the same controller, and the test checks that the auth
 * entry is shown. Finally the user logs in again, the activity is destroyed, and a freshly
 * launched WelcomeActivity must open straight to home without the auth entry.
 */
package com.netease.bima.ui.activity;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;

import com.netease.bima.R;
import com.netease.bima.media.MediaItem;
import com.netease.bima.ui.fragment.GuideFragment;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.bima.ui.fragment.PermFragment;
import com.netease.bima.ui.fragment.SetupInfoFragment;
import com.netease.bima.ui.fragment.auth.AuthEntryFragment;
import com.netease.bima.ui.fragment.auth.RegisterFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.api.InviteEndpoints;

import static com.netease.bima.ui.AppDriver.answerPermission;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapRow;
import static com.netease.bima.ui.AppDriver.type;
import static org.junit.Assert.assertNotNull;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.logIn;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with a registered number, logging out from settings, and starting again while
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before the test, so logIn and createUser work against started services.
        StandIns.start();
    }

    @Test
    public void logInLogOutFromSettingsAndStartAgainLoggedIn() {
        // The storage, phone-state and contacts permissions are granted before launch, so the app
        // finds them already held when it checks.
        grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS);
        String phone = newPhone();
        // The number must already exist in ApiState, because logIn is expected to sign in an
        // existing user rather than register one.
        ApiState.get().createUser(phone, "Bob");

        ActivityController<WelcomeActivity> welcome = launch();
        com.netease.bima.ui.AppDriver.passGuide(welcome.get());
        logIn(welcome, phone);
        // After a login the permission page comes first, and its done button leads on to
        // HomeFragment.
        tap(fragment(welcome.get(), PermFragment.class), R.id.done);
        fragment(welcome.get(), HomeFragment.class);

        com.netease.bima.ui.AppDriver.selectTab(welcome.get(), 4);
        tap(fragment(welcome.get(), com.netease.bima.ui.fragment.MyselfFragment.class), R.id.navi_settings);
        ActivityController<SettingsActivity> settings = com.netease.bima.ui.AppDriver.openStarted(SettingsActivity.class);
        tap(settings.get().getWindow().getDecorView(), R.id.exit);
        // Logging out takes two picks in order: first the option labelled unauth, then the
        // confirmation labelled sure.
        choose(string(R.string.unauth));
        choose(string(R.string.sure));
        // Logout is expected to start WelcomeActivity. The intent is captured here so the test can
        // deliver it by hand below.
        Intent restart = com.netease.bima.ui.AppDriver.started(WelcomeActivity.class);
        assertNotNull("log out does not return to sign-in", restart);
        // Settings is destroyed and the captured intent is handed to the existing welcome
        // controller through newIntent, because Robolectric records started activities without
        // running them. settle then lets the work triggered by that intent finish.
        settings.destroy();
        welcome.newIntent(restart);
        settle();
        assertTrue(shows(welcome.get(), AuthEntryFragment.class));
        assertFalse(shows(welcome.get(), HomeFragment.class));

        // log in again, then start the app again: it goes straight home
        logIn(welcome, phone);
        fragment(welcome.get(), HomeFragment.class);
        // The old activity is taken through pause, stop and destroy. The next launch is therefore
        // a new instance that can only learn about the login from state the app saved.
        welcome.pause().stop().destroy();
        ActivityController<WelcomeActivity> again = launch();
        // The fresh instance must reach HomeFragment on its own, without going through logIn
        // again.
        fragment(again.get(), HomeFragment.class);
        assertFalse(shows(again.get(), AuthEntryFragment.class));
    }
}
