package com.netease.bima.timeline.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.timeline.ui.fragment.FeedMessageFragment;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.timeline.TimelineSession.call;
import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another account likes and comments on one's post: the circle tab shows the badge, the feed
 * message list shows both, a swipe deletes one and the title action empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedMessageJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void likesAndCommentsArriveAsFeedMessages() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        ApiState.User fan = ApiState.get().createUser(null, "Fan");
        ApiState.get().follow(fan.accid, me.accid);
        long post = TimelineSession.post(me, "my post", 0);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();
        FeedFragment circle = fragment(welcome.get(), FeedFragment.class);
        assertEquals(View.GONE, circle.tabLayout.getIndicatorView(1).getVisibility());

        JsonObject like = new JsonObject();
        like.addProperty("eventId", post);
        call(fan, "/feed/like/add", like);
        JsonObject comment = new JsonObject();
        comment.addProperty("parent", post);
        comment.addProperty("eventType", 1);
        comment.addProperty("content", "{\"text\":\"nice one\"}");
        call(fan, "/feed/comment", comment);
        for (int i = 0; i < 10 && circle.tabLayout.getIndicatorView(1).getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        assertEquals(View.VISIBLE, circle.tabLayout.getIndicatorView(1).getVisibility());

        BimaRouter.TimelineRouter.openFeedMessages();
        Intent next = shadowOf(app()).getNextStartedActivity();
        ActivityController<FeedMessageActivity> messages = Robolectric.buildActivity(FeedMessageActivity.class, next).setup();
        settle();
        RecyclerView list = (RecyclerView) messages.get().findViewById(R.id.list);
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("nice one"));
        assertEquals(2, messagesOnServer(me));

        // a swipe to the left deletes the comment message
        fragment(messages.get(), FeedMessageFragment.class)
                .onItemSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        settle();
        assertEquals(1, messagesOnServer(me));
        assertTrue(!rows(list).contains("nice one"));

        // the title action empties the list, after a confirmation
        messages.get().getTitleActionView().performClick();
        choose(string(R.string.sure));
        assertEquals(0, messagesOnServer(me));
        assertEquals(View.VISIBLE, messages.get().findViewById(R.id.empty_view).getVisibility());
    }

    private static int messagesOnServer(ApiState.User user) {
        return call(user, "/feed/message/check", new JsonObject()).getAsJsonArray("events").size();
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }
}
