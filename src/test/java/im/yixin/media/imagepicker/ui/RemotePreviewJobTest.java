package im.yixin.media.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.ui.activity.PickBizActivity;
import com.netease.bima.ui.activity.profile.PreviewIconActivity;
import com.netease.bima.util.ProfileFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import im.yixin.media.R;
import im.yixin.media.imagepicker.AlbumRows;
import standin.api.ApiState;
import standin.im.ImServer;
import standin.nos.NosServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a remote picture (the own avatar on the file store) opens full screen as the profile's
 * avatar tap opens it; a long press saves it to the device's pictures and forwards it to a friend;
 * a new avatar picked from the album is uploaded and set on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePreviewJobTest {

    /** Clicks the row of the open sheet that shows the text. */
    private static void choose(String text) {
        TestApp.waitUntil(() -> TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View row = TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Holds a finger on the view until the long press is felt. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void previewSaveForwardAndReplaceTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String me = TestApp.signUp("13811110081");
        ApiState.User friend = ApiState.get().createUser("13811110089", "Friend");
        ApiState.get().addFriends(me, friend.accid);
        TestApp.waitUntil(() -> ImServer.get().isOnline(me));
        TestApp.mountStorage();
        AlbumRows.install();
        File avatar = AlbumRows.picture("avatar.png", 0xFFCC2020);
        byte[] old = Files.readAllBytes(avatar.toPath());
        NosServer.put("avatar", "old.png", old);
        String oldUrl = System.getProperty("bima.server") + "/nos/avatar/old.png";

        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileFormatter.openIconPreview(profile, me, oldUrl);
        PreviewIconActivity preview = Robolectric.buildActivity(PreviewIconActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // the picture loads from the file store (a long press is offered once it shows)
        View photo = preview.findViewById(R.id.pv_preview);
        View loading = preview.findViewById(R.id.pb_loading);
        TestApp.waitUntil(() -> loading.getVisibility() == View.GONE);

        // save: the picture lands in the device's pictures and the media store
        longPress(photo);
        choose(preview.getString(R.string.save_to_device));
        TestApp.waitUntil(() -> AlbumRows.rows().size() == 1);
        ContentValues saved = AlbumRows.rows().get(0);
        assertArrayEquals(old, Files.readAllBytes(new File(saved.getAsString(MediaStore.MediaColumns.DATA)).toPath()));

        // forward: the pick screen answers with the friend, who gets it as a picture message
        longPress(photo);
        choose(preview.getString(R.string.send_to_friend));
        // the pick screen opens once the picture is downloaded (the newest screen started)
        TestApp.waitUntil(() -> PickBizActivity.class.getName().equals(
                shadowOf(preview).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK,
                PickBizIntents.wrapBiz(PickBiz.forwardByType(1, friend.accid, "Friend")));
        TestApp.waitUntil(() -> !ImServer.get().keptFor(friend.accid).isEmpty());

        // replace: the album (single pick) hands a picture back, it is uploaded and set as the avatar
        File picked = AlbumRows.picture("new.png", 0xFF20CC20);
        AlbumRows.addPicture(picked, System.currentTimeMillis() / 1000 + 60);
        preview.findViewById(com.netease.bima.R.id.replace_icon).performClick();
        choose(preview.getString(com.netease.bima.R.string.select_from_album));
        ShadowActivity.IntentForResult album = shadowOf(preview).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, album.intent).setup().get();
        RecyclerView rows = grid.findViewById(R.id.recycler);
        TestApp.waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(preview).receiveResult(album.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        TestApp.waitUntil(preview::isFinishing);
        String icon = ApiState.get().user(me).info.get("icon").getAsString();
        assertFalse(icon.equals(oldUrl));
        String object = icon.substring(icon.indexOf("/nos/") + 5);
        assertTrue(Arrays.equals(Files.readAllBytes(picked.toPath()),
                NosServer.get(object.substring(0, object.indexOf('/')), object.substring(object.indexOf('/') + 1))));
    }
}
