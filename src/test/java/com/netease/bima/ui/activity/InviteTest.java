/*
 * Checks the invite screen that opens from the Me tab. For a newly created user, the screen must
 * show the code that InviteEndpoints.codeOf reports for that user in ApiState, and an invited
 * count of zero. The copy button must then put text that contains that code on the system
 * clipboard. The single test creates the user first, then signs in, taps through to
 * InviteActivity, and finally reads the screen's views and the clipboard.
 */
package com.netease.bima.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.MyselfFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.InviteEndpoints;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invite friends from the Me tab: the user's invite code and count, and the copied invite text. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Because this is a @BeforeClass method, StandIns.start runs once for the class, before
        // any test method uses ApiState or signs in.
        StandIns.start();
    }

    @Test
    public void myInviteCodeIsShownAndCopied() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        // The expected code is read from ApiState before any screen opens, so the poll below
        // compares the view against a fixed value.
        String code = InviteEndpoints.codeOf(ApiState.get(), amy);
        ActivityController<WelcomeActivity> home = signedIn(phone);
        // Tab index 4 is the tab whose fragment the next line looks up as MyselfFragment.
        selectTab(home.get(), 4);
        tap(fragment(home.get(), MyselfFragment.class), R.id.navi_invite);
        ActivityController<InviteActivity> invite = openStarted(InviteActivity.class);
        // The code appears on screen only after the activity loads it, so the test polls the view
        // instead of checking it once.
        waitUntil(() -> code.equals(text(root(invite.get()), R.id.code)));
        // A freshly created user has invited nobody, so the expected tip is formatted with a count
        // of 0.
        assertEquals(string(R.string.invite_friend_tip, 0), text(root(invite.get()), R.id.invited_info));

        tap(root(invite.get()), R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read. The copied text doubles as the failure
        // message, so a mismatch shows what was actually copied.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(code));
    }
}
