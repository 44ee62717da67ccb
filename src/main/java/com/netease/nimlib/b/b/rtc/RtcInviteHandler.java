/*
 * Turns RTC invite notifications into local incoming P2P messages. handleResponse sends type 11
 * responses to handleInviteMessages. That method decodes each packet into an RtcProResult and
 * first asks for the status of the named channel through dispatchChannelEvent. Then, unless the
 * sender is the logged-in account, it builds an incoming message, stores it and publishes it to
 * receive-message listeners. Each packet is handled on its own, so a batch of N packets yields up
 * to N status requests and N stored messages.
 */
package com.netease.nimlib.b.b.rtc;

import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.b.c.channel.ChannelStatusRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.rtc.RtcInviteResponse;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.service.NotificationCenter;

import java.util.List;

/**
 * RTC邀请信息handler
 */
public class RtcInviteHandler extends ResponseHandler {

    // 邀请信息通知
    private void handleInviteMessages(RtcInviteResponse response) {
        // Each PacketReader is one invite; an empty list sends no requests and stores nothing.
        List<PacketReader> items = response.getPackets();
        for (PacketReader packetReader : items) {
            RtcProResult rtcProResult = RtcProResult.fromProperty(packetReader);

            // 激发rtc频道变更事件
            dispatchChannelEvent(rtcProResult);

            // An invite whose sender equals the current account is neither stored nor announced,
            // but its channel status request above has already been sent.
            if (!TextUtils.equals(rtcProResult.from, NimContext.getAccount())) {
                SearchQuery message = (SearchQuery) MessageBuilder.createRtcMessage(rtcProResult.from,
                        SessionTypeEnum.P2P, rtcProResult.type, rtcProResult.cancelType, 0, null);

                // Session and sender are both the inviter, so the message lands in the P2P
                // conversation with that account and is marked as incoming.
                message.setSessionId(rtcProResult.from);
                message.setFromAccount(rtcProResult.from);
                message.setFromNick(rtcProResult.fromNick);
                message.setDirect(MsgDirectionEnum.In);

                // The config turns enableUnreadCount off, and the status is set to success before
                // saving, so the record is stored as a finished message.
                CustomMessageConfig customMessageConfig = new CustomMessageConfig();
                customMessageConfig.enableUnreadCount = false;
                message.setConfig(customMessageConfig);
                message.setStatus(MsgStatusEnum.success);

                // Saving comes before the notification, so a listener that looks the message up
                // locally can find it.
                MsgDBHelper.saveMessage(message);
                NotificationCenter.notifyReceiveMessages(MsgConverter.toMessageList(message));
            }
        }
    }

    // 查询频道状态
    private void dispatchChannelEvent(RtcProResult rtcProResult) {
        // Nothing is sent for a null result or an empty channel name; otherwise one
        // ChannelStatusRequest is queued without waiting for its answer.
        if (rtcProResult != null && !TextUtils.isEmpty(rtcProResult.channelName)) {
            ChannelStatusRequest channelStatusRequest = new ChannelStatusRequest(rtcProResult.channelName);
            TaskDispatcher.getInstance().send(channelStatusRequest);
        }
    }

    @Override
    public void handleResponse(Response2 response) {
        // Only type 11 is handled; any other type is dropped and no result is reported through
        // notifyResult.
        switch (response.getType()) {
            case 11:
                handleInviteMessages((RtcInviteResponse) response);
                break;
        }
    }
}
