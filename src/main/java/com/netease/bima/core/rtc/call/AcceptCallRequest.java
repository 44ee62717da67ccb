/*
 * Accepts the call named by callId through NIMClient's RtcService as soon as the object is built,
 * and hands acceptCall's result to the FutureLiveData base.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.NimLiveDataWrappers.FutureLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class AcceptCallRequest extends FutureLiveData<RtcProResult> {
    public AcceptCallRequest(String callId) {
        super(NIMClient.getService(RtcService.class).acceptCall(callId));
    }
}
