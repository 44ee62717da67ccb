/*
 * Base for login-style requests: it holds the identity to log in with, and subclasses fill in
 * loginResult and userInfo when they read the reply. Every such request is marked as needing auth.
 * Each one sends the formatted account as mobile, plus a fixed client type of 50, the build
 * number, the device id and the device info.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.util.DeviceIdUtil;

/**
 * 登陆请求基类
 */
public abstract class AuthRequest extends ApiRequest {
    protected Session.Identity loginParams;
    protected Session.Account loginResult;

    protected UserInfo userInfo;

    public final Session.Identity getLoginParams() {
        return loginParams;
    }

    /**
     * Exposes the account built from the login reply as this request's credentials; it is null
     * until a subclass sets loginResult.
     */
    @Override
    public final Session.Account getCredentials() {
        return loginResult;
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    protected AuthRequest(Session.Identity loginParams) {
        this.loginParams = loginParams;
    }

    @Override
    protected boolean needsAuth() {
        return true;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("mobile", loginParams.getFormattedAccount());
        params.addProperty("clientType", 50);
        params.addProperty("version", BuildInfo.getBuildNumber());
        params.addProperty("deviceId", DeviceIdUtil.getDeviceId());
        params.addProperty("os", DeviceIdUtil.getDeviceInfo());
    }
}
