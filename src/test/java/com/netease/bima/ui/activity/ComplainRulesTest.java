/*
 * Opens the complaint screen for a feed through BimaRouter, passing Ben as the author along with
 * the feed's id and type. The test checks that the commit control is hidden until a reason is
 * chosen, and that tapping the same reason again hides it. After a different reason is chosen and
 * the complaint is committed, it reads the newest complaint recorded by AppEndpoints. That
 * complaint must carry the expected reason and data type, and an evidence item with the values
 * passed to the router.
 */
package com.netease.bima.ui.activity;

import android.view.View;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AppEndpoints;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A complaint about a feed: it can be sent only while a reason is chosen (a second tap on the
 * reason clears it), and it carries the reason, the scene and the feed's author, id and type.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplainRulesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before Amy and Ben are created in ApiState.
        StandIns.start();
    }

    @Test
    public void aFeedComplaintNeedsAReasonAndNamesTheFeed() {
        String phone = newPhone();
        ApiState.get().createUser(phone, "Amy");
        ApiState.User ben = ApiState.get().createUser(newPhone(), "Ben");
        // Counting the recorded complaints first lets the wait below end only on a complaint from
        // this test, even when other tests have already added some.
        int before = AppEndpoints.complaints().size();
        signedIn(phone);

        // The arguments are traced through to the evidence item checked below: ben.accid becomes
        // author, 77L becomes targetId and 2 becomes type.
        BimaRouter.ComplainRouter.openComplainFeed(ben.accid, 77L, 2, "a feed", new FriendSourceInfo(13));
        settle();
        ActivityController<ComplainActivity> complain = openStarted(ComplainActivity.class);
        // The commit control is found by its label and kept, so the same view is checked after
        // each tap on a reason.
        View commit = findText(root(complain.get()), string(R.string.commit));
        assertTrue("no reason, nothing to send", commit.getVisibility() != View.VISIBLE);
        tapText(complain.get(), string(R.string.gamble));
        assertEquals(View.VISIBLE, commit.getVisibility());
        tapText(complain.get(), string(R.string.gamble));
        assertTrue("a second tap clears the reason", commit.getVisibility() != View.VISIBLE);
        tapText(complain.get(), string(R.string.tort));
        // The kept view is clicked directly, while tort is still the chosen reason.
        commit.performClick();
        waitUntil(() -> AppEndpoints.complaints().size() > before);

        List<JsonObject> all = AppEndpoints.complaints();
        // The complaint added last is taken to be the one just sent.
        JsonObject sent = all.get(all.size() - 1);
        // The reason sent is the last one chosen, tort, and it is expected as reasonType 5. The
        // feed complaint is expected as dataType 3.
        assertEquals(5, sent.get("reasonType").getAsInt());
        assertEquals(3, sent.get("dataType").getAsInt());
        JsonObject item = sent.get("evidence").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(ben.accid, item.get("author").getAsString());
        assertEquals(77L, item.get("targetId").getAsLong());
        assertEquals(2, item.get("type").getAsInt());
    }
}
