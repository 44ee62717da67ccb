/*
 * Plugin contract for a third-party push channel: connect or disconnect it, route its events to a
 * listener, and read the app token.
 */
package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.ipc.push.MixPushEventListener;

public interface IMixPushInteract extends InteractPlugin {
    /**
     * 解绑推送服务
     */
    void disconnect();

    /**
     * 设置推送事件监听
     */
    void setPushListener(MixPushEventListener listener);

    /**
     * 连接推送服务
     */
    void connect();

    /**
     * 获取当前app的推送 token
     */
    String getToken();
}
