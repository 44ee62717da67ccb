/*
 * Contract for a WeChat share handler that checks installation and timeline support and consumes
 * WeChat response payloads.
 */
package com.netease.bima.share.impl.wechat;

import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.share.impl.ShareHandler;

public interface WeChatShare extends ShareHandler {

    boolean isAppInstalled();

    boolean isTimelineSupported();

    void handleEvent(ListenerRepository.Payload eeReq);
}
