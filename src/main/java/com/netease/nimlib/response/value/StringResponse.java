/*
 * Decodes a service 6, command 14 reply carrying one string, which getValue returns after parse;
 * before that the value is null.
 */
package com.netease.nimlib.response.value;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 6, command = "14")
public class StringResponse extends Response2 {

    private String value;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        value = data.getString();
        return null;
    }

    public String getValue() {
        return value;
    }
}
