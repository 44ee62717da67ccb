/*
 * Applies a batch of synced session acks. On an OK SessionAckSyncResponse, every P2P entry
 * (account to ack time) and every team entry (team id to ack time) goes through SessionAckHelper,
 * which updates a session's ack only when shouldUpdateAck accepts the time. The response's timetag
 * is then stored as the local session-ack time. Team ids are turned into strings, so both kinds
 * use the same string session-id form.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.msg.SessionAckSyncResponse;
import com.netease.nimlib.recent.SessionAckHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * 多端同步会话ack
 */
public class SessionClearHandler extends ResponseHandler {

    // 本地保存服务器同步时间
    private void clearSyncedTime(long iteminfoRead) {
        LocalStore.saveSessionAckTime(iteminfoRead);
    }

    // 根据ack时间更新会话状态
    private void clearSessionIfExpired(String with, Long time, SessionTypeEnum to) {
        if (SessionAckHelper.shouldUpdateAck(with, to, time)) {
            // 更新会话ack状态
            SessionAckHelper.updateAck(with, to);
        }
    }

    private void clearP2pSessions(Map<String, Long> sessions) {
        // A null or empty map is a no-op; handleResponse still saves the timetag afterwards.
        if (sessions == null || sessions.size() == 0) {
            return;
        }

        for (Map.Entry<String, Long> entry : sessions.entrySet()) {
            String account = entry.getKey();
            Long ack = entry.getValue();

            clearSessionIfExpired(account, ack, SessionTypeEnum.P2P);
        }
    }

    private void clearTeamSessions(Map<Long, Long> teams) {
        if (teams == null || teams.size() == 0) {
            return;
        }

        for (Map.Entry<Long, Long> entry : teams.entrySet()) {
            Long tid = entry.getKey();
            Long ack = entry.getValue();

            clearSessionIfExpired(String.valueOf(tid), ack, SessionTypeEnum.Team);
        }
    }

    @Override
    public void handleResponse(Response2 response) {

        if (response.isStatusOk()) {
            SessionAckSyncResponse clearResponse = (SessionAckSyncResponse) response;

            // p2p会话ack
            clearP2pSessions(clearResponse.getP2pAcks());

            // team会话ack
            clearTeamSessions(clearResponse.getTeamAcks());

            // Saved after both maps are applied, even when both were empty.
            clearSyncedTime(clearResponse.getTimetag());
        }
    }
}
