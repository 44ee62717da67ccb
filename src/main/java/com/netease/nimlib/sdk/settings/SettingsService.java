package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;

/**
 * 负责 SDK 系统策略设置的 APIs
 */
public interface SettingsService {


    /////////////////////////
    //  消息通知相关 API
    /////////////////////////


    /**
     * 是否接收并通知消息推送<br>
     *
     * @param enabled true 为开启，false 为关闭
     * @return void
     */
    InvocationFuture<Void> updateNeedNotify(boolean enabled);

    /**
     * 是否在推送通知栏隐藏消息详情<br>
     *
     * @param enabled true 为开启，false 为关闭
     * @return void
     */
    InvocationFuture<Void> updateHideNotifyDetail(boolean enabled);

    /**
     * 是否开启声音提醒<br>
     *
     * @param enabled true 为开启，false 为关闭
     * @return void
     */
    InvocationFuture<Void> updateNotifyRing(boolean enabled);

    /**
     * 是否开启震动提醒<br>
     *
     * @param enabled true 为开启，false 为关闭
     * @return void
     */
    InvocationFuture<Void> updateNotifyVibrate(boolean enabled);

    /**
     * 更新通知配置（声音、震动、是否接受、是否在通知栏隐藏细节）<br>
     *
     * @param ring          是否开启声音提醒
     * @param vibrate       是否开启震动提醒
     * @param notification  是否接收并通知消息推送
     * @param hiddenContent 消息通知是否隐藏消息摘要
     * @return void
     */
    InvocationFuture<Void> updateMultiNotifyConfig(boolean ring, boolean vibrate, boolean notification, boolean hiddenContent);

    /**
     * 返回是否需要通知用户有新消息<br>
     *
     * @return true代表需要，false则代表不需要
     */
    boolean isNeedNotify();

    /**
     * 返回是否需要在推送通知栏隐藏消息详情<br>
     *
     * @return true代表需要，false则代表不需要
     */
    boolean isHideNotifyDetail();

    /**
     * 返回是否需要提示音<br>
     *
     * @return true代表需要，false则代表不需要
     */
    boolean isNeedNotifyRing();

    /**
     * 返回是否需要震动<br>
     *
     * @return true代表需要，false则代表不需要
     */
    boolean isNeedNotifyVibrate();

    /**
     * 获取当前提醒配置信息<br>
     *
     * @return NotifyConfig
     */
    NotifyConfig getNotifyConfig();

    /**
     * 更新消息推送配置<br>
     *
     * @param config NotifyConfig
     * @return void
     */
    InvocationFuture<Void> updateNotifyConfig(NotifyConfig config);

    /*
    多端配置
     */

    /**
     * 更新消息多端推送配置<br>
     *
     * @param open_multiport 是否开启多端推送
     * @return void
     */
    InvocationFuture<Void> updateMultiportPushConfig(boolean open_multiport);

    /**
     * 返回是否开启多端消息推送<br>
     *
     * @return true代表开启，false则代表未开启
     */
    boolean isMultiportPushOpen();
}
