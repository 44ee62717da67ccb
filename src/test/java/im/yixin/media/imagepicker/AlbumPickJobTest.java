/*
 * Runs the whole pick flow across activities under Robolectric. A signed-up user, mounted storage
 * and three album rows are set up first. The post screen's add cell starts the album for a result,
 * and the test builds that album from the captured intent. The album's result is handed back with
 * receiveResult. Picks are checked in the "extra_result_items" extra and by counting the post
 * grid's delete marks. Each step waits on a visible state instead of assuming loading is done.
 */
package im.yixin.media.imagepicker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.ui.activity.GLRemotePreviewActivity;
import com.netease.bima.timeline.ui.activity.PostFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import im.yixin.media.R;
import im.yixin.media.imagepicker.ui.ImageGridActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: pictures picked from the album (media store rows on the device) for a post, newest first;
 * one picked opens in the preview, another is taken out again and the rest stays.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickJobTest {

    /** The post grid's delete marks of the picked pictures. */
    private static List<View> pictureCells(View grid) {
        List<View> cells = new ArrayList<>();
        collect(grid, cells);
        return cells;
    }

    private static void collect(View view, List<View> out) {
        // A delete mark counts only when visible and clickable. Its own children are not searched.
        if (view.getId() == R.id.delete_icon) {
            if (view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
                out.add(view);
            }
        } else if (view instanceof ViewGroup) {
            // Walks children depth-first in layout order, so index 0 is the first picture cell in
            // the grid.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pickTwoPreviewOneAndTakeOneOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.signUp("13811110091");
        TestApp.mountStorage();
        AlbumRows.install();
        File older = AlbumRows.picture("older.png", 0xFF2020CC);
        File newer = AlbumRows.picture("newer.png", 0xFF20CC20);
        File newest = AlbumRows.picture("newest.png", 0xFFCC2020);
        // Rows are added out of date order (1000, 3000, 2000 seconds). The newest-first order in
        // the album therefore comes from AlbumRows' sort, not from insertion.
        AlbumRows.addPicture(older, 1000);
        AlbumRows.addPicture(newest, 3000);
        AlbumRows.addPicture(newer, 2000);

        PostFeedActivity post = Robolectric.buildActivity(PostFeedActivity.class,
                new Intent(app, PostFeedActivity.class).putExtra("type", 1)).setup().get();
        View grid = post.findViewById(com.netease.bima.timeline.R.id.image_layout);
        TestApp.waitUntil(() -> grid.findViewById(R.id.image_icon) != null);
        grid.findViewById(R.id.image_icon).performClick();
        // The album start is only recorded; the album is then built from that intent.
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();

        // the album: the camera first, then the pictures newest first
        ImageGridActivity album = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        RecyclerView rows = album.findViewById(R.id.recycler);
        // Four children: the camera cell, then the three pictures newest first. Child 1 is
        // "newest" and child 2 is "newer".
        TestApp.waitUntil(() -> rows.getChildCount() == 4);
        TextView done = album.findViewById(R.id.btn_ok);
        // Nothing is picked yet, so done is disabled.
        assertFalse(done.isEnabled());
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        TestApp.waitUntil(done::isEnabled);
        done.performClick();
        assertTrue(album.isFinishing());
        // The post screen gets the album's result by hand, as the system would deliver it.
        shadowOf(post).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        TestApp.waitUntil(() -> pictureCells(grid).size() == 2);
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem> picked = (ArrayList<MediaItem>) shadowOf(album).getResultIntent().getSerializableExtra("extra_result_items");
        // The picked order follows the click order: newest, then newer.
        assertEquals(newest.getPath(), picked.get(0).getPath());
        assertEquals(newer.getPath(), picked.get(1).getPath());

        // the first picked opens full screen
        ((View) pictureCells(grid).get(0).getParent()).findViewById(R.id.image_icon).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GLRemotePreviewActivity.class.getName(), opened.getComponent().getClassName());
        GLRemotePreviewActivity preview = Robolectric.buildActivity(GLRemotePreviewActivity.class, opened).setup().get();
        View loading = preview.findViewById(R.id.pb_loading);
        // The spinner gone means the picture has loaded.
        TestApp.waitUntil(() -> loading.getVisibility() == View.GONE);

        // the second is taken out again: one stays
        pictureCells(grid).get(1).performClick();
        TestApp.waitUntil(() -> pictureCells(grid).size() == 1);
    }
}
