package com.netease.bima.voip;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nrtc.sdk.common.SurfaceViewRender;
import com.netease.voip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import standin.api.ApiState;
import standin.im.ImServer;
import standin.nos.NosServer;
import standin.rtc.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: a voice call and a video call to a friend, as the chat's call actions start them: the
 * screen calls and shows the friend's avatar (from the file store, through the avatar loader), the
 * friend accepts through the IM stand-in and joins the channel, the call is connected and timed,
 * mute and camera switch toggle, hang-up ends the call on the IM stand-in and saves the call
 * record through the IM SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallJobTest {

    private static final int AVATAR = 0xFF2060C0;

    private ApiState.User friend;
    private VoipActivity screen;
    private String channel;

    /** Calls a new friend: the call stands on the IM stand-in and the screen waits for an answer. */
    private void callFriend(String mobile, int type, String avatar) {
        friend = CallScreens.signUpWithFriend(mobile);
        if (avatar != null) {
            friend.info.addProperty("icon", avatar);
        }
        screen = CallScreens.call(friend.accid, type);
        channel = CallScreens.channel(screen);
        assertTrue(ImServer.get().hasCall(channel));
        assertEquals(screen.getString(R.string.voip_waiting_connect), ((TextView) screen.findViewById(R.id.current_status)).getText().toString());
    }

    /** The friend accepts and joins the channel: the screen shows the running timer. */
    private void friendAnswers() {
        VoipViewModel call = CallScreens.state(screen);
        assertTrue(ImServer.get().callAs(friend.accid, 3, new PacketReader().put(8, channel)));
        TestApp.waitUntil(() -> call.getUidMap().get(friend.accid) == Long.parseLong(friend.accid));
        RtcStandIn.join(channel, Long.parseLong(friend.accid));
        View timer = screen.findViewById(R.id.timer);
        TestApp.waitUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertTrue(call.isConnected());
        assertEquals(View.GONE, screen.findViewById(R.id.current_status).getVisibility());
        // the call runs for three seconds on the screen's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Hangs up: the call ends on the IM stand-in, the screen closes and the record is saved. */
    private void hangUp(int type) {
        screen.findViewById(R.id.hangup).performClick();
        TestApp.waitUntil(screen::isFinishing);
        assertFalse(ImServer.get().hasCall(channel));
        RtcStandIn.leave(channel, Long.parseLong(friend.accid));

        IMMessage record = CallScreens.lastMessageWith(friend.accid);
        RtcAttachment attachment = (RtcAttachment) record.getAttachment();
        assertEquals(MsgDirectionEnum.Out, record.getDirect());
        assertEquals(type, attachment.getCallType());
        assertEquals(RtcCancelType.SUCCESS.getValue(), attachment.getCancelReason());
        assertTrue(attachment.getDuration() >= 3000);
    }

    @Test
    public void voiceCall() {
        // the friend's avatar stands on the file store: the call screen loads it as an avatar
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(AVATAR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        NosServer.put("avatar", "friend.png", png.toByteArray());
        callFriend("13811110031", RtcCallType.audio.getValue(), System.getProperty("bima.server") + "/nos/avatar/friend.png");
        ImageView icon = screen.findViewById(R.id.peer_icon);
        TestApp.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(30, 30) == AVATAR);
        // drawn by the avatar transform into a bitmap of the view's size
        assertEquals(icon.getWidth(), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        friendAnswers();

        View mute = screen.findViewById(R.id.mute);
        mute.performClick();
        TestApp.waitUntil(mute::isSelected);
        mute.performClick();
        TestApp.waitUntil(() -> !mute.isSelected());

        hangUp(RtcCallType.audio.getValue());
    }

    @Test
    public void videoCall() {
        callFriend("13811110041", RtcCallType.video.getValue(), null);
        SurfaceViewRender big = screen.findViewById(R.id.big_surface);
        // the own camera shows (blurred) in the big view while it calls
        TestApp.waitUntil(() -> big.getFramesRendered() > 0);
        friendAnswers();

        // the own camera moves to the small view, the friend's picture fills the big one
        SurfaceViewRender small = screen.findViewById(R.id.small_surface);
        int before = big.getFramesRendered();
        TestApp.waitUntil(() -> small.getFramesRendered() > 0 && big.getFramesRendered() > before + 2);

        View switchCamera = screen.findViewById(R.id.switch_camera);
        switchCamera.performClick();
        TestApp.waitUntil(switchCamera::isSelected);

        hangUp(RtcCallType.video.getValue());
    }
}
