package com.netease.nimlib.recent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.service.NotificationCenter;

/**
 * Acks of sessions read on another client of the account: an ack later than the one stored is
 * kept, and the session is then marked read here too.
 */
public class SessionAckHelper {

    /**
     * True, and the time stored as the session's ack, when it is later than the stored one.
     */
    public static synchronized boolean shouldUpdateAck(String sessionId, SessionTypeEnum type, Long time) {
        if (sessionId == null || time == null || time <= MsgDBHelper.queryAckTime(sessionId, type)) {
            return false;
        }
        MsgDBHelper.saveAckTime(sessionId, type, time);
        return true;
    }

    /**
     * Clears the session's unread count and reports the session.
     */
    public static void updateAck(String sessionId, SessionTypeEnum type) {
        MsgDBHelper.clearUnreadCount(sessionId, type);
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(sessionId, type);
        if (recent != null) {
            NotificationCenter.notifyRecentContact(recent);
        }
    }
}
