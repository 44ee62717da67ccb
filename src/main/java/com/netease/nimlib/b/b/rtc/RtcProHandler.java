/*
 * Routes RTC property notifications by response type. Types 1 to 4 and 9 go to handleProperty,
 * which reports the decoded RtcProResult through notifyResult. Types 5, 6, 7 and 10 are decoded
 * the same way and published as invite, cancel, accept and reject events. Only the accept case
 * also queues a channel status request via dispatchChannelEvent. Every response is cast to
 * RtcPropertyResponse before its type is checked, so anything passed here must be of that class.
 */
package com.netease.nimlib.b.b.rtc;

import android.text.TextUtils;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.b.c.channel.ChannelStatusRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.rtc.RtcPropertyResponse;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.service.NotificationCenter;

/**
 * RTC属性通知handler
 */
public class RtcProHandler extends ResponseHandler {

    // 属性通知
    private void handleProperty(RtcPropertyResponse response) {
        // Decodes the single property in the response; this is the only path in the handler that
        // reports a result through notifyResult.
        notifyResult(response, RtcProResult.fromProperty(response.getProperty()));
    }

    // 查询频道状态
    private void dispatchChannelEvent(RtcProResult rtcProResult) {
        // Same guard as in the invite handler: a null result or an empty channel name sends
        // nothing.
        if (rtcProResult != null && !TextUtils.isEmpty(rtcProResult.channelName)) {
            ChannelStatusRequest channelStatusRequest = new ChannelStatusRequest(rtcProResult.channelName);
            TaskDispatcher.getInstance().send(channelStatusRequest);
        }
    }

    @Override
    public void handleResponse(Response2 response) {
        RtcPropertyResponse rtcResponse = (RtcPropertyResponse) response;

        // Types not listed fall out of the switch and are dropped without notifyResult.
        switch (response.getType()) {
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
            case 0x09:
                handleProperty(rtcResponse);
                return;
            case 0x05:
                RtcProResult rtcProResult = RtcProResult.fromProperty(rtcResponse.getProperty());
                NotificationCenter.notifyRtcInvite(rtcProResult);
                break;

            case 0x06:
                RtcProResult rtcProResult7 = RtcProResult.fromProperty(rtcResponse.getProperty());
                NotificationCenter.notifyRtcCancel(rtcProResult7);
                break;

            case 0x07:
                RtcProResult rtcProResult3 = RtcProResult.fromProperty(rtcResponse.getProperty());
                NotificationCenter.notifyRtcAccept(rtcProResult3);
                // After the accept event is published, a status request for the accepted channel
                // is queued.
                dispatchChannelEvent(rtcProResult3);
                break;

            case 0x0a:
                RtcProResult rtcProResult6 = RtcProResult.fromProperty(rtcResponse.getProperty());
                NotificationCenter.notifyRtcReject(rtcProResult6);
                break;
        }
    }
}
