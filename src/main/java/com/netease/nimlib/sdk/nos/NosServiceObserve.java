/*
 * Declares subscriptions to storage transfer events. One method delivers NosTransferProgress
 * updates and the other NosTransferInfo status changes, each taking an Observer and a boolean
 * register flag.
 */
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.observer.ObserveMarker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

@ObserveMarker
@NIMService("网易云存储服务观察者")
public interface NosServiceObserve {
    void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register);

    void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register);
}
