package com.netease.bima.timeline.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.ui.activity.DynamicActivity;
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

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The circle tab: recommended public posts, the timeline of the accounts one follows (pulled
 * again for new posts), and one account's posts on its home page.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTabJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void recommendedFollowedAndHomePagePosts() {
        TimelineSession.signIn();
        String me = TimelineSession.session().getAccountId();
        ApiState.User followed = ApiState.get().createUser(null, "Followed");
        ApiState.User stranger = ApiState.get().createUser(null, "Stranger");
        ApiState.get().follow(me, followed.accid);
        TimelineSession.post(followed, "first post", 0);
        TimelineSession.post(stranger, "a stranger's post", 0);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();

        FeedFragment circle = fragment(welcome.get(), FeedFragment.class);
        assertTrue(texts(circle.getView()).contains("a stranger's post"));

        circle.selectTimeline();
        settle();
        FeedListTimelineFragment timeline = fragment(welcome.get(), FeedListTimelineFragment.class);
        List<String> shown = rows(timeline.getView(), "first post");
        assertFalse(shown.contains("a stranger's post"));

        TimelineSession.post(followed, "second post", 0);
        timeline.refreshLayout.autoRefresh();
        settle();
        shown = rows(timeline.getView(), "second post");
        assertTrue(shown.toString(), shown.indexOf("second post") < shown.indexOf("first post"));

        Intent page = new Intent(app(), DynamicActivity.class).putExtra("uid", followed.accid);
        ActivityController<DynamicActivity> home = Robolectric.buildActivity(DynamicActivity.class, page).setup();
        settle();
        shown = rows(fragment(home.get(), FeedListHomePageFragment.class).getView(), "first post");
        assertTrue(shown.toString(), shown.contains("second post"));
    }

    /** The texts of the feed list's rows, once one of them is text (the app loads in the background). */
    private static List<String> rows(View root, String text) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.feed_list);
        List<String> shown = null;
        for (int i = 0; i < 20 && (shown == null || !shown.contains(text)); i++) {
            settle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            shown = texts(list);
        }
        assertTrue(shown + " has no " + text, shown.contains(text));
        return shown;
    }
}
