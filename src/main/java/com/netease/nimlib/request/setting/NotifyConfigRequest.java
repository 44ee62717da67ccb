/*
 * Sends a notify setting as a property map under service 104, command 8. It keeps the NotifyConfig
 * it came from so callers can read it back after the request.
 */
package com.netease.nimlib.request.setting;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.transport.packet.pack.Pack;

public class NotifyConfigRequest extends BaseRequest {

    private PacketReader settings;

    private NotifyConfig config;

    public NotifyConfigRequest(NotifyConfig config) {
        this.config = config;
        this.settings = new PacketReader();
        // Key 1 holds 2 when details are hidden and 1 otherwise; a null config throws
        // NullPointerException here.
        settings.put(1, config.isHideNotifyDetail() ? 2 : 1); // 是否通知详情
    }

    @Override
    public Pack buildBody() {
        Pack body = new Pack();
        body.put(settings);
        return body;
    }

    @Override
    public byte getServiceId() {
        return 104;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    public NotifyConfig getConfig() {
        return config;
    }
}
