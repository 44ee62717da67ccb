package com.netease.cg.center.sdk.auth;

import android.content.Context;

import com.netease.cg.center.sdk.api.ResultCallback;

/**
 * 授权服务接口
 */
public interface AuthService {
    /**
     * 检查授权明细逻辑
     */
    void checkAuthorized(Context context, ResultCallback<Boolean> callback);

    /**
     * 检查登录状态
     */
    void checkLogin(ResultCallback<Boolean> callback);

    /**
     * 获取用户信息
     */
    UserInfo getUserInfo();

    /**
     * 请求授权码
     */
    void requestAuthCode(String appId, ResultCallback<String> callback);
}
