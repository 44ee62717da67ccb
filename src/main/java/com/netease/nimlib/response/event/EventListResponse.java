/*
 * Decodes a service 14, command 9 reply into event objects. parse reads a count and then that many
 * property maps, wrapping each in an EventImpl. getEvents hands them out as a fresh list typed by
 * the Event interface.
 */
package com.netease.nimlib.response.event;

import com.netease.nimlib.event.EventImpl;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 14, command = "9")
public class EventListResponse extends Response2 {

    private List<EventImpl> events;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        // An empty body, or a count of zero or less, leaves events null, so getEvents then returns
        // null rather than an empty list.
        if (data.available() > 0) {
            int count = data.getInt();
            if (count > 0) {
                // The initial capacity is capped by the bytes left: count 500 with 40 bytes
                // available starts at 40. The list still grows to hold all entries.
                events = new ArrayList<>(Math.max(0, Math.min(count, data.available())));
                for (int i = 0; i < count; i++) {
                    PacketReader reader = PackHelper.unpackProperty(data);
                    events.add(new EventImpl(reader));
                }
            }
        }
        return null;
    }

    /**
     * Copies into a new list because a List<EventImpl> cannot be returned as ArrayList<Event>;
     * changes to the copy leave events untouched.
     */
    public ArrayList<Event> getEvents() {
        ArrayList<Event> list = null;
        if (events != null) {
            list = new ArrayList<>(events.size());
            for (EventImpl event : events) {
                list.add(event);
            }
        }
        return list;
    }
}
