/*
 * Builds a call control result from the property of the answer and announces it.
 */
package com.netease.nimlib.b.b.rtc;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.rtc.RtcPropertyResponse;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.service.NotificationCenter;

/**
 * A call control command the peer sent (110/12).
 */
public class RtcControlHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        RtcProResult result = RtcProResult.fromProperty(((RtcPropertyResponse) response).getProperty());
        // When fromProperty gives null, nothing is announced.
        if (result != null) {
            NotificationCenter.notifyRtcControl(result);
        }
    }
}
