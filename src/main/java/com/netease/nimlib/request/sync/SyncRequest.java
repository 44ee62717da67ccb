package com.netease.nimlib.request.sync;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * Service 107, command 1: asks for what came while offline. The property holds the times already
 * synced: 1 messages, 2 teams, 3 session acks, 4 notify config. The server pushes the data, then
 * answers this request.
 */
public class SyncRequest extends BaseRequest {

    private final PacketReader times = new PacketReader();

    public SyncRequest(long messageTime, long teamTime, long sessionAckTime, long notifyConfigTime) {
        times.put(1, messageTime);
        times.put(2, teamTime);
        times.put(3, sessionAckTime);
        times.put(4, notifyConfigTime);
    }

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter().putProperty(times);
    }

    @Override
    public byte getServiceId() {
        return 107;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
