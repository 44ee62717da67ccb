/*
 * Tests the rules of SetOpenFlagActivity, which is built directly with Robolectric for a user
 * created by TestApp.signUp. Each test reads the user's openFlag from ApiState before and after
 * the action. In the first test, picking allow_all must finish the screen and leave openFlag
 * unchanged. In the second, the active network is removed and picking allow_self must show the
 * no-network toast, keep the screen open, and still leave openFlag unchanged.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Who may see the profile: a pick equal to the saved one closes the screen without a request;
 * without a network a new pick is not sent and the screen stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFlagRulesTest {

    @Test
    public void anUnchangedPickClosesWithoutARequest() {
        String phone = newPhone();
        TestApp.signUp(phone);
        // The value can be null when the user info has no openFlag yet. assertEquals still
        // compares it correctly at the end.
        String before = openFlag(phone);
        SetOpenFlagActivity screen = Robolectric.buildActivity(SetOpenFlagActivity.class).setup().get();
        settle();
        // The test expects allow_all to match the saved pick, so pressing finish must close the
        // screen without sending anything.
        screen.findViewById(R.id.allow_all).performClick();
        tapText(screen, string(R.string.finish));
        assertTrue(screen.isFinishing());
        assertEquals(before, openFlag(phone));
    }

    @Test
    public void offlineTheNewPickIsNotSent() {
        String phone = newPhone();
        TestApp.signUp(phone);
        String before = openFlag(phone);
        SetOpenFlagActivity screen = Robolectric.buildActivity(SetOpenFlagActivity.class).setup().get();
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null, the connectivity manager reports no network,
        // and the screen is expected to check this before sending a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.allow_self).performClick();
        tapText(screen, string(R.string.finish));
        // The toast is read right after the tap, so the network check must run on that tap without
        // waiting for any request.
        assertEquals(string(R.string.network_is_not_available), lastToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, openFlag(phone));
    }

    /**
     * Returns openFlag as the toString of its JSON value, or null when the key is absent. Both
     * tests can then compare "before" and "after" with one assertEquals, whether or not the flag
     * was ever set.
     */
    private static String openFlag(String phone) {
        ApiState.User user = ApiState.get().userByMobile(phone);
        return user.info.has("openFlag") ? user.info.get("openFlag").toString() : null;
    }
}
