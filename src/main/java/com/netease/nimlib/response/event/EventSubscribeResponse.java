/*
 * Decodes replies for service 14, commands 6 and 7, into subscribe results. After a count, each
 * property map becomes one EventSubscribeResultImpl, kept in reading order.
 */
package com.netease.nimlib.response.event;

import com.netease.nimlib.event.EventSubscribeResultImpl;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;

@ResponseCommand(service = 14, command = {"6", "7"})
public class EventSubscribeResponse extends Response2 {
    private ArrayList<EventSubscribeResult> subscribeResults;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        // No body, or a count of zero or less, leaves subscribeResults null.
        if (data.available() > 0 ) {
            int count = data.getInt();
            if (count > 0) {
                // The capacity is bounded by the remaining bytes and never negative; it does not
                // limit how many results are read.
                subscribeResults = new ArrayList<>(Math.max(0, Math.min(count, data.available())));
                for (int i = 0; i < count; i++) {
                    PacketReader reader = PackHelper.unpackProperty(data);
                    EventSubscribeResultImpl result = new EventSubscribeResultImpl(reader);
                    subscribeResults.add(result);
                }
            }
        }
        return null;
    }

    // Returns the internal list itself, so callers share it with this response.
    public ArrayList<EventSubscribeResult> getSubscribeResults() {
        return subscribeResults;
    }
}
