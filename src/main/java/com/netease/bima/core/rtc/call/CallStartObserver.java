/*
 * Adds or removes the inherited observer for call-start events through
 * RtcServiceObserver.observeCalStart, passing the register flag to it unchanged.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcServiceObserver;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class CallStartObserver extends AbstractIdentityLiveData<RtcProResult> {
    @Override
    public void registerObserver(boolean register) {
        NIMClient.getService(RtcServiceObserver.class).observeCalStart(observer, register);
    }
}
