package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;

/**
 * 多平台推送服务
 */
@NIMService("第三方推送服务")
public interface MixPushService {

    /**
     * 推送免打扰通知开关
     * @param enable 通知开关
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 异步通知
     */
    InvocationFuture<Void> setPushNoDisturbConfig(boolean enable, String startTime, String endTime);

    /**
     * 获取推送免打扰通知配置
     * @return 免打扰通知配置
     */
    NotifyConfig getPushNoDisturbConfig();

    /**
     * 推送免打扰通知配置是否存在。<br>
     * @return true 如果配置存在，false 否则
     */
    boolean isPushNoDisturbConfigExist();

    /**
     * 设置推送内容是否不显示详情
     * @param noDetail 是否不显示详情
     * @return 异步通知
     */
    InvocationFuture<Void> setPushShowNoDetail(boolean noDetail);

    /**
     * 获取推送内容是否不显示详情
     * @return true 不显示详情，false 否则
     */
    boolean isPushShowNoDetail();

    /**
     * 开关用户推送
     * @param enable 开启/关闭推送
     * @return 异步通知
     */
    InvocationFuture<Void> enable(boolean enable);

    /**
     * 推送是否打开
     * @return true 已打开，false 已关闭
     */
    boolean isEnable();

    /**
     * 判断是否是 FCM 的推送
     * @param intent 通知来源
     * @return 是否是 FCM 的推送通知
     */
    boolean isFCMIntent(Intent intent);

    /**
     * 从 FCM 的推送通知中解析自定义的 payload
     * @param intent 通知来源
     * @return 自定义的 payload
     */
    String parseFCMPayload(Intent intent);
}
