/*
 * Decodes a service 6, command 5 reply whose body is one string, kept as name.
 */
package com.netease.nimlib.response.value;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 6, command = "5")
public class NameResponse extends Response2 {
    String name;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        name = data.getString();
        return null;
    }

    /**
     * Null until parse has run.
     */
    public String getName() {
        return name;
    }
}
