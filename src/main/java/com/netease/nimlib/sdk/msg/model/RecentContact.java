/*
 * Describes one entry of a recent-conversation list: the contact and session it refers to, and a
 * summary of the latest message (sender, text, type, status, attachment, id). It also carries time
 * and tag values, an extension map, an unread counter and an indicator flag.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface RecentContact extends Serializable {
    String getContactId();

    String getFromAccount();

    String getContent();

    void setContent(String content);

    long getTime();

    void setTime(long time);

    long getSortTime();

    void setTagTime(long tagTime);

    long getTag();

    void setTag(long tag);

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum statusEnum);

    MsgTypeEnum getMsgType();

    SessionTypeEnum getSessionType();

    MsgAttachment getAttachment();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> map);

    /**
     * The unread counter is writable, so callers can reset or adjust it directly through
     * setUnreadCount.
     */
    int getUnreadCount();

    void setUnreadCount(int unreadCount);

    String getRecentMessageId();

    boolean isIndicator();

    void setIndicator(boolean indicator);
}
