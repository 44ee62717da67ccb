/*
 * Decodes service 108, type 19 responses, reading one property record only when the status is OK
 * or 808; for any other status the record stays null. isPartialSuccess always reports true.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "19")
public class PacketReaderFailedResponse extends Response2 {

    private PacketReader packet;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        if (getStatus() == 808 || isStatusOk()) {
            packet = UnpackHelper.readProperty(reader);
        }
        return null;
    }

    @Override
    protected boolean isPartialSuccess() {
        return true;
    }

    /**
     * Null whenever the status check skipped the body.
     */
    public PacketReader getPacketReader() {
        return packet;
    }
}
