package com.netease.bima.voip;

import android.os.Looper;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.voip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.api.ApiState;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a call that never connects ends, by who ends it: the friend refuses, the caller backs out,
 * the IM server refuses the call, nobody answers for a minute. Each ends the screen with its own
 * message and keeps a call record.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateTest {

    private static RtcAttachment recordWith(String account) {
        return (RtcAttachment) CallScreens.lastMessageWith(account).getAttachment();
    }

    private static void waitForToast(VoipActivity screen, int text) {
        TestApp.waitUntil(() -> screen.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedCancelledAndFailedCalls() {
        ApiState.User friend = CallScreens.signUpWithFriend("13811110051");

        // the friend refuses: the caller is told, nothing more goes to the server
        VoipActivity screen = CallScreens.call(friend.accid, RtcCallType.audio.getValue());
        String channel = CallScreens.channel(screen);
        assertTrue(ImServer.get().callAs(friend.accid, 4, new PacketReader().put(8, channel).put(11, RtcCancelType.CALLEE_REJECT.getValue())));
        waitForToast(screen, R.string.voip_peer_refuse);
        TestApp.waitUntil(screen::isFinishing);
        assertEquals(RtcCancelType.CALLEE_REJECT.getValue(), recordWith(friend.accid).getCancelReason());

        // the caller backs out before an answer: the call is cancelled on the server
        VoipActivity second = CallScreens.call(friend.accid, RtcCallType.video.getValue());
        String secondChannel = CallScreens.channel(second);
        second.onBackPressed();
        waitForToast(second, R.string.voip_cancel);
        TestApp.waitUntil(second::isFinishing);
        TestApp.waitUntil(() -> !ImServer.get().hasCall(secondChannel));
        RtcAttachment cancelled = recordWith(friend.accid);
        assertEquals(RtcCancelType.CALLER_CANCEL.getValue(), cancelled.getCancelReason());
        assertEquals(RtcCallType.video.getValue(), cancelled.getCallType());

        // the server refuses a call to an account it doesn't know
        VoipActivity third = CallScreens.call("99999999", RtcCallType.audio.getValue());
        waitForToast(third, R.string.voip_call_fail_network);
        TestApp.waitUntil(third::isFinishing);
        assertEquals("呼叫失败", recordWith("99999999").getDescription());
    }

    @Test
    public void unansweredCallEndsAfterAMinute() {
        ApiState.User friend = CallScreens.signUpWithFriend("13811110061");
        VoipActivity screen = CallScreens.call(friend.accid, RtcCallType.audio.getValue());
        CallScreens.channel(screen);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        waitForToast(screen, R.string.voip_call_longtime_no_op);
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TestApp.waitUntil(screen::isFinishing);
        assertEquals(0, recordWith(friend.accid).getDuration());
    }
}
