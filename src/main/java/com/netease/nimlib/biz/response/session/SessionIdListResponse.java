/*
 * Reads the whole service 102 type 8 body as one string list.
 */
package com.netease.nimlib.biz.response.session;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.List;

@ResponseCommand(service = 102, types = "8")
public class SessionIdListResponse extends Response2 {

    private List<String> names;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The whole body is one string list. names stays null until parse runs.
        names = UnpackHelper.readStringList(reader);
        return null;
    }

    /**
     * Returns the parsed list itself, so a caller's changes show in later calls.
     */
    public List<String> getSessionIds() {
        return names;
    }
}
