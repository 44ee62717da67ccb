/*
 * Launches the welcome screen for a first start and answers its permission requests in order.
 * Storage is granted and phone state is refused. The guide must show before sign-in and hide its
 * start button until its last page; passGuide then leads to the sign-in entry. A second launch
 * asks for phone state again but skips the guide. In a separate test, refusing the first request,
 * storage, ends the start by finishing the welcome activity.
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
import static com.netease.bima.ui.AppDriver.passGuide;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First start from the launcher: the permission requests (storage required, phone state
 * optional), the guide, then sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before either launch.
        StandIns.start();
    }

    @Test
    public void firstStartAsksPermissionsShowsGuideThenSignIn() {
        ActivityController<WelcomeActivity> welcome = launch();
        // answerPermission returns the permission that was being asked for, so each line checks
        // both the order of the requests and the answer given.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answerPermission(welcome.get(), true));
        // phone state is optional: the start goes on without it
        assertEquals(Manifest.permission.READ_PHONE_STATE, answerPermission(welcome.get(), false));

        GuideFragment guide = fragment(welcome.get(), GuideFragment.class);
        // While the guide is up, the sign-in entry is not shown.
        assertFalse(shows(welcome.get(), AuthEntryFragment.class));
        // the start button waits on the guide's last page
        assertFalse(guide.getView().findViewById(R.id.guide_start).isShown());
        passGuide(welcome.get());

        assertTrue(shows(welcome.get(), AuthEntryFragment.class));
        assertFalse(shows(welcome.get(), GuideFragment.class));

        // the guide is shown once: the next start goes straight to sign-in
        welcome.pause().stop().destroy();
        ActivityController<WelcomeActivity> again = launch();
        // (the phone state that the person refused is asked for again on each start)
        assertEquals(Manifest.permission.READ_PHONE_STATE, answerPermission(again.get(), false));
        assertTrue(shows(again.get(), AuthEntryFragment.class));
        assertFalse(shows(again.get(), GuideFragment.class));
    }

    @Test
    public void refusingStorageEndsTheStart() {
        ActivityController<WelcomeActivity> welcome = launch();
        // Storage is asked for first, so this refusal is of storage.
        answerPermission(welcome.get(), false);
        // The welcome activity finishing is the sign that the start has ended.
        assertTrue(welcome.get().isFinishing());
    }
}
