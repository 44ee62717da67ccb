/*
 * Posts from the circle tab through the real post screen and checks what lands on the server.
 * openPostScreen opens PostFeedActivity from the plus menu, and pick feeds a file back as the
 * image picker's result. posted polls FeedStore until the account has the expected number of
 * events, then returns the newest. The test posts twice in a row: a text with a picture for
 * friends, then a video alone with the default visibility. So the second wait expects two events.
 */
package com.netease.bima.timeline.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.netease.bima.R;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.timeline.ui.fragment.FeedListTimelineFragment;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.FeedEndpoints;
import standin.api.FeedStore;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting from the circle tab: the plus menu opens the post screen, an empty post can't be sent,
 * and a text with a picked picture, for friends only, or a picked video, reaches the server with
 * the file uploaded and that visibility; the circle tab's timeline shows the new post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFeedJobTest {

    /**
     * Runs once per class.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Written into the app's cache directory so the app can read it by path. IO failures become
     * AssertionError, so callers need no throws clause.
     */
    private static File file(String name, byte[] bytes) {
        File file = new File(app().getCacheDir(), name);
        try {
            java.nio.file.Files.write(file.toPath(), bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** From home's circle tab: the plus menu, then its publish entry. */
    private static ActivityController<PostFeedActivity> openPostScreen(ActivityController<WelcomeActivity> welcome) {
        // The plus button sits in the circle fragment's title bar.
        tap(fragment(welcome.get(), FeedFragment.class), R.id.feed_title_add);
        // The menu is a PopupWindow, so it is found through Robolectric's record of the latest
        // one.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no plus menu", menu);
        menu.getContentView().findViewById(R.id.publish_feed).performClick();
        settle();
        // Builds the post screen that the publish entry started.
        return openStarted(PostFeedActivity.class);
    }

    /** The first cell of the grid opens the image picker; the person picks the file. */
    private static void pick(ActivityController<PostFeedActivity> post, File file, String mimeType) {
        tap(post.get().findViewById(R.id.image_layout), R.id.image_icon);
        // The picker is started for a result; its intent is needed to send the result back.
        ShadowActivity.IntentForResult picker = shadowOf(post.get()).getNextStartedActivityForResult();
        assertNotNull("no image picker", picker);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(MediaItem.Builder.newBuilder().setPath(file.getPath()).setName(file.getPath())
                .setMimeType(mimeType).setSize(file.length()).build());
        // The picked items go back as an ArrayList of MediaItem under "extra_result_items", the
        // extra the post screen reads.
        shadowOf(post.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        settle();
    }

    /** The newest post of the account on the server, once it has that many. */
    private static FeedStore.Event posted(final String account, final int count) {
        // Waits for an exact count, so a second call must pass 2. Index 0 is taken as the newest
        // event.
        waitUntil(() -> FeedEndpoints.store(ApiState.get()).timeline(ApiState.get(), account).size() == count);
        return FeedEndpoints.store(ApiState.get()).timeline(ApiState.get(), account).get(0);
    }

    @Test
    public void postAPictureForFriendsThenAVideoFromTheCircleTab() {
        TimelineSession.signIn();
        String me = TimelineSession.session().getAccountId();
        ActivityController<WelcomeActivity> welcome = TimelineSession.home();
        ActivityController<PostFeedActivity> post = openPostScreen(welcome);
        View screen = post.get().getWindow().getDecorView();

        // nothing written yet: the publish action is off
        assertFalse(screen.findViewById(R.id.right_action).isEnabled());

        ((EditText) screen.findViewById(R.id.feed_content_edit_text)).setText("hello circle");
        // Lets the screen react to the text change before the picture is added.
        settle();
        pick(post, file("picked.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}), "image/png");
        // Opens the visibility screen; onStartedScreen runs the taps on it once it is started.
        tap(screen, R.id.accessory_permission);
        onStartedScreen(post.get(), FeedPostPermissionActivity.class, new com.netease.bima.ui.AppDriver.OnScreen<FeedPostPermissionActivity>() {
            @Override
            public void act(FeedPostPermissionActivity permissions) {
                tap(permissions.getWindow().getDecorView(), R.id.permission_friend);
                tap(permissions.getWindow().getDecorView(), R.id.done_action);
            }
        });
        // Text is present now, so the publish action is on.
        assertTrue(screen.findViewById(R.id.right_action).isEnabled());
        tap(screen, R.id.right_action);

        // The first post of this new account, so a count of 1.
        FeedStore.Event posted = posted(me, 1);
        // Event type 2 is a post with a picture; 3 below is a video.
        assertEquals(2, posted.eventType);
        assertTrue(posted.content, posted.content.contains("hello circle"));
        assertTrue(posted.content, posted.content.contains(System.getProperty("bima.server") + "/nos/"));
        // Privilege 1 comes from the friends choice made on the visibility screen.
        assertEquals(1, posted.privilege);
        assertTrue(post.get().isFinishing());
        // The finished screen is destroyed before a second post screen is opened.
        post.destroy();
        // the circle tab has turned to the timeline, which shows the post
        TimelineSession.rows((RecyclerView) fragment(welcome.get(), FeedListTimelineFragment.class).getView()
                .findViewById(R.id.feed_list), "hello circle");

        // a video alone, for everyone
        post = openPostScreen(welcome);
        // No text is written this time; the picked video alone must be enough to post.
        pick(post, file("clip.mp4", "a short clip".getBytes()), "video/mp4");
        // A picked video fills the video layout instead of the image grid.
        assertEquals(View.VISIBLE, post.get().findViewById(R.id.video_layout).getVisibility());
        tap(post.get().getWindow().getDecorView(), R.id.right_action);

        posted = posted(me, 2);
        assertEquals(3, posted.eventType);
        // No visibility was chosen, so the post goes out with privilege 0.
        assertEquals(0, posted.privilege);
        assertTrue(posted.content, posted.content.contains(System.getProperty("bima.server") + "/nos/"));
        // The stored content names the video's MIME type and an uploaded /nos/ URL.
        assertTrue(posted.content, posted.content.contains("video/mp4"));
    }
}
