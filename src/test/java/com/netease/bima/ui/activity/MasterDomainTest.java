/*
 * Sets the master domain for a signed-in user and checks the result. The account settings page
 * must first show the set_master row. That row opens SetMasterDomainActivity, where the test taps
 * the guide's start button, types the user's mobile number, requests an SMS code, and submits the
 * newly issued code. Once that screen finishes, the user's server-side data must hold master set
 * to true. The same account fragment must then show is_master and hide set_master.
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
 * Account settings: setting the master domain with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDomainTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class, before the test creates users in ApiState.
        StandIns.start();
    }

    @Test
    public void setMasterDomainWithSmsCode() {
        String phone = newPhone();
        final ApiState.User user = ApiState.get().createUser(phone, "Finn");
        // signedIn returns the home controller for the number, and openSettings opens
        // SettingsActivity from it and returns that controller.
        final ActivityController<SettingsActivity> settings = openSettings(signedIn(phone));
        tap(root(settings.get()), R.id.account_setting);
        AccountAndUnionSettingFragment account = fragment(settings.get(), AccountAndUnionSettingFragment.class);
        // The row must be visible before the flow starts, so the later GONE check proves the page
        // changed rather than never showing the row.
        assertEquals(View.VISIBLE, account.getView().findViewById(R.id.set_master).getVisibility());
        tap(account, R.id.set_master);

        // onStartedScreen runs act on the SetMasterDomainActivity that settings started. The
        // assertions after this call run only once act has returned.
        onStartedScreen(settings.get(), SetMasterDomainActivity.class, new AppDriver.OnScreen<SetMasterDomainActivity>() {
            @Override
            public void act(SetMasterDomainActivity screen) {
                tap(fragment(screen, SetMasterDomainGuideFragment.class), R.id.action_start);
                SetMasterDomainFragment form = fragment(screen, SetMasterDomainFragment.class);
                type(form, R.id.account, user.mobile);
                // The code already issued for this number is recorded before the request, so
                // newSmsCode receives the previous code next to the number. It is null when no
                // code was issued yet.
                String before = AuthEndpoints.lastSmsCode(user.mobile);
                tap(form, R.id.req_sms_code);
                type(form, R.id.sms_code, com.netease.bima.ui.AppDriver.newSmsCode(user.mobile, before));
                tap(form, R.id.auth);
                // Submitting the code is asynchronous. The screen finishing is the signal the test
                // waits for before checking the server.
                waitUntil(() -> screen.isFinishing());
            }
        });
        // Comparing against Boolean.TRUE fails when the key is missing (null) just as it does when
        // the value is false.
        assertEquals(Boolean.TRUE, user.data.get("master"));
        // The account fragment captured before the flow is read again here, so these checks
        // require that page to update after the master screen closes.
        assertEquals(View.VISIBLE, account.getView().findViewById(R.id.is_master).getVisibility());
        assertEquals(View.GONE, account.getView().findViewById(R.id.set_master).getVisibility());
    }
}
