package com.netease.bima.timeline.ui.activity;

import android.content.Intent;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.FeedEndpoints;
import standin.api.FeedStore;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void explore() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        ApiState.User friend = ApiState.get().createUser(null, "Friend");
        ApiState.get().addFriends(me.accid, friend.accid);
        long post = TimelineSession.post(me, "my post", 0);
        com.google.gson.JsonObject comment = new com.google.gson.JsonObject();
        comment.addProperty("parent", post);
        comment.addProperty("eventType", 1);
        comment.addProperty("content", "{\"text\":\"first comment\"}");
        TimelineSession.call(friend, "/feed/comment", comment);

        FeedDetailActivity.openById(app(), post);
        Intent next = shadowOf(app()).getNextStartedActivity();
        ActivityController<FeedDetailActivity> detail = Robolectric.buildActivity(FeedDetailActivity.class, next).setup();
        settle();
        View screen = detail.get().getWindow().getDecorView();
        System.out.println("DBG texts " + texts(screen));
        tap(screen, R.id.like_btn);
        FeedStore store = FeedEndpoints.store(ApiState.get());
        System.out.println("DBG like " + store.likeOf(post, me.accid));
        tap(screen, R.id.comment_btn);
        System.out.println("DBG texts2 " + texts(screen));
    }
}
