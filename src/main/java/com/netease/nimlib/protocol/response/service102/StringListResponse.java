package com.netease.nimlib.protocol.response.service102;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.List;

@ResponseCommand(service = 102, types = "8")
public class StringListResponse extends Response2 {

    private List<String> names;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The whole body is one string list. names stays null until parse runs.
        names = UnpackHelper.readStringList(reader);
        return null;
    }

    public List<String> getNames() {
        return names;
    }
}
