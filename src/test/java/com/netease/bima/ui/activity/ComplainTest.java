package com.netease.bima.ui.activity;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.activity.profile.ProfileSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AppEndpoints;

import static com.netease.bima.ui.AppDriver.first;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A complaint about a user from their profile's settings: a reason, a note, sent. */
@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void complainAboutAUser() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        String phoneB = newPhone();
        ApiState.User ben = ApiState.get().createUser(phoneB, "Ben");
        int before = AppEndpoints.complaints().size();

        ActivityController<WelcomeActivity> home = signedIn(phone);
        ActivityController<ProfileActivity> profile = AppDriver.profileOf(home, phoneB);
        tapText(profile.get(), "更多");
        ActivityController<ProfileSettingActivity> more = openStarted(ProfileSettingActivity.class);
        tap(root(more.get()), R.id.report);
        ActivityController<ComplainActivity> complain = openStarted(ComplainActivity.class);
        tapText(complain.get(), string(R.string.cheat));
        first(root(complain.get()), EditText.class).setText("sells fake coins");
        settle();
        tapText(complain.get(), string(R.string.commit));
        waitUntil(() -> AppEndpoints.complaints().size() > before);

        List<JsonObject> all = AppEndpoints.complaints();
        String sent = all.get(all.size() - 1).toString();
        assertEquals(amy.accid, all.get(all.size() - 1).get("reporter").getAsString());
        assertTrue(sent, sent.contains(ben.accid) && sent.contains("sells fake coins"));
        assertTrue(complain.get().isFinishing());
    }
}
