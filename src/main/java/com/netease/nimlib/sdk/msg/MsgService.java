package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/**
 * 消息服务
 */
@NIMService("消息服务")
public interface MsgService {

    /**
     * Stores the message, uploads its file if it has one, and sends it; resend marks a message
     * sent before.
     */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    /**
     * Stores a message made here without sending it; notify reports it as received.
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    AbortableFuture<Void> downloadAttachment(IMMessage msg, boolean thumb);

    void updateIMMessageStatus(IMMessage msg);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    InvocationFuture<RecentContact> queryRecentContact(String contactId, SessionTypeEnum sessionType);

    void updateRecent(RecentContact recent);

    void deleteRecentContact(String account, SessionTypeEnum sessionType);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    void deleteChattingHistory(IMMessage message);

    void clearMsgDatabase(boolean clearRecent);

    void registerIMMessageFilter(IMMessageFilter filter);

    /**
     * Whether the session is the one the user is chatting in, as set by setChattingAccount.
     */
    boolean isChattingAccount(String sessionId, SessionTypeEnum sessionType);

    void setChattingAccount(String sessionId, SessionTypeEnum sessionType);
}
