package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;

/**
 * 用户认证服务观察者
 */
@ObserveMarker
@NIMService("用户认证服务观察者")
public interface AuthServiceObserver {

    /**
     * 在线状态观察接口
     *
     * @param observer 回调函数
     * @param register 注册/注销
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    /**
     * 多端登录时，在其他端登录时候通知
     *
     * @param observer 回调函数
     * @param register 注册/注销
     */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);

    /**
     * 登录数据同步完成情况通知
     *
     * @param observer 回调函数
     * @param register 注册/注销
     */
    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);
}
