/*
 * Posts each system message received by the IM SDK; observeSystemMessages(true) registers the
 * inherited observer with SystemMessageObserver and false unregisters it.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageLiveData extends AbstractIdentityLiveData<SystemMessage> {

    public SystemMessageLiveData() {
    }

    public void observeSystemMessages(boolean observe) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(observer, observe);
    }
}
