/*
 * Plain data holder whose getters and setters read and write its string fields directly; being
 * Serializable, it can be written with Java serialization.
 */
package com.netease.nnfeedsui.data.model;

import java.io.Serializable;

/**
 * The signed-in user as the feeds SDK sees it, and the target of a user click in a comment.
 */
public class NNUser implements Serializable {
    /**
     * All fields start null and stay so until set; no check is made on the values stored.
     */
    private String userId;
    private String nickName;
    private String avatar;
    private String account;
    private String telPhone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The phone is stored as free text, with no format check.
     */
    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
