/*
 * Declares the serializable contract for a chat message: sender, session and session type, message
 * kind, direction, text, attachment, push settings, extension maps, delivery and attachment
 * status, times and identifiers. Some properties have setters and others only getters. Code
 * holding an IMMessage can therefore change only the settable ones through this interface.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getFromAccount();

    void setFromAccount(String account);

    String getFromNick();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    /**
     * Per-member push settings are grouped in a separate MemberPushOption object, which the setter
     * below replaces as a whole.
     */
    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);

    void setPushContent(String content);

    void setPushPayload(Map<String, Object> payload);

    String getPushContent();

    String getPushTitle();

    Map<String, Object> getPushPayload();

    void setAttachment(MsgAttachment attachment);

    /**
     * Local and remote extensions are two separate string-keyed maps, each with its own getter and
     * setter.
     */
    void setLocalExtension(Map<String, Object> localExt);

    Map<String, Object> getLocalExtension();

    void setRemoteExtension(Map<String, Object> remoteExt);

    Map<String, Object> getRemoteExtension();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum status);

    long getTime();

    long getServerId();

    long getMsgIdBima();

    long getUinfoTime();

    String getFromAppKey();

    String getFromAppName();

    String getMobile();

    void setMobile(String mobile);

    String getUuid();

    boolean isTheSame(IMMessage message);

    int getFromClientType();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    int getFetchMode();
}
