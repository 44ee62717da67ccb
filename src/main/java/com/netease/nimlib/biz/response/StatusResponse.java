package com.netease.nimlib.biz.response;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;

/**
 * Response of a command no response class is registered for: only its status is read.
 */
public class StatusResponse extends Response2 {

    @Override
    public Unpack parse(Unpack data) throws Exception {
        return null;
    }
}
