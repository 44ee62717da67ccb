package com.netease.bima.timeline.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.netease.bima.R;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.FeedEndpoints;
import standin.api.FeedStore;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting from the circle tab: the plus menu opens the post screen, an empty post can't be sent,
 * and a text with a picked picture, for friends only, reaches the server with the picture
 * uploaded and that visibility.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFeedJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    private static File picture() {
        File file = new File(app().getCacheDir(), "picked.png");
        if (!file.exists()) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return file;
    }

    @Test
    public void postTextAndAPictureForFriendsOnlyFromTheCircleTab() {
        TimelineSession.signIn();
        String me = TimelineSession.session().getAccountId();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();
        tap(fragment(welcome.get(), FeedFragment.class), R.id.feed_title_add);
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no plus menu", menu);
        menu.getContentView().findViewById(R.id.publish_feed).performClick();
        settle();

        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostFeedActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PostFeedActivity> post = Robolectric.buildActivity(PostFeedActivity.class, next).setup();
        settle();
        android.view.View screen = post.get().getWindow().getDecorView();

        // nothing written yet: the publish action is off
        assertFalse(screen.findViewById(R.id.right_action).isEnabled());

        ((android.widget.EditText) screen.findViewById(R.id.feed_content_edit_text)).setText("hello circle");
        settle();
        // a picture from the image picker: the first cell of the grid adds one
        tap(screen.findViewById(R.id.image_layout), R.id.image_icon);
        ShadowActivity.IntentForResult picker = shadowOf(post.get()).getNextStartedActivityForResult();
        assertNotNull("no image picker", picker);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(MediaItem.Builder.newBuilder().setPath(picture().getPath()).setName(picture().getPath())
                .setMimeType("image/png").build());
        shadowOf(post.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        settle();
        tap(screen, R.id.accessory_permission);
        onStartedScreen(post.get(), FeedPostPermissionActivity.class, new com.netease.bima.ui.AppDriver.OnScreen<FeedPostPermissionActivity>() {
            @Override
            public void act(FeedPostPermissionActivity permissions) {
                tap(permissions.getWindow().getDecorView(), R.id.permission_friend);
                tap(permissions.getWindow().getDecorView(), R.id.done_action);
            }
        });
        assertTrue(screen.findViewById(R.id.right_action).isEnabled());
        tap(screen, R.id.right_action);
        settle();

        FeedStore.Event posted = null;
        for (FeedStore.Event e : FeedEndpoints.store(ApiState.get()).timeline(ApiState.get(), me)) {
            posted = e;
        }
        assertNotNull("nothing was posted", posted);
        assertTrue(posted.content, posted.content.contains("hello circle"));
        assertTrue(posted.content, posted.content.contains(System.getProperty("bima.server") + "/nos/"));
        assertEquals(1, posted.privilege);
        assertTrue(post.get().isFinishing());
    }
}
