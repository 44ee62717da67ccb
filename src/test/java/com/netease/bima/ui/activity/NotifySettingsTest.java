/*
 * Exercises the notification settings page for a new signed-in user. The test checks the switches'
 * starting states, then turns off ring and vibrate and turns on hide-details. It checks ring and
 * vibrate through NotificationSettings and hide-details through the IM SDK's SettingsService. Then
 * it turns message notify off and expects the other rows to be hidden. After leaving and reopening
 * the page, the stored values must be shown again. The check helper finds the switch inside a
 * given settings row.
 */
package com.netease.bima.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.notification.NotificationSettings;
import com.netease.bima.ui.fragment.NotifySettingFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.settings.SettingsService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openSettings;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings, notifications: the switches start on (hide details off), and what the person changes
 * reaches the notifier's settings (message notify, ring, vibration) and the IM SDK (hide the
 * message text); with message notify off the other switches are hidden, also when the page is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once per class, before users are created and signed in.
        StandIns.start();
    }

    @Test
    public void notificationSwitchesReachTheNotifierAndTheImSdk() {
        String phone = newPhone();
        ApiState.get().createUser(phone, "Jill");
        ActivityController<SettingsActivity> settings = openSettings(signedIn(phone));
        tap(root(settings.get()), R.id.notify_setting);
        View page = fragment(settings.get(), NotifySettingFragment.class).getView();

        assertTrue(check(page, R.id.item_need_notify).isChecked());
        assertFalse(check(page, R.id.item_notify_hide_detail).isChecked());
        // performClick toggles each switch the way a tap would. Ring and vibrate are expected to
        // be on before the click, so one click turns each of them off.
        check(page, R.id.item_notify_ring).performClick();
        check(page, R.id.item_notify_vibrate).performClick();
        check(page, R.id.item_notify_hide_detail).performClick();
        // Lets pending work finish before NotificationSettings is read directly.
        settle();
        assertFalse(NotificationSettings.notifyRing());
        assertFalse(NotificationSettings.notifyVibrate());
        // The hide-details value reaches SettingsService asynchronously, so the test polls it.
        waitUntil(() -> NIMClient.getService(SettingsService.class).isHideNotifyDetail());
        assertTrue(check(page, R.id.item_notify_hide_detail).isChecked());

        // Message notify is turned off after the other switches have been set, because turning it
        // off hides the row group (item_notify_configs) that holds them.
        check(page, R.id.item_need_notify).performClick();
        settle();
        assertFalse(NotificationSettings.needNotify());
        assertEquals(View.GONE, page.findViewById(R.id.item_notify_configs).getVisibility());

        // opened again, the page shows what was saved
        settings.get().onBackPressed();
        settle();
        tap(root(settings.get()), R.id.notify_setting);
        View again = fragment(settings.get(), NotifySettingFragment.class).getView();
        assertFalse(check(again, R.id.item_need_notify).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.item_notify_configs).getVisibility());
        assertFalse(check(again, R.id.item_notify_ring).isChecked());
        assertTrue(check(again, R.id.item_notify_hide_detail).isChecked());
    }

    /**
     * Each setting row contains a switch with the id check, so the row is found first and the
     * switch inside it second. If a row has no such child, the cast of null succeeds and the
     * failure appears only when the switch is used.
     */
    private static SwitchCompat check(View page, int row) {
        return (SwitchCompat) page.findViewById(row).findViewById(R.id.check);
    }
}
