/*
 * Reads a string list from replies to service 14, commands 3 and 4, and keeps it for getTags.
 */
package com.netease.nimlib.response.event;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 14, command = {"3", "4"})
public class TagListResponse extends Response2 {

    private List<String> tags;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        tags = PackHelper.unpackStringList(data);
        return null;
    }

    // Returns a new ArrayList holding the tags, or null when none were parsed; edits to it leave
    // the stored list unchanged.
    public ArrayList<String> getTags() {
        ArrayList<String> ret = null;
        if (tags != null) {
            ret = new ArrayList<>(tags.size());
            ret.addAll(tags);
        }
        return ret;
    }
}
