/*
 * Drives a feed's detail screen end to end. Server-side content is made over HTTP first: a post by
 * the signed-in account, plus a comment, a like and a repost by a friend. The test then navigates
 * from home's circle tab into the detail activity and checks the three lists under the post. Each
 * later action is confirmed by polling FeedStore, the server's event storage, rather than the
 * screen. Robolectric only records started activities, so each screen the app opens is built by
 * hand from getNextStartedActivity and set up.
 */
package com.netease.bima.timeline.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.fragment.FeedDetailCommentFragment;
import com.netease.bima.timeline.ui.fragment.FeedDetailLikesFragment;
import com.netease.bima.timeline.ui.fragment.FeedDetailRepostFragment;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.timeline.ui.fragment.FeedListTimelineFragment;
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
import standin.api.FeedEndpoints;
import standin.api.FeedStore;

import static com.netease.bima.timeline.TimelineSession.rowWith;
import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feed's detail screen, opened from the circle tab: like and unlike, comment, reply to a
 * friend's comment, repost, the lists under the post, and deleting one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailJobTest {

    /**
     * Runs once per class, before signIn needs the server.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void likeCommentReplyRepostAndDelete() {
        // The returned repository isn't needed; only the logged-in session is.
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        ApiState.User friend = ApiState.get().createUser(null, "Friend");
        ApiState.get().addFriends(me.accid, friend.accid);
        // Posted over HTTP, so it exists on the server before the app starts.
        long post = TimelineSession.post(me, "my post", 0);
        JsonObject comment = new JsonObject();
        comment.addProperty("parent", post);
        comment.addProperty("eventType", 1);
        comment.addProperty("content", "{\"text\":\"first comment\"}");
        // Id of the friend's comment, later matched against the correlation of the reply.
        long friendsComment = TimelineSession.call(friend, "/feed/comment", comment).get("eventId").getAsLong();
        JsonObject like = new JsonObject();
        like.addProperty("eventId", post);
        // The friend's like and repost fill the likes and reposts tabs checked below.
        TimelineSession.call(friend, "/feed/like/add", like);
        JsonObject repost = new JsonObject();
        repost.addProperty("parent", post);
        repost.addProperty("content", "{\"text\":\"friend's repost\"}");
        TimelineSession.call(friend, "/feed/repost", repost);
        // Server-side storage that the waits below poll for likes, comments, reposts and deletion.
        FeedStore store = FeedEndpoints.store(ApiState.get());

        ActivityController<WelcomeActivity> welcome = TimelineSession.home();
        FeedFragment circle = fragment(welcome.get(), FeedFragment.class);
        // The post's row lives in the timeline list, so the circle tab is switched there first.
        circle.selectTimeline();
        settle();
        tapRowWith(fragment(welcome.get(), FeedListTimelineFragment.class).getView(), "my post");
        // The tap only recorded an intent, and the detail activity is created from it here.
        ActivityController<FeedDetailActivity> detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        settle();
        View screen = detail.get().getWindow().getDecorView();
        RecyclerView comments = list(detail.get(), FeedDetailCommentFragment.class);
        // Waits until the comments tab has loaded the friend's comment.
        rowWith(comments, "first comment");
        // the likes and reposts tabs list who liked and reposted
        rowWith(list(detail.get(), FeedDetailLikesFragment.class), "Friend");
        assertTrue(texts(rowWith(list(detail.get(), FeedDetailRepostFragment.class), "Friend")).contains("friend's repost"));

        // Each tap waits for the server before the next, so the second tap meets the liked state
        // and removes the like.
        tap(screen, R.id.like_btn);
        waitUntil(() -> store.likeOf(post, me.accid) != null);
        tap(screen, R.id.like_btn);
        waitUntil(() -> store.likeOf(post, me.accid) == null);

        tap(screen, R.id.comment_btn);
        send(screen, "my comment");
        // Two comments: the friend's and this one.
        waitUntil(() -> store.children(post, FeedStore.TIER_COMMENT).size() == 2);
        // Tapping a comment row makes the next send a reply to that comment.
        rowWith(comments, "first comment").performClick();
        settle();
        send(screen, "thanks");
        waitUntil(() -> store.children(post, FeedStore.TIER_COMMENT).size() == 3);
        List<FeedStore.Event> under = store.children(post, FeedStore.TIER_COMMENT);
        // The children come newest first: the reply, then my comment, then the friend's comment.
        assertEquals(3, under.size());
        assertEquals(friendsComment, under.get(0).correlation);
        assertTrue(under.get(0).content.contains("thanks"));
        assertTrue(under.get(1).content.contains("my comment"));
        // A correlation of 0 marks a comment made straight on the post, not a reply.
        assertEquals(0, under.get(1).correlation);
        rowWith(comments, "my comment");
        // the reply names the friend replied to, not the post's author
        rowWith(comments, "回复 Friend：thanks");

        // The repost screen is sent without added text; two reposts means the friend's plus this
        // one.
        tap(screen, R.id.transmit_btn);
        ActivityController<PostFeedActivity> reposting = Robolectric.buildActivity(PostFeedActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        settle();
        tap(reposting.get().getWindow().getDecorView(), R.id.right_action);
        waitUntil(() -> store.children(post, FeedStore.TIER_REPOST).size() == 2);

        tap(screen, R.id.moreAction);
        choose(string(R.string.delete));
        choose(string(R.string.sure));
        // Deletion needs the menu entry and a confirmation; then the server marks the event
        // deleted and the detail screen finishes.
        waitUntil(() -> store.event(post).deleted() && detail.get().isFinishing());
    }

    /**
     * The reply panel must already be open, from comment_btn or a tapped comment row.
     */
    private static void send(View screen, String text) {
        ((EditText) screen.findViewById(R.id.widget_reply_panel_editor)).setText(text);
        tap(screen, R.id.widget_reply_send);
    }

    /**
     * Each tab's fragment holds its list under the id list.
     */
    private static RecyclerView list(FeedDetailActivity detail, Class<? extends android.support.v4.app.Fragment> tab) {
        return (RecyclerView) fragment(detail, tab).getView().findViewById(R.id.list);
    }

    private static void tapRowWith(View root, String text) {
        // Clicking a row of the timeline's feed_list starts the detail screen.
        rowWith((RecyclerView) root.findViewById(R.id.feed_list), text).performClick();
        settle();
    }
}
