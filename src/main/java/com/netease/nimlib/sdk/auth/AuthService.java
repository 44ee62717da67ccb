package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;

/**
 * 用户认证服务
 */
@NIMService("用户认证服务")
public interface AuthService {

    /**
     * Logs in to the IM server with the account and the IM token the app's login returned; the
     * result is the login info. The link logs in again by itself after it drops.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /**
     * Opens the account's local data without logging in; true when it is open.
     */
    boolean openLocalCache(String account);
}
