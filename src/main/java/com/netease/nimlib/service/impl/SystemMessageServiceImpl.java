/*
 * Reads and deletes system messages in the local message store through MsgDBHelper. After each
 * deletion the unread count is queried again and published through NotificationCenter, so
 * listeners see the count as it stands after the change. The queries return their results
 * directly, with no request to the server.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.service.NotificationCenter;

import java.util.List;

public class SystemMessageServiceImpl extends AbstractService implements SystemMessageService {

    @Override
    public List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit) {
        return MsgDBHelper.querySystemMessagesByType(types, offset, limit);
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        MsgDBHelper.deleteSystemMessage(messageId);
        // The count is read only after the delete has run, so a deleted unread message is already
        // left out of the number sent to listeners.
        NotificationCenter.notifySystemMessageUnreadCount(MsgDBHelper.querySystemMessageUnreadCount());
    }

    @Override
    public void clearSystemMessagesByType(List<SystemMessageType> types) {
        MsgDBHelper.clearSystemMessagesByType(types);
        // As in deleteSystemMessage, the count is re-read after the clear, so listeners get the
        // count that remains.
        NotificationCenter.notifySystemMessageUnreadCount(MsgDBHelper.querySystemMessageUnreadCount());
    }

    @Override
    public int querySystemMessageUnreadCountBlock() {
        return MsgDBHelper.querySystemMessageUnreadCount();
    }
}
