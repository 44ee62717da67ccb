package com.netease.nimlib.b.b.msg;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.protocol.response.service103.PacketResponse;
import com.netease.nimlib.recent.MessageParser;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.request.value.TimestampPacketRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.impl.MsgServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A message pushed by the server (103/2 from another account, 103/101 sent by another client of
 * this account, 111/2 of a public account): stored and reported once, and for 103 acknowledged
 * with its time and packet (107/3) so the server stops keeping it for this account.
 */
public class ReceiveMessageHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        if (!response.isStatusOk() || ((PacketResponse) response).getPacketReader() == null) {
            return;
        }
        SearchQuery message = MessageParser.parse(((PacketResponse) response).getPacketReader());
        List<IMMessage> received = new ArrayList<>(1);
        if (MsgServiceImpl.receive(message)) {
            received.add(message);
            MsgServiceImpl.notifyReceived(received);
        }
        if (response.getPacket().getServiceId() == 103) {
            TimestampPacketRequest ack = new TimestampPacketRequest();
            ack.setTimestamp(message.getTime());
            ack.setPacket(response.getPacket());
            TaskDispatcher.getInstance().send(ack);
        }
    }
}
