/*
 * Implements the message service over the local store (MsgDBHelper), the network dispatcher and
 * NotificationCenter. Outgoing messages are saved as sending, uploaded first when they carry a
 * local file without a URL, then queued and dispatched as a request carrying the caller's
 * transaction as its attachment. Incoming messages go through receive, which drops known UUIDs and
 * applies the registered filter, and then through notifyReceived. The filter and the chatting
 * session are static volatile fields shared by all instances.
 */
package com.netease.nimlib.service.impl;

import android.text.TextUtils;

import com.netease.nimlib.b.c.list.LongMapRequest;
import com.netease.nimlib.b.c.tag.FlagSetRequest;
import com.netease.nimlib.b.c.tag.StringLongRequest;
import com.netease.nimlib.b.c.tag.TagHolderRequest;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.http.download.HttpDownloadInfo;
import com.netease.nimlib.net.http.download.HttpDownloadListener;
import com.netease.nimlib.net.http.download.HttpDownloadManager;
import com.netease.nimlib.net.http.upload.NosUploadManager;
import com.netease.nimlib.net.http.upload.UploadCallback;
import com.netease.nimlib.recent.MessageSendQueue;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.recent.RecentContactImpl;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.request.batch.SimpleCommandRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.service.NotificationCenter;
import com.netease.nimlib.service.Transaction;
import com.netease.nimlib.util.HashUtil;
import com.netease.nimlib.util.TimeHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgServiceImpl extends AbstractService implements MsgService {

    /**
     * Replaced whole by registerIMMessageFilter; null means nothing is filtered.
     */
    private static volatile IMMessageFilter messageFilter;
    /**
     * Session marked as open by setChattingAccount; isChatting compares against this pair.
     */
    private static volatile String chattingSessionId;
    private static volatile SessionTypeEnum chattingSessionType;

    /**
     * Stores a message that arrived, unless it is known already or the filter drops it; true when
     * it was stored.
     */
    public static boolean receive(SearchQuery message) {
        // Messages without a UUID, or whose UUID is already stored, are rejected before the filter
        // runs, so a redelivered stored message is a no-op.
        if (message.getUuid() == null || MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
            return false;
        }
        // Copied to a local so a concurrent registerIMMessageFilter cannot swap it between the
        // null check and the call.
        IMMessageFilter filter = messageFilter;
        if (filter != null && filter.shouldIgnore(message)) {
            return false;
        }
        // Saves with the local receive time, then records the message's own time through
        // LocalStore.saveMessageAckTime.
        message.setReceiveTime(TimeHelper.currentTime());
        MsgDBHelper.saveMessage(message);
        LocalStore.saveMessageAckTime(message.getTime());
        return true;
    }

    /**
     * Notifies the whole list once, then one recent-contact update per message, so three messages
     * in one session send three recent-contact updates.
     */
    public static void notifyReceived(List<IMMessage> messages) {
        NotificationCenter.notifyReceiveMessages(messages);
        for (IMMessage message : messages) {
            notifyRecent(message.getSessionId(), message.getSessionType());
        }
    }

    private static void notifyRecent(String sessionId, SessionTypeEnum type) {
        // Sessions without a stored recent contact produce no event.
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(sessionId, type);
        if (recent != null) {
            NotificationCenter.notifyRecentContact(recent);
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        // Callers must pass the SDK's own message type; any other IMMessage throws
        // ClassCastException here.
        final SearchQuery message = (SearchQuery) msg;
        final Transaction transaction = getTransaction();
        // Status is set to sending and saved before any upload or request, so recent-contact
        // observers see the pending message at once.
        message.setStatus(MsgStatusEnum.sending);
        // A resend is restamped with the current time before it is saved again.
        if (resend) {
            message.setTime(TimeHelper.currentTime());
        }
        MsgDBHelper.saveMessage(message);
        notifyRecent(message.getSessionId(), message.getSessionType());
        MsgAttachment attachment = message.getAttachment();
        // An upload is needed only for a file attachment that has a local path but no original URL
        // yet; e.g. a picture that already has its URL goes straight to send.
        if (attachment instanceof FileAttachment && TextUtils.isEmpty(((FileAttachment) attachment).getOriginalUrl())
                && !TextUtils.isEmpty(((FileAttachment) attachment).getPath())) {
            upload(message, (FileAttachment) attachment, resend, transaction);
        } else {
            send(message, resend, transaction);
        }
        return null;
    }

    /**
     * Uploads the file of the message, then sends it with the file's URL.
     */
    private static void upload(final SearchQuery message, final FileAttachment attachment, final boolean resend,
                               final Transaction transaction) {
        String path = attachment.getPath();
        // The MD5 of the local file is computed synchronously, before the upload starts.
        attachment.setMd5(HashUtil.getFileMd5(path));
        message.setAttachStatus(AttachStatusEnum.transferring);
        MsgDBHelper.updateMessage(message);
        NosUploadManager.getInstance().upload(path, new File(path).getName(), message.getUuid(), new UploadCallback<Object>() {
            @Override
            public void onCanceled(Object tag) {
                // A cancel is treated as a failure with code 0, which onFailure turns into 1000.
                onFailure(tag, 0, "canceled");
            }

            @Override
            public void onProgress(Object tag, long uploaded, long total) {
                NotificationCenter.notifyAttachmentProgress(new AttachmentProgress(message.getUuid(), uploaded, total));
            }

            @Override
            public void onSuccess(Object tag, String url) {
                // The URL is set on the attachment and saved before sending, so the request's
                // properties include it.
                attachment.setUrl(url);
                message.setAttachStatus(AttachStatusEnum.transferred);
                MsgDBHelper.updateMessage(message);
                send(message, resend, transaction);
            }

            @Override
            public void onFailure(Object tag, int errorCode, String errorMsg) {
                message.setAttachStatus(AttachStatusEnum.fail);
                message.setStatus(MsgStatusEnum.fail);
                MsgDBHelper.updateMessage(message);
                NotificationCenter.notifyMessageStatus(message);
                // An error code of 0 is replaced by 1000, so a failed upload never replies with 0.
                transaction.setResult(errorCode != 0 ? errorCode : 1000).reply();
            }
        });
    }

    private static void send(SearchQuery message, boolean resend, Transaction transaction) {
        MessageSendQueue.getInstance().add(message);
        // PA sessions use SimpleCommandRequest and all others use TagHolderRequest; both carry the
        // message properties and the transaction as attachment.
        TagHolderRequest request = message.getSessionType() == SessionTypeEnum.PA ? new SimpleCommandRequest() : new TagHolderRequest();
        request.setProperty(MsgConverter.toProperty(message, true));
        request.setAttachment(transaction);
        // A resend is wrapped in FlagSetRequest and executed directly instead of going through
        // TaskDispatcher.
        if (resend) {
            new FlagSetRequest(request, null).execute();
        } else {
            TaskDispatcher.getInstance().execute(request);
        }
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        SearchQuery message = (SearchQuery) msg;
        MsgDBHelper.saveMessage(message);
        // With notify, observers see the message as received, which also sends a recent-contact
        // update; without it, only the recent contact is updated.
        if (notify) {
            notifyReceived(MsgConverter.toMessageList(message));
        } else {
            notifyRecent(message.getSessionId(), message.getSessionType());
        }
        getTransaction().setResult(null).reply();
        return null;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        // For older queries, a zero time or id means no bound: each becomes Long.MAX_VALUE, so an
        // anchor with time 0 does not cut off the result. Newer queries keep 0 as given.
        boolean older = direction == QueryDirectionEnum.QUERY_OLD;
        long time = anchor.getTime();
        if (older && time == 0) {
            time = Long.MAX_VALUE;
        }
        // Only the SDK's own message type carries a store id; other anchors use 0.
        long id = anchor instanceof SearchQuery ? ((SearchQuery) anchor).getMessageId() : 0;
        if (id == 0 && older) {
            id = Long.MAX_VALUE;
        }
        getTransaction().setResult(MsgDBHelper.queryMessageList(anchor.getSessionId(), anchor.getSessionType(), time, id, older, limit, asc)).reply();
        return null;
    }

    /**
     * Fetches the file (or for thumb its thumbnail) of a received message to its save path.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage msg, boolean thumbAsked) {
        final SearchQuery message = (SearchQuery) msg;
        final Transaction transaction = getTransaction();
        MsgAttachment attachment = message.getAttachment();
        // only pictures and videos have a thumbnail; of other files the file itself is fetched
        final boolean thumb = thumbAsked && (attachment instanceof ImageAttachment || attachment instanceof VideoAttachment);
        // A non-file attachment, or one without a remote URL, fails at once with code 414.
        if (!(attachment instanceof FileAttachment) || TextUtils.isEmpty(((FileAttachment) attachment).getUrl())) {
            transaction.setResult(414).reply();
            return null;
        }
        FileAttachment file = (FileAttachment) attachment;
        String savePath = thumb ? file.getThumbPathForSave() : file.getPathForSave();
        // The download is skipped only for the full file, when the stored status says transferred
        // and the file exists; a thumbnail is always fetched again.
        if (!thumb && message.getAttachStatus() == AttachStatusEnum.transferred && new File(savePath).exists()) {
            // fetched already
            transaction.setResult(null).reply();
            return null;
        }
        // Only full-file downloads change and save the attach status; thumbnail fetches leave it
        // untouched.
        if (!thumb) {
            message.setAttachStatus(AttachStatusEnum.transferring);
            MsgDBHelper.updateMessage(message);
            NotificationCenter.notifyMessageStatus(message);
        }
        final HttpDownloadInfo info = new HttpDownloadInfo(file.getUrl(), savePath, new HttpDownloadListener() {
            @Override
            public void onOK(HttpDownloadInfo info) {
                if (!thumb) {
                    message.setAttachStatus(AttachStatusEnum.transferred);
                    MsgDBHelper.updateMessage(message);
                }
                // Status observers are told of a thumbnail success too, even though nothing was
                // saved for it.
                NotificationCenter.notifyMessageStatus(message);
                transaction.setResult(null).reply();
            }

            @Override
            public void onFail(HttpDownloadInfo info, String errorMessage, int code) {
                if (!thumb) {
                    message.setAttachStatus(AttachStatusEnum.fail);
                    MsgDBHelper.updateMessage(message);
                    NotificationCenter.notifyMessageStatus(message);
                }
                // Code 0, as from a cancel, becomes 1000 for the caller.
                transaction.setResult(code != 0 ? code : 1000).reply();
            }

            @Override
            public void onProgress(HttpDownloadInfo info, long progress) {
                NotificationCenter.notifyAttachmentProgress(new AttachmentProgress(message.getUuid(), progress, info.getFileSize()));
            }

            @Override
            public void onGetLength(HttpDownloadInfo info, long fileLength) {
            }

            @Override
            public void onStart(HttpDownloadInfo info) {
            }

            @Override
            public void onCancel(HttpDownloadInfo info) {
                // A cancel takes the failure path with code 0, so the attach status becomes fail;
                // after an abort, the transaction ignores this reply.
                onFail(info, "canceled", 0);
            }
        }, file.getSize());
        // Aborting the caller's future cancels this download through HttpDownloadManager.
        transaction.setAbortAction(new Runnable() {
            @Override
            public void run() {
                HttpDownloadManager.getInstance().cancel(info);
            }
        });
        HttpDownloadManager.getInstance().download(info);
        return null;
    }

    @Override
    public void updateIMMessageStatus(IMMessage msg) {
        SearchQuery message = (SearchQuery) msg;
        // Saves the caller's changes and refreshes the recent contact; no message-status event is
        // sent.
        MsgDBHelper.updateMessage(message);
        notifyRecent(message.getSessionId(), message.getSessionType());
    }

    /**
     * Tells the server (and so the account's other clients) that the P2P session is read up to
     * the message.
     */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg) {
        // The ack time and unread count change locally before the request is dispatched, so they
        // stay changed even if the request fails.
        MsgDBHelper.saveAckTime(sessionId, SessionTypeEnum.P2P, msg.getTime());
        MsgDBHelper.clearUnreadCount(sessionId, SessionTypeEnum.P2P);
        StringLongRequest request = new StringLongRequest(sessionId, msg.getTime());
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
        return null;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        getTransaction().setResult(MsgDBHelper.queryRecentContacts()).reply();
        return null;
    }

    @Override
    public InvocationFuture<RecentContact> queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        // A missing contact replies null with the default success code.
        getTransaction().setResult(MsgDBHelper.queryRecentContact(contactId, sessionType)).reply();
        return null;
    }

    @Override
    public void updateRecent(RecentContact recent) {
        // Saves the caller's object and notifies observers with that same object.
        MsgDBHelper.saveRecent(recent);
        NotificationCenter.notifyRecentContact(recent);
    }

    /**
     * Deletes the session here and, so it does not come back, its messages kept on the server.
     */
    @Override
    public void deleteRecentContact(String account, SessionTypeEnum sessionType) {
        // Read before deleting so the deleted event can carry the contact; nothing is notified if
        // none was stored.
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(account, sessionType);
        MsgDBHelper.deleteRecent(account, sessionType);
        if (recent != null) {
            NotificationCenter.notifyRecentContactDeleted(recent);
        }
        // The server request is sent even when no local contact existed, and it is stamped with
        // the current time.
        Map<String, Long> sessions = new HashMap<>(1);
        sessions.put(account, TimeHelper.currentTime());
        TaskDispatcher.getInstance().send(new LongMapRequest(sessions));
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        MsgDBHelper.clearSessionMessages(account, sessionType);
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(account, sessionType);
        // When no contact is stored, a bare one with only id and type is built, so observers still
        // get an event.
        if (recent == null) {
            recent = new RecentContactImpl();
            recent.setContactId(account);
            recent.setSessionType(sessionType);
        }
        NotificationCenter.notifyClearHistory(recent);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        // Deletes only the local copy, by UUID; no event or server request follows.
        MsgDBHelper.deleteMessage(message.getUuid());
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        MsgDBHelper.clearAllMessages(clearRecent);
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        messageFilter = filter;
    }

    @Override
    public boolean isChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        return isChatting(sessionId, sessionType);
    }

    public static boolean isChatting(String sessionId, SessionTypeEnum sessionType) {
        // A null id never matches, and the types are compared by identity, so two null types count
        // as equal.
        return sessionId != null && sessionId.equals(chattingSessionId) && sessionType == chattingSessionType;
    }

    @Override
    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        chattingSessionId = sessionId;
        chattingSessionType = sessionType;
        // Opening a session clears its unread count; passing null for either value leaves counts
        // alone.
        if (sessionId != null && sessionType != null) {
            MsgDBHelper.clearUnreadCount(sessionId, sessionType);
        }
    }
}
