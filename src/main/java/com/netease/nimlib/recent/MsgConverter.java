/*
 * Converts messages between SearchQuery and the tagged PacketReader property used on the link.
 * toProperty and fromProperty use the same numeric tags. It also converts a CustomMessageConfig to
 * and from a JSON object with seven short boolean keys, and the store uses the same helpers for
 * its config column. It converts JSON text to plain maps and lists, and it fills the attach
 * objects of team-invitation and friend system messages from their JSON.
 */
package com.netease.nimlib.recent;

import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.friend.model.AddFriendAttach;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.team.TeamImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions of messages: to and from their packet property, and of the JSON fields. Message
 * property tags: 0 session type, 1 receiver (account or team id), 2 sender, 3 sender nick,
 * 4 sender client type, 7 time, 8 type, 9 text, 10 attachment, 11 uuid, 12 server id, 13 resend,
 * 14 config, 15 remote extension, 16 push content, 17 push payload, 18 bima id, 19 push title.
 */
public class MsgConverter {

    public static final int TAG_SESSION_TYPE = 0;
    public static final int TAG_TO = 1;
    public static final int TAG_FROM = 2;
    public static final int TAG_FROM_NICK = 3;
    public static final int TAG_CLIENT_TYPE = 4;
    public static final int TAG_TIME = 7;
    public static final int TAG_TYPE = 8;
    public static final int TAG_BODY = 9;
    public static final int TAG_ATTACH = 10;
    public static final int TAG_UUID = 11;
    public static final int TAG_SERVER_ID = 12;
    public static final int TAG_RESEND = 13;
    public static final int TAG_CONFIG = 14;
    public static final int TAG_EXT = 15;
    public static final int TAG_PUSH_CONTENT = 16;
    public static final int TAG_PUSH_PAYLOAD = 17;
    public static final int TAG_BIMA_ID = 18;
    public static final int TAG_PUSH_TITLE = 19;

    /**
     * Every property built by toProperty carries this client type, whatever client type the
     * message itself holds.
     */
    public static final int CLIENT_ANDROID = 1;

    public static MsgTypeEnum toMsgType(int type) {
        return MsgTypeEnum.typeOfValue(type);
    }

    /**
     * Wraps one message in a new, modifiable list of size one.
     */
    public static ArrayList<IMMessage> toMessageList(IMMessage message) {
        ArrayList<IMMessage> list = new ArrayList<>(1);
        list.add(message);
        return list;
    }

    /**
     * With send true, the attachment JSON comes from getAttachmentJsonForSend instead of the
     * stored form. The server id and bima id tags are written only when non-zero, so a message
     * without them carries no such tag.
     */
    public static PacketReader toProperty(SearchQuery msg, boolean send) {
        PacketReader p = new PacketReader();
        p.put(TAG_SESSION_TYPE, msg.getSessionType().getValue());
        p.put(TAG_TO, msg.getSessionId());
        p.put(TAG_FROM, msg.getFromAccount());
        p.put(TAG_FROM_NICK, msg.getFromNick());
        p.put(TAG_CLIENT_TYPE, CLIENT_ANDROID);
        p.put(TAG_TIME, msg.getTime());
        p.put(TAG_TYPE, msg.getMsgTypeValue());
        p.put(TAG_BODY, msg.getContent());
        p.put(TAG_ATTACH, send ? msg.getAttachmentJsonForSend() : msg.getAttachmentJson());
        p.put(TAG_UUID, msg.getUuid());
        if (msg.getServerId() != 0) {
            p.put(TAG_SERVER_ID, msg.getServerId());
        }
        p.put(TAG_CONFIG, configToJson(msg.getConfig()));
        p.put(TAG_EXT, msg.getRemoteExtensionJson());
        p.put(TAG_PUSH_CONTENT, msg.getPushContent());
        p.put(TAG_PUSH_PAYLOAD, msg.getPushPayloadJson());
        if (msg.getMsgIdBima() != 0) {
            p.put(TAG_BIMA_ID, msg.getMsgIdBima());
        }
        p.put(TAG_PUSH_TITLE, msg.getPushTitle());
        return p;
    }

    /**
     * A message from its property. Sent by the current account it is outgoing and in the session
     * of its receiver; else incoming, and a P2P message is in the session of its sender.
     */
    public static SearchQuery fromProperty(PacketReader p) {
        SearchQuery msg = new SearchQuery();
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(p.getInteger(TAG_SESSION_TYPE));
        String from = p.getString(TAG_FROM);
        String to = p.getString(TAG_TO);
        // A null sender is always treated as incoming.
        boolean out = from != null && from.equals(NimContext.getAccount());
        msg.setSessionType(sessionType);
        msg.setFromAccount(from);
        // Example: in a P2P chat where the current account is "a", a message from "b" to "a" gets
        // session "b". A message from "a" to "b" is outgoing and also gets session "b". A team
        // message always uses the receiver, which is the team id.
        msg.setSessionId(sessionType == SessionTypeEnum.P2P && !out ? from : to);
        msg.setDirect(out ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        msg.setFromNick(p.getString(TAG_FROM_NICK));
        msg.setFromClientType(p.getInteger(TAG_CLIENT_TYPE));
        msg.setTime(p.getLong(TAG_TIME));
        // The single time tag fills both the local time and the server time.
        msg.setServerTime(p.getLong(TAG_TIME));
        msg.setMsgTypeValue(p.getInteger(TAG_TYPE));
        msg.setContent(p.getString(TAG_BODY));
        msg.setAttachmentJson(p.getString(TAG_ATTACH));
        msg.setUuid(p.getString(TAG_UUID));
        msg.setServerId(p.getLong(TAG_SERVER_ID));
        msg.setConfig(configFromJson(p.getString(TAG_CONFIG)));
        msg.setRemoteExtensionJson(p.getString(TAG_EXT));
        msg.setPushContent(p.getString(TAG_PUSH_CONTENT));
        msg.setPushPayloadJson(p.getString(TAG_PUSH_PAYLOAD));
        msg.setMsgIdBima(p.getLong(TAG_BIMA_ID));
        msg.setPushTitle(p.getString(TAG_PUSH_TITLE));
        // Every message built from a property is marked successful, since it came from the server.
        msg.setStatus(MsgStatusEnum.success);
        return msg;
    }

    /**
     * A null config gives null, so no config is sent. All seven flags are written, so
     * configFromJson restores them exactly.
     */
    public static String configToJson(CustomMessageConfig config) {
        if (config == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("history", config.enableHistory);
            object.put("roaming", config.enableRoaming);
            object.put("selfSync", config.enableSelfSync);
            object.put("push", config.enablePush);
            object.put("pushNick", config.enablePushNick);
            object.put("unread", config.enableUnreadCount);
            object.put("route", config.enableRoute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static CustomMessageConfig configFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CustomMessageConfig config = new CustomMessageConfig();
            // Any missing key defaults to true, so "{}" yields a config with every flag on. Null,
            // empty or unreadable text yields null instead of a config.
            config.enableHistory = object.optBoolean("history", true);
            config.enableRoaming = object.optBoolean("roaming", true);
            config.enableSelfSync = object.optBoolean("selfSync", true);
            config.enablePush = object.optBoolean("push", true);
            config.enablePushNick = object.optBoolean("pushNick", true);
            config.enableUnreadCount = object.optBoolean("unread", true);
            config.enableRoute = object.optBoolean("route", true);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Gives the same result as jsonToMap, including null for empty or unreadable text.
     */
    public static Map<String, Object> parsePushPayload(String json) {
        return jsonToMap(json);
    }

    /**
     * A new map from a JSON object, nested objects and arrays as maps and lists; null for empty or
     * unreadable text.
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is converted recursively, so objects nested at any depth become maps.
            map.put(key, fromJsonValue(object.get(key)));
        }
        return map;
    }

    /**
     * Example: {"a":[1,{"b":null}]} becomes a map in which "a" holds the list [1, map of "b" to
     * null]. JSONObject.NULL becomes Java null, and strings, numbers and booleans are returned as
     * they are.
     */
    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    public static String mapToJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // A null map gives null. Otherwise JSONObject builds the text from the map's entries.
        return new JSONObject(map).toString();
    }

    /**
     * A failed send is marked failed in the store, since the ack handler updates only successes.
     */
    public static void handleSendResult(SearchQuery message, int status) {
        // 200 is the only success status. Any other status with a non-null message stores the
        // message as failed and keeps its stored time, because 0 is passed.
        if (status != 200 && message != null) {
            MsgDBHelper.updateMessageStatusByUuid(message.getUuid(), MsgStatusEnum.fail.getValue(), 0);
        }
    }

    /**
     * A team invitation: its attach holds the team under "tinfo" (team property tags as keys).
     */
    public static void prepareSystemMessage(SystemMessage message) {
        try {
            // The team sits under "tinfo". Each key of that object is parsed as an integer tag and
            // each value is stored as a string, so {"tinfo":{"1":"x"}} puts "x" under tag 1.
            JSONObject info = new JSONObject(message.getAttach()).optJSONObject("tinfo");
            if (info != null) {
                PacketReader p = new PacketReader();
                Iterator<String> keys = info.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A key that is not an integer throws NumberFormatException, a
                    // RuntimeException caught below. In that case no team is attached at all.
                    p.put(Integer.parseInt(key), info.optString(key));
                }
                // A failure inside TeamImpl.fromProperty is also caught, leaving the message's
                // attach object unset.
                message.setAttachObject(TeamImpl.fromProperty(p));
            }
        } catch (JSONException | RuntimeException e) {
            // no team in the attach
        }
    }

    /**
     * A friend request or addition: its attach as an AddFriendAttach.
     */
    public static void applySystemMessageAttach(SystemMessage message) {
        // An empty or null attach leaves the attach object unset.
        if (TextUtils.isEmpty(message.getAttach())) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message.getAttach());
            // The sender comes from the message itself. Missing creatorAccid, toAccid or msg
            // become null, and a missing scene becomes 0.
            message.setAttachObject(new AddFriendAttach(message.getFromAccount(), object.optString("creatorAccid", null),
                    object.optString("toAccid", null), object.optString("msg", null), object.optInt("scene")));
        } catch (JSONException e) {
            // not a friend attach
        }
    }
}
