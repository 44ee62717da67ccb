/*
 * Handles system notifications, either one at a time in a PacketResponseAlt or as a batch in a
 * DataListResponse. dispatchNotification reads the scene from field 1. Scenes 100 and 101 become
 * CustomNotification objects that are broadcast as an Android intent and published. Other scenes
 * become SystemMessage records that get per-scene processing and are then saved and published. For
 * a batch, every positive field 6 value is collected and sent back in one ByteLongListRequest.
 * After any OK response, the system-message unread count is queried again and published.
 */
package com.netease.nimlib.b.b.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.attach.SystemAttachParser;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.queue.HostQueue;
import com.netease.nimlib.request.value.ByteLongListRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.service103.PacketResponseAlt;
import com.netease.nimlib.response.list.DataListResponse;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.service.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知handler
 */
public class SystemNotificationHandler extends ResponseHandler {

    // 自定义通知解析
    private void handleCustomNotification(PacketReader reader) {
        CustomNotification notification = new CustomNotification();
        // Reads time from field 0, content from 5, sender from 3 and APNs text from 8; the payload
        // in field 9 is parsed only when non-empty, so an empty one stays unset.
        notification.setTime(reader.getLong(0));
        notification.setContent(reader.getString(5));
        notification.setFromAccount(reader.getString(3));
        notification.setApnsText(reader.getString(8));
        String pushPayload = reader.getString(9);
        if (!TextUtils.isEmpty(pushPayload)) {
            notification.setPushPayload(MsgConverter.parsePushPayload(pushPayload));
        }

        // A positive field 6 clears sendToOnlineUserOnly; zero or a negative value leaves the
        // default.
        if (reader.getLong(6) > 0) {
            notification.setSendToOnlineUserOnly(false);
        }

        // The P2P session id is the sender from field 3, while the team session id comes from
        // field 2.
        int scene = reader.getInteger(1);
        if (scene == 100) { // 点对点
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setSessionId(reader.getString(3));
        } else if (scene == 101) { // 群
            notification.setSessionType(SessionTypeEnum.Team);
            notification.setSessionId(reader.getString(2));
        }

        CustomNotificationConfig config = new CustomNotificationConfig();
        // Each flag is true only when its field equals exactly 1; 0 or any other value turns it
        // off.
        config.enablePush = reader.getInteger(107) == 1;
        config.enablePushNick = reader.getInteger(110) == 1;
        config.enableUnreadCount = reader.getInteger(109) == 1;

        notification.setConfig(config);

        // The action and permission are both prefixed with the app's package name, so a receiver
        // must hold that RECEIVE_MSG permission; the same object is then also delivered through
        // NotificationCenter.
        Intent intent = new Intent(NimContext.getContext().getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
        NimContext.getContext().sendBroadcast(intent, NimContext.getContext().getPackageName() + ".permission.RECEIVE_MSG");
        NotificationCenter.notifyCustomNotification(notification);
    }

    // 系统消息通知
    private void handleSystemMessage(PacketReader reader, int scene, boolean offline) {
        // Scene 6 produces nothing: no message is built, saved or published.
        String from = reader.getString(3);

        // 各种type消息中统一解析
        if (scene != 6) {
            SystemMessage message = new SystemMessage();
            message.setFromAccount(from);
            // The scene doubles as the message type and is also passed to
            // MsgDBHelper.saveSystemMessage below.
            message.setType(scene);
            message.setBimaMsgId(reader.getLong(17));
            message.setTargetId(reader.getString(2));
            message.setTime(reader.getLong(0));
            message.setContent(reader.getString(4));
            message.setAttach(reader.getString(5));
            message.setStatus(SystemMessageStatus.init);
            // Every new message starts unread with status init.
            message.setUnread(true);

            // 各种type消息中各自处理逻辑
            switch (scene) {
                // Only the default branch fills attachObject through SystemAttachParser; scenes 2,
                // 5, 15 and 17 use their own helpers instead.
                case 02:
                    saveSystemMessage(message);
                    break;

                case 05:
                case 15:
                    MsgConverter.applySystemMessageAttach(message);
                    break;

                case 17:
                    handleValidTids(message);
                    break;

                default: // 其它类型解析附加信息
                    parseAttachObject(message);
                    break;
            }

            // Every branch ends here: the message is stored with its scene and then published.
            MsgDBHelper.saveSystemMessage(message, scene);

            NotificationCenter.notifySystemMessage(message);
        }
    }

    // 按类型分发通知
    private void dispatchNotification(PacketReader reader, boolean end) {
        // Scenes 100 and 101 are custom notifications; every other value, unknown ones included,
        // goes to the system-message path.
        int scene = reader.getInteger(1);
        if (scene == 100 || scene == 101) {
            handleCustomNotification(reader);
        } else {
            handleSystemMessage(reader, scene, end);
        }
    }

    /**
     * 本地保存有效Tid
     */
    private void handleValidTids(SystemMessage message) {
        // An empty attach stores an empty string, and otherwise the validTids array's JSON text is
        // stored, e.g. {"validTids":[1,2]} stores [1,2]. Text that is not JSON or lacks the key
        // throws JSONException, which is only printed, so the earlier stored ids stay.
        String attach = message.getAttach();
        // 附加信息为空时清除有效Tid
        if (TextUtils.isEmpty(attach)) {
            LocalStore.saveValidTeamIds("");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(attach);
                JSONArray array = jsonObject.getJSONArray("validTids");
                if (array != null) {
                    LocalStore.saveValidTeamIds(array.toString());
                } else {
                    LocalStore.saveValidTeamIds("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTidAck(List<Long> tids) {
        // One request of type 0x67 with flags 0x03 carries all collected ids and goes out on the
        // default host queue.
        ByteLongListRequest request = new ByteLongListRequest();
        request.setType((byte) 0x67);
        request.setFlags((byte) 0x03);
        request.setIds(tids);

        TaskDispatcher.getInstance().send(request, HostQueue.DEFAULT);
    }

    // 解析系统消息附加信息
    private void parseAttachObject(SystemMessage message) {
        // An empty attach leaves attachObject unset.
        if (!TextUtils.isEmpty(message.getAttach())) {
            message.setAttachObject(SystemAttachParser.parse(message.getAttach()));
        }
    }

    private void saveSystemMessage(SystemMessage message) {
        MsgConverter.prepareSystemMessage(message);
    }

    @Override
    public void handleResponse(Response2 response) {
        if (response.isStatusOk()) {
            // A single notification is dispatched alone and produces no id request.
            if (response instanceof PacketResponseAlt) {
                dispatchNotification(((PacketResponseAlt) response).getPacketReader(), false);

            } else if (response instanceof DataListResponse) {
                List<PacketReader> items = ((DataListResponse) response).getItems();
                List<Long> tids = new ArrayList<>();

                // Field 6 is read after each dispatch and only positive values are kept, e.g.
                // values 12, 0 and 7 give [12, 7].
                for (PacketReader item : items) {
                    dispatchNotification(item, true);
                    long tid = item.getLong(6);
                    if (tid > 0) {
                        tids.add(tid);
                    }
                }
                // Sent even when no id was collected, in which case the list is empty.
                sendTidAck(tids);
            }
            // Runs for both response kinds after all items are handled; a failed status skips the
            // whole method.
            NotificationCenter.notifySystemMessageUnreadCount(MsgDBHelper.querySystemMessageUnreadCount());
        }
    }
}
