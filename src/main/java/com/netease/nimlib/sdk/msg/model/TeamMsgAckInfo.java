/*
 * Immutable record of one team message's counts, with every field final and set once. The
 * constructor takes unAckCount before ackCount, the reverse of the getter order, so callers must
 * pass the unacknowledged count first.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Read counts of one team message.
 */
public class TeamMsgAckInfo implements Serializable {

    private final String teamId;
    private final String msgId;
    private final int ackCount;
    private final int unAckCount;

    public TeamMsgAckInfo(String teamId, String msgId, int unAckCount, int ackCount) {
        this.teamId = teamId;
        this.msgId = msgId;
        this.unAckCount = unAckCount;
        this.ackCount = ackCount;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getAckCount() {
        return ackCount;
    }

    public int getUnAckCount() {
        return unAckCount;
    }
}
