/*
 * Drives the chat with the account AppEndpoints.ASSISTANT, from sign-up to its info page, under
 * Robolectric. The test types and sends a text, then picks the camera action. It answers the
 * capture activity's recorded start with a result that carries a PNG written to the cache. It
 * waits until both messages in the stored history have the success status, then checks their
 * content and type in order. Last, the chat's title action opens the info activity, and the test
 * checks the text it shows.
 */
package com.netease.nim.uikit.business.setting.pa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.bima.media.MediaItem;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.PaMessageActivity;
import com.netease.nim.uikit.business.setting.pa.activity.PaSessionInfoActivity;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.netease.bima.camera.CaptureActivity;
import standin.api.AppEndpoints;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.history;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static com.netease.nim.uikit.ChatScreens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the chat with the public account every user has: titled with its name, a text and a photo
 * from its camera action go out, and its info page shows the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PaChatJobTest {

    @Test
    public void chatWithThePublicAccount() throws Exception {
        signUp();
        // The permission is granted before the chat opens, and the later camera action is expected
        // to start the capture activity at once.
        grant(android.Manifest.permission.CAMERA);
        ActivityController<PaMessageActivity> chat = openChat(PaMessageActivity.class, AppEndpoints.ASSISTANT);
        PaMessageActivity screen = chat.get();
        // The title text appears only after the chat has loaded the account, so it is waited on.
        waitUntil(() -> shown(screen).contains("小助手"));

        ((EditText) screen.findViewById(R.id.editTextMessage)).setText("how do I add a friend");
        tap(root(screen), R.id.buttonSendMessage);

        // A 30 by 20 ARGB image is compressed to PNG in the app's cache, and this file is handed
        // back as the camera's result.
        File photo = new File(app().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(root(screen), R.id.buttonMoreFunction);
        GridView actions = screen.findViewById(R.id.actionsGrid);
        // The more-actions grid holds exactly two actions; index 1 is the camera, as the component
        // check below confirms.
        assertEquals(2, actions.getAdapter().getCount());
        tapItem(actions, 1);
        // Robolectric records the start-for-result instead of running the capture activity, so the
        // test answers it itself.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        ArrayList<MediaItem> taken = new ArrayList<>();
        taken.add(MediaItem.Builder.newBuilder().setPath(photo.getPath()).setName("shot.png").setMimeType("image/png").build());
        // The result goes to the chat under the same intent, with the taken items as an ArrayList
        // under "extra_result_items".
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", taken));

        // Counting only messages whose status is success makes the wait end after both sends
        // finished, not merely after both were stored.
        waitUntil(() -> sent(history(AppEndpoints.ASSISTANT, SessionTypeEnum.PA)) == 2);
        List<IMMessage> messages = history(AppEndpoints.ASSISTANT, SessionTypeEnum.PA);
        // The history is in sending order here: index 0 is the text and index 1 the image.
        assertEquals("how do I add a friend", messages.get(0).getContent());
        assertEquals(MsgTypeEnum.image, messages.get(1).getMsgType());

        // The title action starts the info activity, which openStarted then builds.
        screen.onTitleBack();
        ActivityController<PaSessionInfoActivity> info = openStarted(PaSessionInfoActivity.class);
        waitUntil(() -> shown(info.get()).contains("小助手"));
        assertTrue(shown(info.get()).contains("帮助与通知"));
    }

    /**
     * Counts the messages whose status is success; an empty list gives 0, and pending or failed
     * ones are skipped. For example, a success then a sending message gives 1.
     */
    private static int sent(List<IMMessage> messages) {
        int sent = 0;
        for (IMMessage message : messages) {
            if (message.getStatus() == com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.success) {
                sent++;
            }
        }
        return sent;
    }
}
