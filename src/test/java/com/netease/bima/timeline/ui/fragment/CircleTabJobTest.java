/*
 * Signs in, seeds one followed account with 21 posts and one unfollowed account with a single
 * post, then checks the circle tab in four ordered steps: the recommended list, the tutorial flag
 * the app writes back into ApiState, the followed timeline's first page, and its paging and
 * pull-to-refresh. Each check waits through AppDriver.waitUntil, which settles the main looper
 * between tries, so the app's background calls can finish before a condition is judged.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The circle tab: recommended public posts under the day's task card, and the timeline of the
 * accounts one follows (older pages at its end, pulled again for new posts).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTabJobTest {

    /**
     * Runs once before any test of the class; the ApiState setup below depends on it having
     * started.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void recommendedAndFollowedPosts() {
        TimelineSession.signIn();
        String me = TimelineSession.session().getAccountId();
        ApiState.User followed = ApiState.get().createUser(null, "Followed");
        ApiState.User stranger = ApiState.get().createUser(null, "Stranger");
        ApiState.get().follow(me, followed.accid);
        // Posted before the twenty numbered posts, so it is the oldest of 21; with a 20-post first
        // page it reaches the list only through the older page, while post 20 is the newest.
        TimelineSession.post(followed, "first post", 0);
        for (int i = 1; i <= 20; i++) {
            TimelineSession.post(followed, "post " + i, 0);
        }
        // This account is never followed, so its post may be recommended but must stay out of the
        // timeline.
        TimelineSession.post(stranger, "a stranger's post", 0);
        ActivityController<WelcomeActivity> welcome = TimelineSession.home();

        final FeedFragment circle = fragment(welcome.get(), FeedFragment.class);
        // the day's task card heads the recommended posts, and the tutorial is reported
        RecyclerView recommended = fragment(welcome.get(), RecommendFeedsFragment.class).recommendList;
        TimelineSession.rows(recommended, "a stranger's post");
        List<String> shown = TimelineSession.rows(recommended, "今日任务：每日进入小行星");
        // The shown rows go into the message so a failure prints them; the smaller index is the
        // row nearer the top.
        assertTrue(shown.toString(), shown.indexOf("今日任务：每日进入小行星") < shown.indexOf("a stranger's post"));
        // The flag is read from ApiState, so it holds only after the app's report call has reached
        // it.
        waitUntil(() -> Boolean.TRUE.equals(ApiState.get().user(me).data.get("tutorial")));

        circle.selectTimeline();
        // Lets the timeline fragment attach before it is looked up.
        settle();
        FeedListTimelineFragment timeline = fragment(welcome.get(), FeedListTimelineFragment.class);
        final RecyclerView list = (RecyclerView) timeline.getView().findViewById(R.id.feed_list);
        waitUntil(() -> {
            // Scrolling back to the top on each try keeps the newest post among the rows read
            // while the first page is still loading.
            list.scrollToPosition(0);
            return TimelineSession.rows(list).contains("post 20");
        });
        shown = TimelineSession.rows(list);
        assertFalse(shown.contains("a stranger's post"));

        // scrolled to its end, the list loads the older page (the first page holds 20 posts)
        waitUntil(() -> {
            // 100000 px overshoots any list end, and repeating it on each try also scrolls past
            // rows appended meanwhile until the older page arrives.
            list.scrollBy(0, 100000);
            return TimelineSession.rows(list).contains("first post");
        });

        // Posted after the timeline has loaded, so only a refresh can bring it in.
        TimelineSession.post(followed, "second post", 0);
        list.scrollToPosition(0);
        // Starts the refresh from code, as a pull-down would.
        timeline.refreshLayout.autoRefresh();
        waitUntil(() -> {
            list.scrollToPosition(0);
            return TimelineSession.rows(list).contains("second post");
        });
        shown = TimelineSession.rows(list);
        assertTrue(shown.toString(), shown.indexOf("second post") < shown.indexOf("post 20"));
    }
}
