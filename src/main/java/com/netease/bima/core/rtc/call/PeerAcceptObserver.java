/*
 * Adds or removes the inherited observer for peer-accept events through
 * RtcServiceObserver.observePeerAccept, passing the register flag to it unchanged.
 */
package com.netease.bima.core.rtc.call;

import com.netease.bima.core.login.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.rtc.RtcServiceObserver;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class PeerAcceptObserver extends AbstractIdentityLiveData<RtcProResult> {

    @Override
    public void registerObserver(boolean register) {
        NIMClient.getService(RtcServiceObserver.class).observePeerAccept(observer, register);
    }
    
}
