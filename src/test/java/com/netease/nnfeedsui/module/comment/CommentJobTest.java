/*
 * Drives an article's comment screens through their views: setup signs in, seeds one article with
 * a root comment and three replies to it, opens the discover feed, taps a row, then the article's
 * comment button, and waits until the comment list shows the root. Each test acts on the submit
 * screen inside AppDriver.onStartedScreen, then checks both what FeedsStore holds and what the
 * list shows. The fields carry the signed-in user, the seeded article, the root comment and the
 * open list from setup to the tests.
 */
package com.netease.nnfeedsui.module.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.article.NNArticleActivity;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.until;
import static com.netease.nnfeedsui.FeedsTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The comments of an article: the list, posting (an empty one is refused), replying, liking, a comment's detail. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

    /**
     * The signed-in account; its accid is what a posted comment and a like must carry.
     */
    private ApiState.User me;
    private FeedsStore.News article;
    /**
     * The root comment; it is the parent of the three seeded replies, so a reply posted to it
     * becomes the fourth.
     */
    private FeedsStore.Comment first;
    private NNDefaultCommentActivity list;

    @Before
    public void openTheCommentsOfAnArticle() {
        me = FeedsTesting.signIn();
        article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", FeedsStore.get().addOfficial("Daily").id, 1000);
        // A null parent makes this a top-level comment, while the loop below hangs three replies
        // under it.
        first = FeedsStore.get().addComment(article.id, "other", "first!", null);
        for (int i = 1; i <= 3; i++) {
            FeedsStore.get().addComment(article.id, "other", "reply " + i, first.id);
        }
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        AppDriver.tapRow(feed.getView(), R.id.hot_list, 1);
        NNArticleActivity screen = opened(feed.getActivity(), NNArticleActivity.class);
        // The comment button is looked up inside the article's bottom action bar, not the whole
        // screen.
        AppDriver.tap(screen.findViewById(R.id.bottom_action), R.id.btn_comment);
        list = opened(screen, NNDefaultCommentActivity.class);
        // Setup ends only once the root is on screen, so every test starts from a filled list.
        waitForText(list, "first!");
    }

    @Test
    public void postACommentAnEmptyOneIsRefused() {
        // Tapping the edit field starts the submit screen; onStartedScreen opens that started
        // screen and runs act on it.
        AppDriver.tap(list.getWindow().getDecorView(), R.id.edit_comment);
        AppDriver.onStartedScreen(list, NNCommentSubmitActivity.class, new AppDriver.OnScreen<NNCommentSubmitActivity>() {
            @Override
            public void act(NNCommentSubmitActivity screen) {
                ((EditText) screen.findViewById(R.id.edit_view)).setText("   ");
                // touch dispatches real down and up events, so the submit view only reacts if it
                // is clickable.
                FeedsTesting.touch(screen.findViewById(R.id.submit));
                // The count stays at 1, the seeded root alone, so a whitespace-only post is not
                // stored and replies are not counted here.
                assertEquals(1, FeedsStore.get().comments(article.id).size());
                ((EditText) screen.findViewById(R.id.edit_view)).setText("  my  comment ");
                FeedsTesting.touch(screen.findViewById(R.id.submit));
                // An accepted post closes the submit screen.
                assertTrue(screen.isFinishing());
            }
        });
        // The new comment is expected first, ahead of the root, with its text trimmed and inner
        // spaces collapsed: "  my  comment " becomes "my comment".
        FeedsStore.Comment posted = FeedsStore.get().comments(article.id).get(0);
        assertEquals("my comment", posted.content);
        assertEquals(me.accid, posted.userId);
        waitForText(list, "my comment");
    }

    @Test
    public void replyLikeUnlikeAndOpenACommentsDetail() {
        // Tapping the root's text opens the submit screen as a reply to that comment.
        FeedsTesting.tapText(list.getWindow().getDecorView(), "first!");
        AppDriver.onStartedScreen(list, NNCommentSubmitActivity.class, new AppDriver.OnScreen<NNCommentSubmitActivity>() {
            @Override
            public void act(NNCommentSubmitActivity screen) {
                ((EditText) screen.findViewById(R.id.edit_view)).setText("agreed");
                FeedsTesting.touch(screen.findViewById(R.id.submit));
            }
        });
        // Index 3 is the fourth reply of the root: three were seeded, so the new reply is expected
        // last.
        FeedsStore.Comment reply = FeedsStore.get().replies(first.id).get(3);
        assertEquals("agreed", reply.content);

        // The row is found once and reused, so both like taps and their checks act on the same row
        // view.
        View row = row(list, "first!");
        AppDriver.tap(row, R.id.like_icon);
        // The like is checked in the store and polled, since it only lands after the main looper
        // and background work run.
        until("liked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedsStore.get().comment(first.id).likedBy.contains(me.accid);
            }
        });
        // One like, by this user, shows as "1".
        assertEquals("1", AppDriver.text(row, R.id.like_num));
        AppDriver.tap(row, R.id.like_icon);
        until("unliked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedsStore.get().comment(first.id).likedBy.isEmpty();
            }
        });
        // With no likes left, the count view is hidden rather than showing zero.
        assertEquals(View.GONE, row.findViewById(R.id.like_num).getVisibility());

        AppDriver.tap(row, R.id.notice_more);
        // The detail screen must list the seeded replies as well as the "agreed" reply just
        // posted.
        NNSingleCommentDetailActivity detail = opened(list, NNSingleCommentDetailActivity.class);
        waitForText(detail, "reply 3");
        waitForText(detail, "agreed");
    }

    /** The comment list's row that shows this text. */
    private static View row(Activity screen, String text) {
        // The list is laid out at 1080 by 1920 first, so its rows exist as children before the
        // text is searched.
        RecyclerView comments = FeedsTesting.layout(screen.getWindow().getDecorView(), R.id.comment_list);
        View view = findText(comments, text);
        assertNotNull(text, view);
        // Climbs from the text view to the list's direct child, the whole row, so ids such as
        // like_icon can be found under it.
        while (view.getParent() != comments) {
            view = (View) view.getParent();
        }
        return view;
    }
}
