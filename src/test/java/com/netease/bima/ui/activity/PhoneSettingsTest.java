package com.netease.bima.ui.activity;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.AccountAndUnionSettingFragment;
import com.netease.bima.ui.fragment.BindPhoneFragment;
import com.netease.bima.ui.fragment.ReplaceMobileFragment;
import com.netease.bima.ui.fragment.ReplacePhoneReqSmsCodeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AuthEndpoints;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openSettings;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, account: the bound phone number is shown; replacing it checks the new number's form,
 * confirms it and opens the SMS code page for it. (The first commit asks for a login-type code for
 * the new number, which the stand-in refuses for an unregistered number, and sends the typed code
 * nowhere: the number itself is never changed.)
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void replacingThePhoneChecksTheNewNumberAndOpensItsCodePage() {
        String phone = newPhone();
        ApiState.get().createUser(phone, "Ivy");
        ActivityController<SettingsActivity> settings = openSettings(signedIn(phone));

        tap(root(settings.get()), R.id.account_setting);
        AccountAndUnionSettingFragment account = fragment(settings.get(), AccountAndUnionSettingFragment.class);
        assertTrue(text(account.getView().findViewById(R.id.phone_setting), R.id.content).contains(phone));
        tap(account, R.id.phone_setting);
        BindPhoneFragment bound = fragment(settings.get(), BindPhoneFragment.class);
        assertTrue(text(bound.getView(), R.id.phone).contains(phone));
        tap(bound, R.id.replace_phone);
        ReplaceMobileFragment replace = fragment(settings.get(), ReplaceMobileFragment.class);

        // a number that is no mainland mobile number: a tip, no code is asked for
        type(replace, R.id.edit_phone, "12345678901");
        tapText(settings.get(), string(R.string.next));
        choose(string(R.string.sure));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.i_know)));
        choose(string(R.string.i_know));
        assertFalse(shows(settings.get(), ReplacePhoneReqSmsCodeFragment.class));
        assertTrue(AuthEndpoints.lastSmsCode("12345678901") == null);

        String next = newPhone();
        type(replace, R.id.edit_phone, next);
        tapText(settings.get(), string(R.string.next));
        choose(string(R.string.sure));
        ReplacePhoneReqSmsCodeFragment code = fragment(settings.get(), ReplacePhoneReqSmsCodeFragment.class);
        assertTrue(text(code.getView().findViewById(R.id.phone), R.id.content).contains(next));
        assertFalse(code.getView().findViewById(R.id.send).isEnabled());
        type(code, R.id.edit_code, "123456");
        assertTrue(code.getView().findViewById(R.id.send).isEnabled());
    }
}
