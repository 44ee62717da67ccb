package com.netease.nimlib.biz.response.setting;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.response.Response2;

/**
 * Answer to a notify config update; only the status counts.
 */
@ResponseCommand(service = 104, command = "8")
public class SyncResponse extends Response2 {

    @Override
    public Unpack parse(Unpack data) throws Exception {
        return null;
    }
}
