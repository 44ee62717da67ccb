package com.netease.nimlib.sdk.rtc;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

/**
 * 音视频服务
 */
@NIMService("音视频服务")
public interface RtcService {
    /**
     * 开始呼叫<br>
     *
     * @param state      呼叫类型
     * @param callerName 发起方昵称
     * @return 操作结果，具体类型为：{@link RtcProResult}
     */
    InvocationFuture<RtcProResult> startCall(int state, String callerName);

    /**
     * 接受呼叫
     *
     * @return 操作结果，具体类型为：{@link RtcProResult}
     */
    InvocationFuture<RtcProResult> acceptCall(String extractData);

    /**
     * 告诉服务器链接成功
     *
     * @return 操作结果，具体类型为：{@link RtcProResult}
     */
    InvocationFuture<RtcProResult> continueCall(String extractData);

    /**
     * 挂断
     *
     * @return 操作结果，具体类型为：{@link RtcProResult}
     */
    InvocationFuture<RtcProResult> hangUp(String mChannelName, String mFromAccount, int command);

    /**
     * 呼叫控制
     *
     * @param mFromAccount 呼叫的account
     * @param command      呼叫控制指令
     * @return 操作结果，具体类型为：{@link RtcProResult}
     */
    InvocationFuture<RtcProResult> control(String mFromAccount, int command);

    /**
     * 对方挂断
     *
     * @return void
     */
    InvocationFuture<Void> hangUpNotified(String extractData);
}
