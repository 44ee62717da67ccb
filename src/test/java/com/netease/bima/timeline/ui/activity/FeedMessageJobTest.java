/*
 * Checks that another account's like and comment reach the signed-in account as feed messages. The
 * like and comment are made on the server over HTTP. The test waits for the circle tab's
 * indicator, then the messages tab's notice row, then the feed message list. It deletes one
 * message by swipe and the rest with the title action. After each change, it counts the messages
 * left on the server through /feed/message/check.
 */
package com.netease.bima.timeline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.timeline.ui.fragment.FeedMessageFragment;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.timeline.TimelineSession.call;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Another account likes and comments on one's post: the circle tab shows the badge, the
 * messages tab's notices row tells of the comment and opens the feed message list, which shows
 * both; a swipe deletes one and the title action empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedMessageJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once per class, before the server is needed.
        StandIns.start();
    }

    @Test
    public void likesAndCommentsArriveAsFeedMessages() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        ApiState.User fan = ApiState.get().createUser(null, "Fan");
        // Only the fan follows here, not the signed-in account.
        ApiState.get().follow(fan.accid, me.accid);
        long post = TimelineSession.post(me, "my post", 0);
        final ActivityController<WelcomeActivity> welcome = TimelineSession.home();
        final FeedFragment circle = fragment(welcome.get(), FeedFragment.class);
        // Before any like or comment, the indicator on the circle fragment's tab 1 is hidden.
        assertEquals(View.GONE, circle.tabLayout.getIndicatorView(1).getVisibility());

        JsonObject like = new JsonObject();
        like.addProperty("eventId", post);
        call(fan, "/feed/like/add", like);
        JsonObject comment = new JsonObject();
        comment.addProperty("parent", post);
        comment.addProperty("eventType", 1);
        comment.addProperty("content", "{\"text\":\"nice one\"}");
        call(fan, "/feed/comment", comment);
        // The indicator turns visible only after the app has learned of the new activity.
        waitUntil(() -> circle.tabLayout.getIndicatorView(1).getVisibility() == View.VISIBLE);

        // the messages tab holds the notices' row, which opens the list
        selectTab(welcome.get(), 3);
        // The row reads the fan's name followed by the commnet_your_feed string.
        waitUntil(() -> texts(root(welcome.get())).contains("Fan" + string(R.string.commnet_your_feed)));
        tapText(welcome.get(), string(R.string.recent_feed_notice));
        // Builds the FeedMessageActivity that the tap started.
        ActivityController<FeedMessageActivity> messages = openStarted(FeedMessageActivity.class);
        RecyclerView list = (RecyclerView) messages.get().findViewById(R.id.list);
        // Waits until a row shows the comment's text.
        TimelineSession.rows(list, "nice one");
        // Two messages on the server: the like and the comment.
        assertEquals(2, messagesOnServer(me));

        // a swipe to the left deletes the comment message
        fragment(messages.get(), FeedMessageFragment.class)
                .onItemSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        // The swipe at position 0 removed the comment, leaving the like.
        waitUntil(() -> messagesOnServer(me) == 1 && !TimelineSession.rows(list).contains("nice one"));

        // the title action empties the list, after a confirmation
        messages.get().getTitleActionView().performClick();
        // Confirms the empty dialog; both the server count and the empty view are then waited on.
        choose(string(R.string.sure));
        waitUntil(() -> messagesOnServer(me) == 0 && messages.get().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Counts the messages still stored for user on the server.
     */
    private static int messagesOnServer(ApiState.User user) {
        return call(user, "/feed/message/check", new JsonObject()).getAsJsonArray("events").size();
    }
}
