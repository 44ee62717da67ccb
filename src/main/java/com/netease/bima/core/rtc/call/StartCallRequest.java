/*
 * Starts a call of type rtcType to account through NIMClient's RtcService as soon as the object is
 * built, and hands startCall's result to the FutureLiveData base.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.NimLiveDataWrappers.FutureLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class StartCallRequest extends FutureLiveData<RtcProResult> {

    public StartCallRequest(int rtcType, String account) {

        super(NIMClient.getService(RtcService.class).startCall(rtcType, account));
    }
}
