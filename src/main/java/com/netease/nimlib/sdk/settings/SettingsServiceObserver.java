package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;

/**
 * The observer receives the changed multiport push flag. The register flag chooses adding or
 * removing it.
 */
@ObserveMarker
public interface SettingsServiceObserver {

    /**
     * 多端推送配置变更通知<br>
     *
     * @param observer 通知观察者
     * @param register 是否注册
     */
    void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register);

}
