/*
 * Read-only view over a TeamMsgAckInfo that exposes its message id and both counts, but not its
 * team id; a null ackInfo throws NullPointerException on the first getter.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class TeamMessageReceipt implements Serializable {

    private final TeamMsgAckInfo ackInfo;

    public TeamMessageReceipt(TeamMsgAckInfo ackInfo) {
        this.ackInfo = ackInfo;
    }

    public String getMsgId() {
        return ackInfo.getMsgId();
    }

    public int getAckCount() {
        return ackInfo.getAckCount();
    }

    public int getUnAckCount() {
        return ackInfo.getUnAckCount();
    }
}
