/*
 * Holds one system message as a plain serializable bean of getters and setters, with no logic
 * linking the fields. The type is stored as its raw int, so a code that SystemMessageType does not
 * map is still kept. getType converts the int on each read, while getTypeValue returns it as
 * stored. The attach string and attachObject are independent fields: setting one does not update
 * the other.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

/**
 * A system message: a notice from the server (friend request, follow, ...) kept in the local
 * store. The attach is the raw JSON; attachObject what the SDK parsed from it, if anything.
 */
public class SystemMessage implements Serializable {

    private long messageId;
    private long bimaMsgId;
    /**
     * Raw type code, kept as an int so unknown values survive and setType round-trips them
     * unchanged.
     */
    private int type;
    private String fromAccount;
    private String targetId;
    private long time;
    private String content;
    private String attach;
    private Object attachObject;
    /**
     * New messages start at SystemMessageStatus.init until setStatus changes them.
     */
    private SystemMessageStatus status = SystemMessageStatus.init;
    private boolean unread;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getBimaMsgId() {
        return bimaMsgId;
    }

    public void setBimaMsgId(long bimaMsgId) {
        this.bimaMsgId = bimaMsgId;
    }

    /**
     * Converts on every call; whatever typeOfValue gives for an unknown code is passed straight
     * through.
     */
    public SystemMessageType getType() {
        return SystemMessageType.typeOfValue(type);
    }

    public int getTypeValue() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
