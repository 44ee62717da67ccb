package com.netease.bima.voip;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nrtc.sdk.common.SurfaceViewRender;
import com.netease.voip.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.api.ApiState;
import standin.im.ImServer;
import standin.rtc.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: a voice call and a video call to a friend, as the chat's call actions start them: the
 * screen rings, the friend accepts through the IM stand-in and joins the channel, the call is
 * connected with its timer running, mute and camera switch toggle, hang-up ends the call on the
 * IM stand-in and saves the call record through the IM SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallJobTest {

    private Application app;
    private VoipActivity screen;
    private VoipViewModel call;
    private ApiState.User friend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Calls a new friend and waits until the friend's phone rings (the call stands on the IM stand-in). */
    private String callFriend(String mobile, int type) {
        String me = TestApp.signUp(mobile);
        friend = ApiState.get().createUser(mobile.substring(0, 10) + "9", "Friend");
        ApiState.get().addFriends(me, friend.accid);
        VoipActivity.startCall(app, friend.accid, 0, type);
        screen = Robolectric.buildActivity(VoipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        call = ViewModelProviders.of(screen).get(VoipViewModel.class);
        TestApp.waitUntil(() -> call.getCallConfig() != null && call.getCallConfig().channelId != null);
        String channel = call.getCallConfig().channelId;
        assertTrue(ImServer.get().hasCall(channel));
        assertEquals(screen.getString(R.string.voip_waiting_connect), ((TextView) screen.findViewById(R.id.current_status)).getText().toString());
        return channel;
    }

    /** The friend accepts and joins the channel: the screen shows the running timer. */
    private void friendAnswers(String channel) {
        assertTrue(ImServer.get().callAs(friend.accid, 3, new PacketReader().put(8, channel)));
        TestApp.waitUntil(() -> call.getTimestamps().get(friend.accid) == Long.parseLong(friend.accid));
        RtcStandIn.join(channel, Long.parseLong(friend.accid));
        View timer = screen.findViewById(R.id.timer);
        TestApp.waitUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertTrue(call.isConnected());
        assertEquals(View.GONE, screen.findViewById(R.id.current_status).getVisibility());
    }

    /** Hangs up: the call ends on the IM stand-in, the screen closes and the record is saved. */
    private void hangUpAndCheckRecord(String channel, int type) {
        screen.findViewById(R.id.hangup).performClick();
        TestApp.waitUntil(screen::isFinishing);
        assertFalse(ImServer.get().hasCall(channel));
        RtcStandIn.leave(channel, Long.parseLong(friend.accid));

        IMMessage record = lastMessageWith(friend.accid);
        RtcAttachment attachment = (RtcAttachment) record.getAttachment();
        assertEquals(MsgDirectionEnum.Out, record.getDirect());
        assertEquals(type, attachment.getCallType());
        assertEquals(RtcCancelType.SUCCESS.getValue(), attachment.getCancelReason());
        assertTrue(attachment.getDuration() > 0);
    }

    private static IMMessage lastMessageWith(String account) {
        AtomicReference<List<IMMessage>> found = new AtomicReference<>();
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0),
                QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                found.set(result);
            }
        });
        TestApp.waitUntil(() -> found.get() != null && !found.get().isEmpty());
        return found.get().get(0);
    }

    @Test
    public void voiceCall() {
        String channel = callFriend("13811110031", RtcCallType.audio.getValue());
        friendAnswers(channel);

        View mute = screen.findViewById(R.id.mute);
        mute.performClick();
        TestApp.waitUntil(mute::isSelected);
        mute.performClick();
        TestApp.waitUntil(() -> !mute.isSelected());

        hangUpAndCheckRecord(channel, RtcCallType.audio.getValue());
    }

    @Test
    public void videoCall() {
        String channel = callFriend("13811110041", RtcCallType.video.getValue());
        SurfaceViewRender big = screen.findViewById(R.id.big_surface);
        // the own camera shows (blurred) in the big view while it rings
        TestApp.waitUntil(() -> big.getFramesRendered() > 0);
        friendAnswers(channel);

        // the own camera moves to the small view, the friend's picture fills the big one
        SurfaceViewRender small = screen.findViewById(R.id.small_surface);
        int before = big.getFramesRendered();
        TestApp.waitUntil(() -> small.getFramesRendered() > 0 && big.getFramesRendered() > before + 2);

        View switchCamera = screen.findViewById(R.id.switch_camera);
        switchCamera.performClick();
        TestApp.waitUntil(switchCamera::isSelected);

        hangUpAndCheckRecord(channel, RtcCallType.video.getValue());
    }
}
