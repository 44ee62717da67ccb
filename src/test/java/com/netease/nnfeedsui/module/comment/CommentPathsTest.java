/*
 * Covers a comment thread opened by link: it seeds a root comment with one reply, opens the
 * comment detail through a link carrying the article, root and reply ids, and replies to that
 * reply. It then closes the article's comments and checks that a second reply fails with a toast
 * while the submit screen stays open.
 */
package com.netease.nnfeedsui.module.comment;

import android.widget.EditText;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The paths of a comment: a reply to a reply stays under its root comment and names the reply it
 * answers; a post the server refuses keeps the screen and the text for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPathsTest {

    @Test
    public void replyToAReplyFromTheCommentsLinkAndARefusedPost() {
        final ApiState.User me = FeedsTesting.signIn();
        final FeedsStore.News article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", null, 1000);
        final FeedsStore.Comment root = FeedsStore.get().addComment(article.id, "other", "root", null);
        final FeedsStore.Comment reply = FeedsStore.get().addComment(article.id, "other", "a reply", root.id);

        // The link enters through the launcher screen, and openLink follows at most four started
        // screens until the detail screen appears.
        NNSingleCommentDetailActivity detail = FeedsTesting.openLink("quanquan://dl/nn/commentdetail?infoId=" + article.id
                + "&fatherCommentId=" + root.id + "&commentId=" + reply.id, NNSingleCommentDetailActivity.class);
        FeedsTesting.waitForText(detail, "a reply");
        FeedsTesting.tapText(detail.getWindow().getDecorView(), "a reply");
        AppDriver.onStartedScreen(detail, NNCommentSubmitActivity.class, new AppDriver.OnScreen<NNCommentSubmitActivity>() {
            @Override
            public void act(NNCommentSubmitActivity screen) {
                ((EditText) screen.findViewById(R.id.edit_view)).setText("to the reply");
                FeedsTesting.touch(screen.findViewById(R.id.submit));
            }
        });
        List<FeedsStore.Comment> replies = FeedsStore.get().replies(root.id);
        // The new reply is expected last under the root, not nested under the reply it answers.
        FeedsStore.Comment mine = replies.get(replies.size() - 1);
        assertEquals("to the reply", mine.content);
        assertEquals(me.accid, mine.userId);
        // assertSame requires replyTo to be the very object the store holds for the answered
        // reply.
        assertSame(FeedsStore.get().comment(reply.id), mine.replyTo);

        // the article closes its comments before the next reply is sent
        article.allowComment = false;
        FeedsTesting.tapText(detail.getWindow().getDecorView(), "a reply");
        AppDriver.onStartedScreen(detail, NNCommentSubmitActivity.class, new AppDriver.OnScreen<NNCommentSubmitActivity>() {
            @Override
            public void act(NNCommentSubmitActivity screen) {
                ((EditText) screen.findViewById(R.id.edit_view)).setText("refused");
                FeedsTesting.touch(screen.findViewById(R.id.submit));
                // The failure toast must be the app's own message, compared as it stands.
                assertEquals("评论失败", AppDriver.lastToast());
                // The screen stays open with submit still clickable, so the same text can be sent
                // again.
                assertFalse(screen.isFinishing());
                assertTrue(screen.findViewById(R.id.submit).isClickable());
            }
        });
        // replies was read before the refused post, so an unchanged size means nothing was stored.
        assertEquals(replies.size(), FeedsStore.get().replies(root.id).size());
    }
}
