/*
 * Completes a message send from the server's answer. On an OK status it reads the time (tag 0x07)
 * and server id (tag 0x0c), and stores the time as the message-ack time. If the original request
 * carries a Transaction, the message is its first argument, and the transaction is given the
 * status and replied to. The message's status, time and server id are then updated in memory, and
 * in the database on success. Listeners are told, the message leaves MessageSendQueue, and a read
 * count in tag 0x70 is published as a team receipt.
 */
package com.netease.nimlib.b.b.sync;

import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.service103.SinglePacketResponse;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MessageSendQueue;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.service.NotificationCenter;
import com.netease.nimlib.service.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息回执处理
 */
public class TeamReceiptHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        PacketReader packetReader = ((SinglePacketResponse) response).getPacketReader();

        // 保存msg_ack_info
        long time = 0;
        // On failure time and serverId stay 0, so the message time is left unchanged below while
        // its server id is set to 0.
        long serverId = 0;
        if (response.isStatusOk()) {
            time = packetReader.getLong(0x07);
            serverId = packetReader.getLong(0x0c);
            LocalStore.saveMessageAckTime(time);
        }

        MsgStatusEnum statusEnum = response.isStatusOk() ? MsgStatusEnum.success : MsgStatusEnum.fail;
        int status = statusEnum.getValue();

        BaseRequest request = getRequest(response);
        SearchQuery message = null;

        // Without a Transaction attachment no message is found, so nothing after this block runs.
        if (request != null && request.getAttachment() != null && request.getAttachment() instanceof Transaction) {
            Transaction delivery = (Transaction) request.getAttachment();
            message = (SearchQuery) delivery.getArgs()[0];

            MsgConverter.handleSendResult(message, response.getStatus());

            delivery.setResult(response.getStatus()).reply();
        }

        if (message != null) {
            // 发送成功才更新本地记录
            if (statusEnum != MsgStatusEnum.fail) {
                MsgDBHelper.updateMessageStatus(message.getMessageId(), status, time, serverId);
                MsgDBHelper.updateMessageStatusByUuid(message.getUuid(), status, time);
            }

            message.setStatus(statusEnum);
            if (time > 0) {
                message.setTime(time);
            }

            message.setServerId(serverId);

            NotificationCenter.notifyMessageStatus(message);

            // 从发送队列移除
            MessageSendQueue.getInstance().remove(message.getUuid());

            if (response.isStatusOk() && packetReader != null) {
                if (packetReader.has(0x70)) {
                    int readNum = packetReader.getInteger(0x70);

                    // Tag 0x70 is published only when present and not negative, e.g. 3 gives a
                    // one-element list whose TeamMsgAckInfo holds this session, this uuid, 0 and
                    // 3.
                    if (readNum >= 0) {
                        TeamMessageReceipt _new = new TeamMessageReceipt(
                                new TeamMsgAckInfo(message.getSessionId(), message.getUuid(), 0, readNum));
                        List<TeamMessageReceipt> receipts = new ArrayList<>(1);
                        receipts.add(_new);

                        NotificationCenter.notifyTeamMessageReceipts(receipts);
                    }
                }
            }
        }
    }
}
