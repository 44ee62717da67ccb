/*
 * Continues the call named by callId through NIMClient's RtcService as soon as the object is
 * built, and hands continueCall's result to the FutureLiveData base.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.NimLiveDataWrappers.FutureLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class ContinueCallRequest extends FutureLiveData<RtcProResult> {
    public ContinueCallRequest(String callId) {
        super(NIMClient.getService(RtcService.class).continueCall(callId));
    }
}
