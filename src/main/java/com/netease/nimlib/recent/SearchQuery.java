/*
 * A mutable bean behind the IMMessage interface, filled field by field through its setters. The
 * message type is kept as its int value and turned into MsgTypeEnum on each read. The attachment
 * is held both parsed and as JSON: setAttachment drops the JSON, setAttachmentJson parses it into
 * the object, and both JSON getters prefer the parsed object. The push payload and the two
 * extensions live only as JSON strings, which MsgConverter converts on every map set and get. copy
 * rebuilds the message through MsgConverter's property form, then copies six fields over itself.
 */
package com.netease.nimlib.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.Map;

/**
 * The SDK's message: what MessageBuilder creates, the local store keeps (messageId is its row id)
 * and the link carries (serverId is the server's id of it). The attachment is kept as parsed and
 * as its JSON, so a stored message reads it back by type.
 */
public class SearchQuery implements IMMessage {

    private static final long serialVersionUID = 1L;

    private long messageId;
    private String uuid;
    private long serverId;
    private String sessionId;
    /**
     * These defaults make a newly built object read as an outgoing point-to-point message that is
     * still being sent, with the default attachment status, until the setters change them.
     */
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private String fromAccount;
    private String fromNick;
    /**
     * The type is kept as the raw int, so any stored value survives. getMsgType maps it to the
     * enum on each call, and the field starts at the value of undef.
     */
    private int msgType = MsgTypeEnum.undef.getValue();
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private String content;
    private MsgAttachment attachment;
    private String attachmentJson;
    private long time;
    private long serverTime;
    private long receiveTime;
    /**
     * The extension and push payload fields hold JSON text. The raw setters below store a string
     * as given, while the map setters convert through MsgConverter.
     */
    private String localExtensionJson;
    private String remoteExtensionJson;
    private String pushContent;
    private String pushTitle;
    private String pushPayloadJson;
    private CustomMessageConfig config;
    private MemberPushOption memberPushOption;
    private long msgIdBima;
    private long uinfoTime;
    private String fromAppKey;
    private String fromAppName;
    private String mobile;
    private int fromClientType;
    private int fetchMode;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.typeOfValue(msgType);
    }

    public int getMsgTypeValue() {
        return msgType;
    }

    public void setMsgTypeValue(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        // Clearing the stored JSON keeps it from disagreeing with the new object. With a null
        // attachment, both JSON getters then return null.
        this.attachmentJson = null;
    }

    /**
     * The attachment as stored, with local paths.
     */
    public String getAttachmentJson() {
        // The parsed object wins over the stored string, so its current state is serialized on
        // each call. The stored string is returned only when no object is held.
        if (attachment != null) {
            return attachment.toJson(false);
        }
        return attachmentJson;
    }

    /**
     * The attachment as sent: without local paths.
     */
    public String getAttachmentJsonForSend() {
        // This uses the same precedence as getAttachmentJson. Only the flag passed to toJson
        // differs, and the stored string is returned as it is.
        return attachment != null ? attachment.toJson(true) : attachmentJson;
    }

    /**
     * Call setMsgTypeValue first: the JSON is parsed as the attachment of that type.
     */
    public void setAttachmentJson(String json) {
        this.attachmentJson = json;
        // A null or empty string clears the object without calling the factory. The parse uses
        // msgType as it is now, so changing the type afterwards does not parse the attachment
        // again.
        this.attachment = TextUtils.isEmpty(json) ? null : AttachmentFactory.getInstance().parse(msgType, json);
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    @Override
    public void setPushContent(String content) {
        this.pushContent = content;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        // The map is not held. It is converted to JSON at once, so later changes to the caller's
        // map do not reach the message.
        this.pushPayloadJson = MsgConverter.mapToJson(payload);
    }

    @Override
    public Map<String, Object> getPushPayload() {
        // A new map is parsed from the string on each call, so editing the returned map changes
        // nothing until it is passed back through the setter. The two extension getters below work
        // the same way.
        return MsgConverter.jsonToMap(pushPayloadJson);
    }

    public String getPushPayloadJson() {
        return pushPayloadJson;
    }

    public void setPushPayloadJson(String json) {
        this.pushPayloadJson = json;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExt) {
        this.localExtensionJson = MsgConverter.mapToJson(localExt);
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return MsgConverter.jsonToMap(localExtensionJson);
    }

    public String getLocalExtensionJson() {
        return localExtensionJson;
    }

    public void setLocalExtensionJson(String json) {
        this.localExtensionJson = json;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExt) {
        this.remoteExtensionJson = MsgConverter.mapToJson(remoteExt);
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return MsgConverter.jsonToMap(remoteExtensionJson);
    }

    public String getRemoteExtensionJson() {
        return remoteExtensionJson;
    }

    public void setRemoteExtensionJson(String json) {
        this.remoteExtensionJson = json;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public long getMsgIdBima() {
        return msgIdBima;
    }

    public void setMsgIdBima(long msgIdBima) {
        this.msgIdBima = msgIdBima;
    }

    @Override
    public long getUinfoTime() {
        return uinfoTime;
    }

    public void setUinfoTime(long uinfoTime) {
        this.uinfoTime = uinfoTime;
    }

    @Override
    public String getFromAppKey() {
        return fromAppKey;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    @Override
    public String getFromAppName() {
        return fromAppName;
    }

    public void setFromAppName(String fromAppName) {
        this.fromAppName = fromAppName;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public int getFetchMode() {
        return fetchMode;
    }

    public void setFetchMode(int fetchMode) {
        this.fetchMode = fetchMode;
    }

    /**
     * Two objects are the same message when their uuids are equal.
     */
    @Override
    public boolean isTheSame(IMMessage message) {
        // A null uuid on this object never matches, not even when the object is passed to itself.
        // The other message's uuid may be null, and then the result is false.
        return message != null && uuid != null && uuid.equals(message.getUuid());
    }

    /**
     * A copy with its own attachment (re-parsed from the stored JSON) and no row id.
     */
    public SearchQuery copy() {
        // Everything except the six fields set below comes from the property form of this message.
        // Those six are copied from this object afterwards, so they match this one whatever the
        // property form carries.
        SearchQuery copy = MsgConverter.fromProperty(MsgConverter.toProperty(this, false));
        copy.setAttachStatus(attachStatus);
        copy.setStatus(status);
        copy.setDirect(direct);
        copy.setLocalExtensionJson(localExtensionJson);
        // The option is passed by reference, so the copy and this message share one
        // MemberPushOption object.
        copy.setMemberPushOption(memberPushOption);
        copy.setReceiveTime(receiveTime);
        return copy;
    }
}
