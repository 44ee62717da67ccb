/*
 * Changes two privacy settings for a new signed-in user and checks that each one reaches ApiState.
 * Turning the search-me switch off must set the lowest bit of the user's bits. Picking
 * allow_friend in SetOpenFlagActivity and leaving through the title back button must store
 * openFlag 1. After that, the privacy page's row must show the allow_friend label.
 */
package com.netease.bima.ui.activity;

import android.support.v7.widget.SwitchCompat;

import com.netease.bima.R;
import android.view.View;

import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.fragment.CommonSettingFragment;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.netease.bima.ui.fragment.AccountAndUnionSettingFragment;
import com.netease.bima.ui.fragment.PrivacySettingFragment;
import com.netease.bima.ui.fragment.SetMasterDomainFragment;
import com.netease.bima.ui.fragment.SetMasterDomainGuideFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.type;
import static com.netease.bima.ui.AppDriver.openSettings;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The privacy settings (search-me switch, who may see the profile) reach the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class, before the test creates its user.
        StandIns.start();
    }

    @Test
    public void privacySwitchAndProfileVisibilityReachTheServer() {
        String phone = newPhone();
        final ApiState.User user = ApiState.get().createUser(phone, "Erin");
        ActivityController<SettingsActivity> settings = openSettings(signedIn(phone));

        tap(root(settings.get()), R.id.secret_setting);
        PrivacySettingFragment privacy = fragment(settings.get(), PrivacySettingFragment.class);
        SwitchCompat searchMe = (SwitchCompat) privacy.getView().findViewById(R.id.search_me_switch).findViewById(R.id.check);
        // Search-me starts switched on for a new user, so the single click below turns it off.
        assertTrue(searchMe.isChecked());
        searchMe.performClick();
        // Only bit 0 is tested. For example, bits 4 gives 4 & 1 = 0 and the poll keeps waiting;
        // bits 5 gives 1 and the poll passes.
        waitUntil(() -> (user.info.get("bits").getAsLong() & 1L) != 0);

        tap(privacy, R.id.watch_my_info_switch);
        // The row starts SetOpenFlagActivity, and openStarted creates it so the test can tap
        // inside it.
        ActivityController<SetOpenFlagActivity> visibility = openStarted(SetOpenFlagActivity.class);
        tap(root(visibility.get()), R.id.allow_friend);
        // Leaving through the title back button is what the test expects to send the pick. The
        // poll waits for openFlag to become 1, the value expected for allow_friend.
        visibility.get().onTitleBack();
        waitUntil(() -> user.info.has("openFlag") && user.info.get("openFlag").getAsInt() == 1);
        // Lets the privacy page refresh before its row's content text is compared with the
        // allow_friend label.
        settle();
        assertEquals(string(R.string.allow_friend), text(privacy.getView().findViewById(R.id.watch_my_info_switch), R.id.content));
    }
}
