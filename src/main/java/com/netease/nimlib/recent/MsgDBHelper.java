/*
 * Reads and writes the current account's MsgDatabase, which DatabaseManager.msg() returns, across
 * four tables: msghistory for messages, lstmsg for one summary row per session, session_ack for
 * ack times, and system_msg for system messages. saveMessage upserts a message by uuid and then
 * passes it to updateRecent, which decides whether the session summary moves to it and how its
 * unread count changes. Later status changes reach lstmsg through the msg_uuid of the summary row.
 * Message reads all go through queryMessages, and every message query selects MSG_COLUMNS in the
 * order that messageFromCursor reads by index.
 */
package com.netease.nimlib.recent;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.service.impl.MsgServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message store of the current account: messages, recent sessions, system messages and
 * session acks. A stored message also becomes the last message of its session.
 */
public class MsgDBHelper {

    /**
     * The column order is tied to the indexes 0 to 21 in messageFromCursor. A new column must be
     * added to both places at the same position.
     */
    private static final String MSG_COLUMNS = "id, uuid, serverid, session_id, session_type, from_account, from_nick, msg_type, direct, status, attach_status, time, content, attach, remote_ext, local_ext, push_content, push_payload, config, bima_id, from_client, fetch_mode";

    private static MsgDatabase db() {
        return DatabaseManager.msg();
    }

    // --- messages

    /**
     * Stores the message (replacing one with its uuid) and updates its session: the session shows
     * it last and, when it is an incoming message that counts as unread, its unread count grows.
     */
    public static RecentContactImpl saveMessage(SearchQuery msg) {
        ContentValues values = new ContentValues();
        values.put("uuid", msg.getUuid());
        values.put("serverid", msg.getServerId());
        values.put("session_id", msg.getSessionId());
        values.put("session_type", msg.getSessionType().getValue());
        values.put("from_account", msg.getFromAccount());
        values.put("from_nick", msg.getFromNick());
        values.put("msg_type", msg.getMsgTypeValue());
        values.put("direct", msg.getDirect().getValue());
        values.put("status", msg.getStatus().getValue());
        values.put("attach_status", msg.getAttachStatus().getValue());
        values.put("time", msg.getTime());
        values.put("content", msg.getContent());
        values.put("attach", msg.getAttachmentJson());
        values.put("remote_ext", msg.getRemoteExtensionJson());
        values.put("local_ext", msg.getLocalExtensionJson());
        values.put("push_content", msg.getPushContent());
        values.put("push_payload", msg.getPushPayloadJson());
        values.put("config", MsgConverter.configToJson(msg.getConfig()));
        values.put("bima_id", msg.getMsgIdBima());
        values.put("from_client", msg.getFromClientType());
        values.put("fetch_mode", msg.getFetchMode());
        // The uuid lookup chooses between update and insert. On update the existing row id is
        // copied back to msg, so the caller keeps the same messageId. On insert, msg takes the new
        // row id.
        SearchQuery existing = queryMessageByUuid(msg.getUuid());
        if (existing != null) {
            db().update("msghistory", values, "uuid = ?", msg.getUuid());
            msg.setMessageId(existing.getMessageId());
        } else {
            msg.setMessageId(db().insert("msghistory", values));
        }
        // Only a first save can raise the unread count. Saving an incoming text message once adds
        // 1, and saving the same uuid again adds 0.
        return updateRecent(msg, existing == null && countsAsUnread(msg) ? 1 : 0);
    }

    /**
     * An incoming message counts unless it is a notification, its config turns the count off, or
     * its session is the chat open on screen (MsgService.setChattingAccount).
     */
    private static boolean countsAsUnread(SearchQuery msg) {
        // A message with no config counts as if its unread flag were on.
        CustomMessageConfig config = msg.getConfig();
        return msg.getDirect() == MsgDirectionEnum.In
                && msg.getMsgType() != MsgTypeEnum.notification
                && !MsgServiceImpl.isChatting(msg.getSessionId(), msg.getSessionType())
                && (config == null || config.enableUnreadCount);
    }

    /**
     * Makes the message the last of its session unless the session already shows a later one.
     */
    private static RecentContactImpl updateRecent(SearchQuery msg, int unreadIncrement) {
        RecentContactImpl recent = queryRecentContact(msg.getSessionId(), msg.getSessionType());
        if (recent == null) {
            recent = new RecentContactImpl();
            recent.setContactId(msg.getSessionId());
            recent.setSessionType(msg.getSessionType());
        } else if (recent.getTime() > msg.getTime() && !msg.getUuid().equals(recent.getRecentMessageId())) {
            recent.setUnreadCount(recent.getUnreadCount() + unreadIncrement);
            saveRecent(recent);
            return recent;
        }
        recent.setRecentMessageId(msg.getUuid());
        recent.setFromAccount(msg.getFromAccount());
        recent.setContent(msg.getContent());
        recent.setMsgTypeValue(msg.getMsgTypeValue());
        recent.setMsgStatus(msg.getStatus());
        recent.setTime(msg.getTime());
        recent.setAttachmentJson(msg.getAttachmentJson());
        // For a new session this increment is the whole count, starting from whatever
        // RecentContactImpl holds by default.
        recent.setUnreadCount(recent.getUnreadCount() + unreadIncrement);
        saveRecent(recent);
        return recent;
    }

    /**
     * The update finds the row by id, always writes the server id, and writes the time only when
     * it is positive. lstmsg is left unchanged.
     */
    public static void updateMessageStatus(long messageId, int status, long time, long serverId) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("serverid", serverId);
        if (time > 0) {
            values.put("time", time);
        }
        db().update("msghistory", values, "id = ?", String.valueOf(messageId));
    }

    /**
     * Updates the message and, when it is the last of its session, the session's status and time.
     * A message sent with the server's time becomes the last of its session when that time is
     * later (it may have waited for its upload while later messages went out).
     */
    public static void updateMessageStatusByUuid(String uuid, int status, long time) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (time > 0) {
            values.put("time", time);
        }
        db().update("msghistory", values, "uuid = ?", uuid);
        // Example: a message stored at local time 100 is acknowledged with server time 250 while
        // its session shows another message at 200. Reloading the message and passing it to
        // updateRecent with no increment moves the summary to it, since 250 is later. With time 0,
        // or when no row has this uuid, only a summary row that already points at this uuid is
        // updated.
        SearchQuery sent = time > 0 ? queryMessageByUuid(uuid) : null;
        if (sent != null) {
            updateRecent(sent, 0);
            return;
        }
        ContentValues recent = new ContentValues();
        recent.put("msg_status", status);
        if (time > 0) {
            recent.put("time", time);
        }
        db().update("lstmsg", recent, "msg_uuid = ?", uuid);
    }

    /**
     * Writes status, attach status, attachment and local extension of a stored message.
     */
    public static void updateMessage(SearchQuery msg) {
        ContentValues values = new ContentValues();
        values.put("status", msg.getStatus().getValue());
        values.put("attach_status", msg.getAttachStatus().getValue());
        values.put("attach", msg.getAttachmentJson());
        values.put("local_ext", msg.getLocalExtensionJson());
        // The content is written too, in the message row and in a summary row pointing at this
        // uuid.
        values.put("content", msg.getContent());
        db().update("msghistory", values, "uuid = ?", msg.getUuid());
        ContentValues recent = new ContentValues();
        recent.put("msg_status", msg.getStatus().getValue());
        recent.put("content", msg.getContent());
        recent.put("attach", msg.getAttachmentJson());
        // A summary showing another message is left alone, because the match is on msg_uuid.
        db().update("lstmsg", recent, "msg_uuid = ?", msg.getUuid());
    }

    public static SearchQuery queryMessageByUuid(String uuid) {
        // A null uuid returns null without running a query.
        if (uuid == null) {
            return null;
        }
        List<SearchQuery> list = queryMessages("SELECT " + MSG_COLUMNS + " FROM msghistory WHERE uuid = ?", uuid);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Up to limit messages of the session before (old) or after (new) the anchor, by time and then
     * row id; the list is in ascending time order when asc, else descending.
     */
    public static List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum type, long anchorTime, long anchorId,
                                                   boolean older, int limit, boolean asc) {
        // Example: with older set, anchor time 100 and anchor id 7, the query selects rows with
        // time below 100, or with time 100 and id below 7, newest first. The anchor row itself is
        // never returned, and the id breaks ties between equal times.
        String sql = "SELECT " + MSG_COLUMNS + " FROM msghistory WHERE session_id = ? AND session_type = ? AND "
                + (older ? "(time < ? OR (time = ? AND id < ?)) ORDER BY time DESC, id DESC"
                : "(time > ? OR (time = ? AND id > ?)) ORDER BY time ASC, id ASC") + " LIMIT ?";
        List<SearchQuery> found = queryMessages(sql, sessionId, String.valueOf(type.getValue()), String.valueOf(anchorTime),
                String.valueOf(anchorTime), String.valueOf(anchorId), String.valueOf(limit));
        List<IMMessage> list = new ArrayList<IMMessage>(found);
        // Older rows come back descending and newer rows ascending. The list is reversed when
        // older equals asc. So older with asc becomes ascending, newer without asc becomes
        // descending, and the other two cases already have the right order.
        if (older == asc) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Messages whose text contains the query, newest first; sessionId null searches all sessions.
     */
    public static List<SearchQuery> searchMessages(String query, SessionTypeEnum type, String sessionId, int limit) {
        // The backslash is escaped first, so the escapes added for % and _ are not doubled.
        // Example: "50%_off" becomes "%50\%\_off%", which matches the text literally.
        String like = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        if (sessionId == null) {
            // Only rows with msg_type 0 or 10 are searched. When sessionId is null, type is not
            // used.
            return queryMessages("SELECT " + MSG_COLUMNS + " FROM msghistory WHERE content LIKE ? ESCAPE '\\' AND msg_type IN (0, 10) ORDER BY time DESC LIMIT ?",
                    like, String.valueOf(limit));
        }
        return queryMessages("SELECT " + MSG_COLUMNS + " FROM msghistory WHERE session_id = ? AND session_type = ? AND content LIKE ? ESCAPE '\\' AND msg_type IN (0, 10) ORDER BY time DESC LIMIT ?",
                sessionId, String.valueOf(type.getValue()), like, String.valueOf(limit));
    }

    private static List<SearchQuery> queryMessages(String sql, String... args) {
        List<SearchQuery> list = new ArrayList<>();
        Cursor c = db().query(sql, args);
        // The cursor is closed even if building a message throws.
        try {
            while (c.moveToNext()) {
                list.add(messageFromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static SearchQuery messageFromCursor(Cursor c) {
        SearchQuery msg = new SearchQuery();
        msg.setMessageId(c.getLong(0));
        msg.setUuid(c.getString(1));
        msg.setServerId(c.getLong(2));
        msg.setSessionId(c.getString(3));
        msg.setSessionType(SessionTypeEnum.typeOfValue(c.getInt(4)));
        msg.setFromAccount(c.getString(5));
        msg.setFromNick(c.getString(6));
        msg.setMsgTypeValue(c.getInt(7));
        msg.setDirect(MsgDirectionEnum.directionOfValue(c.getInt(8)));
        msg.setStatus(MsgStatusEnum.statusOfValue(c.getInt(9)));
        msg.setAttachStatus(AttachStatusEnum.statusOfValue(c.getInt(10)));
        msg.setTime(c.getLong(11));
        msg.setContent(c.getString(12));
        msg.setAttachmentJson(c.getString(13));
        msg.setRemoteExtensionJson(c.getString(14));
        msg.setLocalExtensionJson(c.getString(15));
        msg.setPushContent(c.getString(16));
        msg.setPushPayloadJson(c.getString(17));
        // An empty or unreadable config column gives a null config.
        msg.setConfig(MsgConverter.configFromJson(c.getString(18)));
        msg.setMsgIdBima(c.getLong(19));
        msg.setFromClientType(c.getInt(20));
        msg.setFetchMode(c.getInt(21));
        return msg;
    }

    public static void deleteMessage(String uuid) {
        // Only the message row is deleted. A session summary pointing at it stays as it is.
        db().delete("msghistory", "uuid = ?", uuid);
    }

    public static void clearSessionMessages(String sessionId, SessionTypeEnum type) {
        db().delete("msghistory", "session_id = ? AND session_type = ?", sessionId, String.valueOf(type.getValue()));
    }

    /**
     * With clearRecent false, all messages are deleted but the session list and its unread counts
     * remain.
     */
    public static void clearAllMessages(boolean clearRecent) {
        db().delete("msghistory", null);
        if (clearRecent) {
            db().delete("lstmsg", null);
        }
    }

    // --- recent sessions

    public static List<RecentContact> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<>();
        // Sessions come back newest first. The column order here and in queryRecentContact must
        // match the indexes that recentFromCursor reads.
        Cursor c = db().query("SELECT session_id, session_type, msg_uuid, from_account, content, msg_type, msg_status, time, unread, tag, tag_time, extension, attach FROM lstmsg ORDER BY time DESC");
        try {
            while (c.moveToNext()) {
                list.add(recentFromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static RecentContactImpl queryRecentContact(String sessionId, SessionTypeEnum type) {
        Cursor c = db().query("SELECT session_id, session_type, msg_uuid, from_account, content, msg_type, msg_status, time, unread, tag, tag_time, extension, attach FROM lstmsg WHERE session_id = ? AND session_type = ?",
                sessionId, String.valueOf(type.getValue()));
        try {
            // Only the first matching row is used. If there is none, the result is null, and
            // updateRecent then creates a new session.
            return c.moveToNext() ? recentFromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    private static RecentContactImpl recentFromCursor(Cursor c) {
        RecentContactImpl recent = new RecentContactImpl();
        recent.setContactId(c.getString(0));
        recent.setSessionType(SessionTypeEnum.typeOfValue(c.getInt(1)));
        recent.setRecentMessageId(c.getString(2));
        recent.setFromAccount(c.getString(3));
        recent.setContent(c.getString(4));
        recent.setMsgTypeValue(c.getInt(5));
        recent.setMsgStatus(MsgStatusEnum.statusOfValue(c.getInt(6)));
        recent.setTime(c.getLong(7));
        recent.setUnreadCount(c.getInt(8));
        recent.setTag(c.getLong(9));
        recent.setTagTime(c.getLong(10));
        recent.setExtensionJson(c.getString(11));
        recent.setAttachmentJson(c.getString(12));
        return recent;
    }

    public static void saveRecent(RecentContact contact) {
        // Only RecentContactImpl is accepted. Any other RecentContact implementation throws
        // ClassCastException.
        RecentContactImpl recent = (RecentContactImpl) contact;
        ContentValues values = new ContentValues();
        values.put("session_id", recent.getContactId());
        values.put("session_type", recent.getSessionType().getValue());
        values.put("msg_uuid", recent.getRecentMessageId());
        values.put("from_account", recent.getFromAccount());
        values.put("content", recent.getContent());
        values.put("msg_type", recent.getMsgTypeValue());
        // A session with no status is stored as successful.
        values.put("msg_status", recent.getMsgStatus() != null ? recent.getMsgStatus().getValue() : MsgStatusEnum.success.getValue());
        values.put("time", recent.getTime());
        values.put("unread", recent.getUnreadCount());
        values.put("tag", recent.getTag());
        values.put("tag_time", recent.getTagTime());
        values.put("extension", recent.getExtensionJson());
        values.put("attach", recent.getAttachmentJson());
        db().insert("lstmsg", values);
    }

    public static void deleteRecent(String sessionId, SessionTypeEnum type) {
        db().delete("lstmsg", "session_id = ? AND session_type = ?", sessionId, String.valueOf(type.getValue()));
    }

    public static void clearUnreadCount(String sessionId, SessionTypeEnum type) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        db().update("lstmsg", values, "session_id = ? AND session_type = ?", sessionId, String.valueOf(type.getValue()));
    }

    // --- session acks

    public static long queryAckTime(String sessionId, SessionTypeEnum type) {
        Cursor c = db().query("SELECT time FROM session_ack WHERE session_id = ? AND session_type = ?", sessionId, String.valueOf(type.getValue()));
        try {
            // A session with no saved ack gives 0.
            return c.moveToNext() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public static void saveAckTime(String sessionId, SessionTypeEnum type, long time) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("session_type", type.getValue());
        values.put("time", time);
        db().insert("session_ack", values);
    }

    // --- system messages

    public static void saveSystemMessage(SystemMessage message, int scene) {
        ContentValues values = new ContentValues();
        values.put("bima_id", message.getBimaMsgId());
        // The scene is stored in the type column, which querySystemMessagesByType filters on and
        // reads back as the message type.
        values.put("type", scene);
        values.put("from_account", message.getFromAccount());
        values.put("target_id", message.getTargetId());
        values.put("time", message.getTime());
        values.put("content", message.getContent());
        values.put("attach", message.getAttach());
        values.put("status", message.getStatus().getValue());
        values.put("unread", message.isUnread() ? 1 : 0);
        // The new row id is written back to the message, so deleteSystemMessage can remove it
        // later.
        message.setMessageId(db().insert("system_msg", values));
    }

    public static int querySystemMessageUnreadCount() {
        Cursor c = db().query("SELECT COUNT(*) FROM system_msg WHERE unread = 1");
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static List<SystemMessage> querySystemMessagesByType(List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> list = new ArrayList<>();
        // Null or empty types give an empty list without running a query.
        if (types == null || types.isEmpty()) {
            return list;
        }
        // The arguments are one per type, then limit, then offset, in the same order as the
        // placeholders. Two types give "?, ?" and [t0, t1, limit, offset].
        String[] args = new String[types.size() + 2];
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < types.size(); i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(types.get(i).getValue());
        }
        args[types.size()] = String.valueOf(limit);
        args[types.size() + 1] = String.valueOf(offset);
        Cursor c = db().query("SELECT id, bima_id, type, from_account, target_id, time, content, attach, status, unread FROM system_msg WHERE type IN ("
                + in + ") ORDER BY time DESC LIMIT ? OFFSET ?", args);
        try {
            while (c.moveToNext()) {
                SystemMessage message = new SystemMessage();
                message.setMessageId(c.getLong(0));
                message.setBimaMsgId(c.getLong(1));
                message.setType(c.getInt(2));
                message.setFromAccount(c.getString(3));
                message.setTargetId(c.getString(4));
                message.setTime(c.getLong(5));
                message.setContent(c.getString(6));
                message.setAttach(c.getString(7));
                message.setStatus(SystemMessageStatus.statusOfValue(c.getInt(8)));
                // The stored flag is 1 for unread and 0 for read, as saveSystemMessage writes it.
                message.setUnread(c.getInt(9) == 1);
                list.add(message);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void deleteSystemMessage(long id) {
        db().delete("system_msg", "id = ?", String.valueOf(id));
    }

    public static void clearSystemMessagesByType(List<SystemMessageType> types) {
        // There is one delete per type. types must not be null here, since iterating over null
        // throws NullPointerException.
        for (SystemMessageType type : types) {
            db().delete("system_msg", "type = ?", String.valueOf(type.getValue()));
        }
    }
}
