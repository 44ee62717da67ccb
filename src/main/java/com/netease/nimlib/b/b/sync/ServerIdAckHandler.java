/*
 * Acknowledges a received message by its server id. The response packet is parsed into a message.
 * When the packet's service id is 0x6f and the response type is 2, a one-element IdListRequest
 * holding that server id is sent on the default host queue.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.queue.HostQueue;
import com.netease.nimlib.request.batch.IdListRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.service111.PacketResponseWithType2;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MessageParser;
import com.netease.nimlib.recent.SearchQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫游消息通用ack请求处理
 */
public class ServerIdAckHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        // The response must be a PacketResponseWithType2, or this cast fails.
        PacketReader packetReader = ((PacketResponseWithType2) response).getPacketReader();

        SearchQuery message = MessageParser.parse(packetReader);

        // The server id is acknowledged only for service 0x6f with type 2, as a one-element id
        // list.
        if (response.getPacket().getServiceId() == 0x6f && response.getType() == 2) {
            List<Long> cleans = new ArrayList<>(1);
            cleans.add(message.getServerId());

            IdListRequest request = new IdListRequest(cleans);
            // Sent without waiting for a reply; this handler never calls notifyResult.
            TaskDispatcher.getInstance().send(request, HostQueue.DEFAULT);
        }
    }
}
