/*
 * Applies a team session ack. For a TeamSyncAckResponse it turns the team id into a string session
 * id. When SessionAckHelper.shouldUpdateAck accepts the time for that Team session, it updates the
 * session's ack. Other response classes are ignored, and the status is never checked.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.team.TeamSyncAckResponse;
import com.netease.nimlib.recent.SessionAckHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 群同步ack handler
 */
public class TeamSyncAckHandler extends ResponseHandler {

    // handle群同步ack
    private void handleTeamSyncAck(TeamSyncAckResponse response) {
        long tid = response.getTeamId();
        Long time = response.getTime();

        String with = String.valueOf(tid);
        if (SessionAckHelper.shouldUpdateAck(with, SessionTypeEnum.Team, time)) {
            // 更新会话ack状态
            SessionAckHelper.updateAck(with, SessionTypeEnum.Team);
        }
    }

    @Override
    public void handleResponse(Response2 response) {

        if (response instanceof TeamSyncAckResponse) {
            handleTeamSyncAck((TeamSyncAckResponse) response);
        }
    }
}
