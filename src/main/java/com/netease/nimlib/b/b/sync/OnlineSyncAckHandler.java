/*
 * Applies a P2P session ack received as an online sync. For an OK OnlineSyncAckResponse it takes
 * the session id and ack time. It updates that session's ack through SessionAckHelper only when
 * shouldUpdateAck accepts the time, and it logs the pair either way.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.msg.OnlineSyncAckResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.recent.SessionAckHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 在线同步ack handler
 */
public class OnlineSyncAckHandler extends ResponseHandler {

    // handle在线同步ack
    private void handleOnlineSyncAck(OnlineSyncAckResponse response) {
        String with = response.getSessionId();
        long time = response.getTime();

        // 判断是否需要更新会话ack
        if (SessionAckHelper.shouldUpdateAck(with, SessionTypeEnum.P2P, time)) {
            // 更新会话ack状态
            SessionAckHelper.updateAck(with, SessionTypeEnum.P2P);
        }

        Logger.info("onOnlineSyncSessionAckNotify, sessionId=" + with + ",time=" + time);
    }

    @Override
    public void handleResponse(Response2 response) {

        // Other response classes and failed statuses are ignored, with no notifyResult call.
        if (response.isStatusOk() && response instanceof OnlineSyncAckResponse) {
            // 在线同步ack
            handleOnlineSyncAck((OnlineSyncAckResponse) response);
        }
    }
}
