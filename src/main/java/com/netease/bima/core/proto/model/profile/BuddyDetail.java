/*
 * Gathers one contact's detail view from a user profile record, a contact item, an apply status, a
 * pinned flag and a remark name. The marked and muted flags are not stored here; they are read
 * from and written to the profile record, so while no record is set the setters do nothing and the
 * getters return false. Display names fall back from the contact's relation alias to the profile
 * nick.
 */
package com.netease.bima.core.proto.model.profile;

import android.text.TextUtils;

import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.ContactItem;

/**
 * 通讯录详情模型数据聚合
 *
 */

public class BuddyDetail {

    /**
     * Source of the profile, accid and the marked, muted and starred flags; most readers return
     * null or false while it is unset.
     */
    private UserProfile buddyRecord;

    private ContactItem contact;

    private boolean pinned;

    private ApplyInfo applyInfo;

    /**
     * Held here on its own; getRelationAlias reads the contact's relation instead.
     */
    private String remarkName;

    public UserProfile getBuddyRecord() {
        return buddyRecord;
    }

    public void setBuddyRecord(UserProfile buddyRecord) {
        this.buddyRecord = buddyRecord;
    }

    public ContactItem getContact() {
        return contact;
    }

    /**
     * The contact must not be null, since its visibility is read at once. That value goes into the
     * record's expanded flag through setMuted, which skips the write when no record is set yet, so
     * set the record first for the flag to be kept.
     */
    public void setContact(ContactItem contact) {
        this.contact = contact;
        setMuted(this.contact.isVisible());
    }

    public UserInfo getProfile() {
        return buddyRecord != null ? buddyRecord.getUserInfo() : null;
    }

    public boolean isMarked() {
        return buddyRecord != null ? buddyRecord.isFollow() : false;
    }

    /**
     * Unlike the other getters this has no null check, so a record must be set before it is
     * called.
     */
    public String getUserAccid() {
        return buddyRecord.getUserAccid();
    }

    public boolean isMuted() {
        return buddyRecord != null ? buddyRecord.isExpanded() : false;
    }

    public boolean isStarred() {
        return buddyRecord != null && buddyRecord.isHighlighted();
    }

    public void setMarked(boolean value) {
        if (buddyRecord != null) {
            buddyRecord.setFollow(value);
        }
    }

    public void setMuted(boolean value) {
        if (buddyRecord != null) {
            buddyRecord.setExpanded(value);
        }
    }

    public void setPinned(boolean value) {
        pinned = value;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Prefers the contact's relation alias and falls back to the profile nick; null when
     * neither exists.
     */
    public String getDisplayName() {
        String alias = getRelationAlias();
        // An empty alias counts as missing too, so a contact whose alias is empty shows the
        // profile nick.
        return TextUtils.isEmpty(alias) ? getProfileName() : alias;
    }

    /**
     * Null unless the contact, its relation and a non-empty alias all exist.
     */
    public String getRelationAlias() {
        return contact != null && contact.getRelation() != null && !TextUtils.isEmpty(contact.getRelation().getAlias()) ? contact.getRelation().getAlias() : null;
    }

    public String getProfileName() {
        return getProfile() != null ? getProfile().getNick() : null;
    }

    public String getProfileIcon() {
        return getProfile() != null ? getProfile().getIcon() : null;
    }

    public void setApplyInfo(ApplyInfo value) {
        applyInfo = value;
    }

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRemarkName() {
        return remarkName;
    }
}
