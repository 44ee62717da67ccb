/*
 * Hangs up call callId for account through NIMClient's RtcService as soon as the object is built.
 * reason reaches hangUp unchanged, and the result goes to the FutureLiveData base.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.NimLiveDataWrappers.FutureLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcService;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class HangUpRequest extends FutureLiveData<RtcProResult> {

    public HangUpRequest(String callId, String account, int reason) {
        super(NIMClient.getService(RtcService.class).hangUp(callId, account, reason));
    }

}
