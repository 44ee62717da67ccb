/*
 * Receives incoming one-to-one RTC call results from a CallStartObserver and decides, per channel,
 * whether to open the call screen or answer busy. startObserving registers the observer and
 * attaches this handler forever. stopObserving detaches it and forgets the channels already seen.
 * Repeated channel names are dropped. While busy, a CALLEE_BUSY RTC message is saved locally.
 * Otherwise VoipLauncher launches the call UI. The create methods only construct request objects
 * from their arguments.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.rtc.call.AcceptCallRequest;
import com.netease.bima.core.rtc.call.CallStartObserver;
import com.netease.bima.core.rtc.call.ContinueCallRequest;
import com.netease.bima.core.rtc.call.HangUpRequest;
import com.netease.bima.core.rtc.call.StartCallRequest;
import com.netease.bima.core.voip.VoipRoutes;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RtcCallHandler extends BaseRepository implements Observer {
    private CallStartObserver rtcLiveData;
    /**
     * Channel names handled since construction or the last stopObserving; clearing lets a later
     * session accept the same names again.
     */
    private List<String> pendingChannels;
    /**
     * True while a call is in progress, in which case new incoming calls get the busy path.
     */
    private AtomicBoolean busy;

    @Override
    public void onChanged(@Nullable Object rtcProResult) {
         // The cast is unchecked, so a value that is not an RtcProResult throws
         // ClassCastException.
         onRtcResult((RtcProResult) rtcProResult);
    }

    protected RtcCallHandler(BaseRepository shared, RepositoryProvider provider) {
        super(shared, provider);

        rtcLiveData = new CallStartObserver();
        pendingChannels = new ArrayList<>();
        busy = new AtomicBoolean();
    }

    public void startObserving() {
        // Registration comes before observeForever, and stopObserving undoes both in the same
        // order.
        rtcLiveData.registerObserver(true);
        rtcLiveData.observeForever(this);
    }

    public void stopObserving() {
        rtcLiveData.registerObserver(false);
        rtcLiveData.removeObserver(this);

        pendingChannels.clear();
    }

    public void setBusy(boolean flag) {
        // 0 -> 1 0->0 1->1 1->0
        busy.compareAndSet(!flag, flag);
    }

    public boolean isBusy() {
        return busy.get();
    }

    // RTC收到1v1呼叫，如果正在呼叫中，则不弹出音视频页面
    public void onRtcResult(@Nullable RtcProResult rtcProResult) {
        if (rtcProResult == null) {
            return;
        }

        // A repeated channel name returns early, so duplicate notifications for one call trigger
        // nothing.
        if (checkAndAddChannel(rtcProResult.channelName)) {
            return;
        }

        // callee is busy call
        if (busy.get()) {
            createHangUpRequest(rtcProResult.channelName, rtcProResult.to, RtcCancelType.CALLEE_BUSY.getValue());

            // Builds an incoming, successful P2P RTC record from the caller with the CALLEE_BUSY
            // cancel value, as if the caller had sent it.
            IMMessage message = MessageBuilder.createRtcMessage(rtcProResult.from
                    , SessionTypeEnum.P2P
                    , rtcProResult.type
                    , RtcCancelType.CALLEE_BUSY.getValue()
                    , 0L
                    , null);
            message.setFromAccount(rtcProResult.from);
            message.setStatus(MsgStatusEnum.success);
            message.setDirect(MsgDirectionEnum.In);

            CustomMessageConfig config = new CustomMessageConfig();
            // The busy record does not raise the unread count.
            config.enableUnreadCount = false;
            message.setConfig(config);
            // Passing true asks the SDK to notify observers of the newly saved message.
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

            return;
        }

        VoipRoutes.VoipLauncher.launch(rtcProResult);
    }

    private synchronized boolean checkAndAddChannel(String channelName) {
        // synchronized, so two results for one channel cannot both pass the check and both be
        // handled.
        if (pendingChannels.contains(channelName)) {
            return true;
        }

        pendingChannels.add(channelName);

        return false;
    }

    public StartCallRequest createCallRequest(int device, String accid) {
        return new StartCallRequest(device, accid);
    }

    public AcceptCallRequest createAckRequest(String channelId) {
        return new AcceptCallRequest(channelId);
    }

    public HangUpRequest createHangUpRequest(String channelId, String accid, int cancelType) {
        return new HangUpRequest(channelId, accid, cancelType);
    }

    public ContinueCallRequest createContinueCallRequest(String roomId) {
        return new ContinueCallRequest(roomId);
    }
}
