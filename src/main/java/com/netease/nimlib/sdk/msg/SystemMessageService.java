/*
 * Synchronous access to stored system messages: page through them by type with offset and limit,
 * delete one by id, clear them by type, and count the unread ones.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

/**
 * 系统消息服务
 */
@NIMService("系统消息服务")
public interface SystemMessageService {

    List<SystemMessage> querySystemMessageByTypeBlock(List<SystemMessageType> types, int offset, int limit);

    void deleteSystemMessage(long messageId);

    void clearSystemMessagesByType(List<SystemMessageType> types);

    int querySystemMessageUnreadCountBlock();
}
