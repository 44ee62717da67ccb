package com.netease.bima.timeline.video;

import android.Manifest;
import android.os.Environment;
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

import java.io.File;

import standin.StandIns;
import standin.api.ApiState;
import standin.nos.NosServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void explore() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        byte[] clip = "a short clip".getBytes();
        NosServer.put("feed", "clip.mp4", clip);
        JsonObject media = new JsonObject();
        media.addProperty("url", System.getProperty("bima.server") + "/nos/feed/clip.mp4");
        media.addProperty("mimeType", "video/mp4");
        media.addProperty("name", "clip.mp4");
        media.addProperty("size", clip.length);
        media.addProperty("duration", 3);
        JsonObject content = new JsonObject();
        content.addProperty("text", "my video");
        content.add("media", new JsonArray());
        content.getAsJsonArray("media").add(media);
        JsonObject params = new JsonObject();
        params.addProperty("eventType", 3);
        params.addProperty("privilege", 0);
        params.addProperty("content", content.toString());
        TimelineSession.call(me, "/feed/post", params);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();
        fragment(welcome.get(), FeedFragment.class).selectTimeline();
        settle();
        View list = fragment(welcome.get(), FeedListTimelineFragment.class).getView();
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list.findViewById(R.id.feed_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        System.out.println("DBG rows " + texts(rv));
        for (int i = 0; i < rv.getChildCount(); i++) {
            System.out.println("DBG child " + i + " " + texts(rv.getChildAt(i)));
            if (texts(rv.getChildAt(i)).contains("my video")) {
                rv.getChildAt(i).performClick();
                break;
            }
        }
        settle();
        android.content.Intent di = shadowOf(app()).getNextStartedActivity();
        System.out.println("DBG intent " + di + " " + di.getExtras());
        ActivityController<FeedDetailActivity> detail = Robolectric.buildActivity(FeedDetailActivity.class, di).setup();
        settle();
        View screen = detail.get().getWindow().getDecorView();
        System.out.println("DBG detail " + texts(screen) + " video " + screen.findViewById(R.id.video_layout).getVisibility());
        tap(screen, R.id.video_layout);
        android.content.Intent vi = shadowOf(app()).getNextStartedActivity();
        System.out.println("DBG vintent " + vi);
        ActivityController<FeedVideoActivity> video = Robolectric.buildActivity(FeedVideoActivity.class, vi).setup();
        settle();
        settle();
        System.out.println("DBG video " + texts(video.get().getWindow().getDecorView()));
        video.get().findViewById(R.id.video_placeholder).performLongClick();
        settle();
        choose(app().getString(im.yixin.media.R.string.save_to_device));
        settle();
        System.out.println("DBG toast " + com.netease.bima.ui.AppDriver.lastToast());
        System.out.println("DBG movies " + java.util.Arrays.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).list()));
    }
}
