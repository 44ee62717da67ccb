/*
 * Exercises the emoji panel of the reply bar on a post's detail screen. A signed-in user posts,
 * and the detail screen is opened by id from the launched home activity, then built from the
 * intent it started. The test then opens the reply bar, switches it to the emoji panel and taps
 * emoji found by their text. It checks the editor's text, a single delete key press, and the
 * comment the feed store holds after sending.
 */
package com.netease.bima.keyboard;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiState;
import standin.api.FeedEndpoints;
import standin.api.FeedStore;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: on a post's detail screen the reply bar's icon opens the emoji panel; a tapped emoji goes
 * into the comment field, the delete key takes it out whole, and a comment with emoji is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardJobTest {

    @Test
    public void emojiFromThePanelGoIntoTheCommentAndAreDeleted() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        long post = TimelineSession.post(me, "my post", 0);
        // as a link to the post opens it from the home screen
        FeedDetailActivity.openById(launch().get(), post);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // Lets pending work finish before the views are looked up.
        settle();
        View screen = detail.getWindow().getDecorView();
        EditText editor = (EditText) screen.findViewById(R.id.widget_reply_panel_editor);

        // The comment button opens the reply bar first; the icon tapped next switches it to the
        // emoji panel.
        tap(screen, R.id.comment_btn);
        tap(screen, R.id.widget_reply_panel_icon);
        View smile = findText(screen, "😀");
        assertNotNull("the emoji panel shows", smile);
        smile.performClick();
        assertEquals("😀", editor.getText().toString());
        // One delete press must leave the field empty, so the emoji, which is two chars long in
        // Java's UTF-16 text, has to go as a whole rather than one code unit at a time.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", editor.getText().toString());

        findText(screen, "😂").performClick();
        findText(screen, "😍").performClick();
        // Both picks go in at the cursor, in tap order.
        assertEquals("😂😍", editor.getText().toString());
        tap(screen, R.id.widget_reply_send);
        FeedStore store = FeedEndpoints.store(ApiState.get());
        // The send is awaited rather than checked at once, until the store lists exactly one
        // comment-tier child under the post.
        waitUntil(() -> store.children(post, FeedStore.TIER_COMMENT).size() == 1);
        // contains rather than equals, so the stored content may hold more than the emoji that
        // were typed.
        assertTrue(store.children(post, FeedStore.TIER_COMMENT).get(0).content.contains("😂😍"));
    }
}
