/*
 * Builds a service 104, command 6 request whose body is the constructor's boolean flag followed by
 * the int mode.
 */
package com.netease.nimlib.request.setting;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.transport.packet.pack.Pack;

public class FlagRequest extends BaseRequest {

    private boolean enabled;

    private int mode;

    public FlagRequest(boolean enabled) {
        this.enabled = enabled;
        // No setter exists, so mode is always 0 in the body.
        this.mode = 0;
    }

    @Override
    public Pack buildBody() {
        Pack body = new Pack();
        body.put(enabled);
        body.put(mode);
        return body;
    }

    @Override
    public byte getServiceId() {
        return 104;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
