/*
 * Plain holder for the signed-in user's display name and avatar URL, read by the authorization
 * screen.
 */
package com.netease.cg.center.sdk.auth;

/**
 * 用户信息
 */
public class UserInfo {
    // 用户名
    private String name;
    // 头像
    private String avatarUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
