package im.yixin.media.video;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import im.yixin.media.R;
import standin.StandIns;
import standin.nos.NosServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.settle;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A streamed video full screen, as a chat's feed message opens it: it plays again after the
 * screen pauses and resumes, and in a second full-screen player.
 */
@RunWith(RobolectricTestRunner.class)
public class GLVideoJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aStreamedVideoPlaysAgainAfterResumeAndInANewScreen() {
        NosServer.put("feed", "clip.mp4", "a short clip".getBytes());
        GLVideoActivity.start(app(), System.getProperty("bima.server") + "/nos/feed/clip.mp4", 1000L);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ActivityController<GLVideoActivity> video = show(intent);
        // each play prepares the stream again on the same cache folder
        video.pause().resume();
        settle();
        assertFalse(show(intent).get().isFinishing());
    }

    /** Opens the screen and hands it the surface that the device gives a shown TextureView. */
    private static ActivityController<GLVideoActivity> show(Intent intent) {
        ActivityController<GLVideoActivity> video = Robolectric.buildActivity(GLVideoActivity.class, intent).setup();
        TextureView texture = (TextureView) video.get().findViewById(R.id.video_texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        settle();
        return video;
    }
}
