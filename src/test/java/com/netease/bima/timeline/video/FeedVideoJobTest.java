/*
 * Posts one video feed through the app's API, then follows it from the circle timeline to
 * FeedDetailActivity and on to the full-screen FeedVideoActivity. The post's content carries text
 * and a single media entry pointing at a clip stored with NosServer. Robolectric only records the
 * intents the app starts, so the test builds each new activity from the intent it takes from the
 * shadow. The full-screen screen's long-press sheet is used twice: first saving the clip, which is
 * checked byte for byte against the movies directory, then sending it to a friend, which is
 * checked by the contact picker started for a result.
 */
package com.netease.bima.timeline.video;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.timeline.ui.fragment.FeedListTimelineFragment;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;
import standin.api.ApiState;
import standin.nos.NosServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A feed's video: from the circle tab to the detail, full screen from there; a long press saves
 * it to the device's movies or opens the contact picker to forward it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void playFullScreenThenSaveOrForward() throws Exception {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        // The same byte array is later compared with the saved file, so the content only has to
        // round-trip unchanged.
        byte[] clip = "a short clip".getBytes();
        NosServer.put("feed", "clip.mp4", clip);
        JsonObject media = new JsonObject();
        // The path matches where NosServer.put stored the clip: bucket "feed", name "clip.mp4".
        media.addProperty("url", System.getProperty("bima.server") + "/nos/feed/clip.mp4");
        media.addProperty("mimeType", "video/mp4");
        media.addProperty("name", "clip.mp4");
        // The byte length of the clip, 12 for "a short clip".
        media.addProperty("size", clip.length);
        JsonObject content = new JsonObject();
        content.addProperty("text", "my video");
        content.add("media", new JsonArray());
        content.getAsJsonArray("media").add(media);
        JsonObject params = new JsonObject();
        params.addProperty("eventType", 3);
        // The content object goes in as a serialized JSON string, not as a nested object.
        params.addProperty("content", content.toString());
        TimelineSession.call(me, "/feed/post", params);

        ActivityController<WelcomeActivity> welcome = TimelineSession.home();
        fragment(welcome.get(), FeedFragment.class).selectTimeline();
        settle();
        RecyclerView list = (RecyclerView) fragment(welcome.get(), FeedListTimelineFragment.class).getView().findViewById(R.id.feed_list);
        // Without a measure and layout pass the RecyclerView has no child rows; 4000 px tall makes
        // room for more rows than a 1920 px screen would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every laid-out row whose visible texts include the post's text.
            if (texts(list.getChildAt(i)).contains("my video")) {
                list.getChildAt(i).performClick();
            }
        }
        settle();
        // Takes the intent the row click recorded and builds the detail screen from it.
        ActivityController<FeedDetailActivity> detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        settle();
        View screen = detail.get().getWindow().getDecorView();
        // The detail shows the video area because the post carries a video media entry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_layout).getVisibility());

        tap(screen, R.id.video_layout);
        Intent fullScreen = shadowOf(app()).getNextStartedActivity();
        // Confirms the tap targeted the full-screen video screen before building it from that
        // intent.
        assertEquals(FeedVideoActivity.class.getName(), fullScreen.getComponent().getClassName());
        ActivityController<FeedVideoActivity> video = Robolectric.buildActivity(FeedVideoActivity.class, fullScreen).setup();
        // the long press works once the video is fetched; saving copies it to the movies
        View placeholder = video.get().findViewById(R.id.video_placeholder);
        // At most 10 settle rounds, each about 2 s of idle main-looper time, while the clip is
        // fetched; then the test goes on whether or not a listener was set.
        for (int i = 0; i < 10 && !placeholder.hasOnLongClickListeners(); i++) {
            settle();
        }
        placeholder.performLongClick();
        settle();
        // The entry's text comes from the im.yixin.media resources, so it is resolved through that
        // R class.
        choose(app().getString(im.yixin.media.R.string.save_to_device));
        settle();
        assertEquals(string(R.string.save_success), lastToast());
        // The saved file takes the media entry's name, clip.mp4, inside the public movies
        // directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));

        // The sheet closed after saving, so a second long press opens it again.
        placeholder.performLongClick();
        settle();
        choose(app().getString(im.yixin.media.R.string.send_to_friend));
        // The picker is started for a result from the video activity itself, so it is read from
        // that activity's shadow and not from the application's.
        ShadowActivity.IntentForResult picker = shadowOf(video.get()).getNextStartedActivityForResult();
        assertNotNull("no contact picker", picker);
        assertEquals(1, picker.requestCode);
    }
}
