package com.netease.nimlib.sdk.rtc;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

/**
 * 音视频相关观察者
 */
@ObserveMarker
@NIMService("音视频观察者")
public interface RtcServiceObserver {
    /**
     * 音视频发起通知
     *
     * @param notify   观察者
     * @param register 是否监听
     */
    void observeCalStart(Observer<RtcProResult> notify, boolean register);

    /**
     * 音视频呼叫控制通知
     *
     * @param notify   观察者
     * @param register 是否监听
     */
    void observeControl(Observer<RtcProResult> notify, boolean register);

    /**
     * 音视频P2P对方可读通知
     *
     * @param notify   观察者
     * @param register 是否监听
     */
    void observeNotifyRead(Observer<RtcProResult> notify, boolean register);

    /**
     * 音视频P2P对方已接收通知
     *
     * @param notify   观察者
     * @param register 是否监听
     */
    void observePeerAccept(Observer<RtcProResult> notify, boolean register);

    /**
     * 音视频P2P对方挂断通知
     *
     * @param notify   观察者
     * @param register 是否监听
     */
    void observePeerHangup(Observer<RtcProResult> notify, boolean register);
}
