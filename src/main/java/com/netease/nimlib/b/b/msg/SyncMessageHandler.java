/*
 * Turns a batch of offline messages into stored messages and a single callback, then acknowledges
 * the batch. The item list comes from getItems when the response is a SortedDataListResponse, and
 * otherwise from getPackets of a ListResponse.
 */
package com.netease.nimlib.b.b.msg;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.protocol.response.service111.ListResponse;
import com.netease.nimlib.recent.MessageParser;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.request.value.TimestampPacketRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.list.SortedDataListResponse;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.impl.MsgServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages kept for this account while it was offline (107/4, and 111/3 of public accounts), in
 * time order: stored, reported together, and acknowledged up to the last one's time.
 */
public class SyncMessageHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        // A response that is not a SortedDataListResponse must be a ListResponse, or the cast
        // throws.
        List<PacketReader> items = response instanceof SortedDataListResponse
                ? ((SortedDataListResponse) response).getItems() : ((ListResponse) response).getPackets();
        // A failed or empty batch gets neither a callback nor an acknowledgement.
        if (!response.isStatusOk() || items == null || items.isEmpty()) {
            return;
        }
        List<IMMessage> received = new ArrayList<>();
        long last = 0;
        for (PacketReader item : items) {
            SearchQuery message = MessageParser.parse(item);
            // The acknowledged time is the largest time in the batch, counted even for messages
            // that receive declines; times 100, 250 and 180 acknowledge 250.
            last = Math.max(last, message.getTime());
            if (MsgServiceImpl.receive(message)) {
                received.add(message);
            }
        }
        // notifyReceived is called only when at least one message was accepted.
        if (!received.isEmpty()) {
            MsgServiceImpl.notifyReceived(received);
        }
        // Only service 107 batches are acknowledged; 111 batches are not.
        if (response.getPacket().getServiceId() == 107) {
            TimestampPacketRequest ack = new TimestampPacketRequest();
            ack.setTimestamp(last);
            ack.setPacket(response.getPacket());
            TaskDispatcher.getInstance().send(ack);
        }
    }
}
