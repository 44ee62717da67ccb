/*
 * Drives a chat screen in Robolectric through one received text and the actions its long-press
 * menu offers. Two texts arrive from the friend, one before the chat opens and one while it is
 * open. The test then long-presses the first text and chooses copy, then forward, double-taps it,
 * and finally deletes it. Each step is checked by its visible effect: the clipboard, the bodies
 * kept for the other friend, the full-screen activity's texts, and the text leaving the chat.
 * Delete must come last, because every earlier step finds the message on screen by its text.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.doubleTap;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.longPress;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.receive;
import static com.netease.nim.uikit.ChatScreens.sentTo;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static com.netease.nim.uikit.ChatScreens.viewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a long press on a received text offers copy, forward and delete: copy puts it on the
 * clipboard, forward sends it to the chat picked on the pick screen, delete takes it off the chat;
 * a double tap opens it full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLongPressJobTest {

    @Test
    public void copyForwardDeleteAndFullScreen() {
        String me = signUp();
        String friend = friendOf(me, "Bob");
        String other = friendOf(me, "Carol");
        String text = "see you at the station at nine";
        receive(friend, me, text);
        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        Activity screen = chat.get();
        // This text was received before the chat opened, so this checks that the chat shows what
        // was already there; waitUntil repeats the check until it holds.
        waitUntil(() -> shown(screen).contains(text));
        // what comes while the chat is open shows at once
        receive(friend, me, "are you there");
        waitUntil(() -> shown(screen).contains("are you there"));

        // The same message is long-pressed three times in this test, and each press opens a fresh
        // menu from which one entry is chosen by its label.
        longPress(viewOf(screen, text));
        choose(screen.getString(com.netease.nim.uikit.R.string.copy_has_blank));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must carry exactly the message text, with nothing added
        // around it.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(viewOf(screen, text));
        choose(screen.getString(com.netease.nim.uikit.R.string.forward));
        // The pick screen is never run. Its launch is only checked by class name, and the chat is
        // answered directly with a forward pick for the other friend.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.netease.bima.ui.activity.PickBizActivity", pick.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                PickBizIntents.wrapBiz(PickBiz.forwardByType(1, other, "Carol")));
        // Each entry sentTo returns here is compared as the message type value, a colon, then the
        // body, so this matches a text message carrying the same words.
        waitUntil(() -> sentTo(other).contains(MsgTypeEnum.text.getValue() + ":" + text));

        doubleTap(viewOf(screen, text));
        // The double tap starts the full-screen activity, and openStarted takes it up. It is torn
        // down afterwards so the chat screen is in front again for the delete.
        ActivityController<FullTextMessageActivity> full = openStarted(FullTextMessageActivity.class);
        assertTrue(shown(full.get()).contains(text));
        full.pause().stop().destroy();

        longPress(viewOf(screen, text));
        choose(screen.getString(com.netease.nim.uikit.R.string.delete_has_blank));
        // shown returns a list of view texts, so contains tests for a whole text. The wait ends
        // once no row shows the message.
        waitUntil(() -> !shown(screen).contains(text));
    }
}
