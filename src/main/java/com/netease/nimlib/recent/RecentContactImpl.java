/*
 * Holds one recent-contact entry for the RecentContact interface as plain mutable fields, with no
 * synchronization. Extension and attachment are stored as JSON strings; getExtension and
 * setExtension convert through MsgConverter on each call, while the attachment object is parsed
 * once when its JSON is set. The message type is kept as a raw int and turned into MsgTypeEnum
 * only when read.
 */
package com.netease.nimlib.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class RecentContactImpl implements RecentContact {

    private String recentMessageId;

    private String fromAccount;

    private SessionTypeEnum sessionType;

    private String contactId;

    private String content;

    private MsgStatusEnum msgStatus;

    private long tag;

    /**
     * Raw message type code; setAttachmentJson reads it to pick the parser, so set it before the
     * attachment JSON.
     */
    private int msgType;

    /**
     * Time attached with the tag; getSortTime uses the later of this and time.
     */
    private long tagTime;

    private long time;

    private String extensionJson;

    /**
     * Parsed from attachmentJson; keeps its previous value when that JSON is set empty or null.
     */
    private MsgAttachment attachment;

    private int unreadCount;

    private boolean indicator = false;

    private String attachmentJson;

    /**
     * Starts with every field at its default; callers fill it through the setters.
     */
    public RecentContactImpl() {
    }

    public long getTagTime() {
        return tagTime;
    }

    public void setMsgTypeValue(int type) {
        this.msgType = type;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getAttachmentJson() {
        return attachmentJson;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public int getMsgTypeValue() {
        return this.msgType;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    public void setAttachmentJson(String json) {
        this.attachmentJson = json;
        // Empty or null JSON skips parsing, so an older attachment object is kept while
        // attachmentJson becomes the new empty value.
        if (!TextUtils.isEmpty(attachmentJson)) {
            this.attachment = AttachmentFactory.getInstance().parse(msgType, json);
        }
    }

    public void setExtensionJson(String json) {
        this.extensionJson = json;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Map<String, Object> getExtension() {
        // Parsed from the stored JSON string on each call; edits to the returned map reach the
        // entry only through setExtension.
        return MsgConverter.jsonToMap(extensionJson);
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return MsgConverter.toMsgType(msgType);
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public long getSortTime() {
        // Sorts by whichever is later; e.g. time 100 and tagTime 250 give 250, and equal values
        // give time.
        return (time > tagTime) ? time : tagTime;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean isIndicator() {
        return this.indicator;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        // Replaces the stored JSON whole; later getExtension calls parse this new string.
        extensionJson = MsgConverter.mapToJson(extension);
    }

    @Override
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        msgStatus = status;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public void setTagTime(long tagTime) {
        this.tagTime = tagTime;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setUnreadCount(int unreadcount) {
        this.unreadCount = unreadcount;
    }
}
