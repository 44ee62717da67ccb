/*
 * Starts an IM SDK login as soon as it is constructed and exposes the outcome as a Response2
 * through FutureLiveData; cancel aborts the pending request.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.FutureLiveData;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/***
 * 登录
 */
public class LoginFuture extends FutureLiveData<LoginInfo> {

    private final AbortableFuture future;

    public LoginFuture(final LoginInfo account) {
        // startLogin runs before the superclass constructor, so the login request is already
        // issued when the callback is attached to it.
        this(startLogin(account));
    }

    private LoginFuture(final AbortableFuture<LoginInfo> future) {
        super(future);

        this.future = future;
    }

    public final void cancel() {
        this.future.abort();
    }

    private static AbortableFuture<LoginInfo> startLogin(final LoginInfo info) {

        final AuthService authService = NIMSDK.getAuthService();

        return authService.login(info);
    }
}
