package com.netease.nimlib.sdk.event;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.List;

/**
 * 事件订阅服务观察者
 */
@ObserveMarker
@NIMService("事件订阅服务观察者")
public interface EventSubscribeServiceObserver {
    /**
     * 订阅的事件有变化时通知该事件
     *
     * @param observer 回调函数
     * @param register 是否注册/注销
     */
    void observeEventChanged(Observer<List<Event>> observer, boolean register);
}
