package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * 系统消息相关通知
 */
@ObserveMarker
public interface SystemMessageObserver {

    /**
     * 系统通知(系统消息)接收观察者<br>
     * @param observer   观察者
     * @param register 注册/注销
     * @see SystemMessage
     */
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);

    /**
     * 系统未读条数变更观察者<br>
     * @param observer 观察者
     * @param register 注册/注销
     */
    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
