/*
 * Shows one chat session's messages in a RecyclerView and keeps that list in step with the
 * messaging SDK. An inner history loader fetches pages of older or newer messages around an
 * optional anchor and merges them into the adapter. SDK observers for message status, attachment
 * progress and cleared history patch the list, and an item event handler turns taps and long
 * presses into resend, redownload, copy, delete, forward, complain and speaker actions. The
 * messages list is shared with MessageAdapter. forwardMessage carries the chosen message from
 * startForward to onActivityResult. Observers are registered during construction and stay
 * registered until unregisterObservers is called.
 */
package com.netease.nim.uikit.business.session.messagelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.decoration.SpacingItemDecoration;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.ClipboardUtil;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.util.AppLog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.MessageInfoController;
import com.netease.nim.uikit.business.session.activity.WatchVideoActivity;
import com.netease.nim.uikit.business.session.audio.AudioPlayerManager;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.common.ui.recyclerview.loader.ListLoader;
import com.netease.nim.uikit.common.ui.recyclerview.provider.MessageViewProvider;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Owns the session's message list, its adapter and the SDK observers; the messages list is the
 * same instance handed to MessageAdapter, so indexes found here are passed to the adapter as item
 * positions.
 */
public class MessageListPanel {
    private SessionContext sessionContext;
    private View rootView;
    private RecyclerView messageListView;
    private MessageAdapter adapter;
    /**
     * Created empty in initRecyclerView and shared with the adapter; addIncomingMessages keeps it
     * ordered by ascending message time.
     */
    private List<IMMessage> messages;
    /**
     * Created in setup on the constructing thread; it only runs the delayed scroll, and
     * handleBackPressed clears it.
     */
    private Handler handler;
    /**
     * Set by startForward before the picker opens and read by forwardTo once onActivityResult
     * delivers the chosen target.
     */
    private IMMessage forwardMessage;
    /**
     * Stays null until markAsRead first needs it, which is why handleBackPressed checks for null.
     */
    private MessageInfoController messageInfoController;

    /**
     * Construction starts the first history query at once: a null anchor loads the newest page of
     * older history, while a non-null anchor loads messages newer than it.
     */
    public MessageListPanel(SessionContext context, View view, IMMessage anchor) {
        this.sessionContext = context;
        this.rootView = view;
        setup(anchor);
    }

    /**
     * Reapplies the stored speaker preference to the player without saving it again.
     */
    public void applySpeakerMode() {
        setSpeakerMode(isSpeakerOn(), false);
    }

    public void stopAudio() {
        AudioPlayerManager.getInstance().stop();
    }

    /**
     * A voice message started playing: it goes out through the chosen speaker.
     */
    public void onAudioPlayStart() {
        applySpeakerMode();
    }

    /**
     * Pairs with the registerObservers(true) call in setup; the same observer instances are passed
     * with the flag set to false.
     */
    public void unregisterObservers() {
        registerObservers(false);
    }

    /**
     * Cancels any pending delayed scroll and stops playback, then returns true only when it closed
     * an open message info view, so the caller should handle the back press itself when it gets
     * false.
     */
    public boolean handleBackPressed() {
        handler.removeCallbacksAndMessages(null);
        AudioPlayerManager.getInstance().stop();

        if (messageInfoController != null && messageInfoController.isShowing()) {
            messageInfoController.hide();
            return true;
        }

        return false;
    }

    /**
     * Resets the adapter's loading state before a new loader replaces the old one; the new
     * loader's constructor issues its query immediately, anchored at the given message.
     */
    public void reloadFrom(IMMessage message) {
        adapter.resetLoading();
        startHistoryLoader(message);
    }

    /**
     * The list and its adapter exist before observers are registered, so observer callbacks always
     * find an adapter to update.
     */
    private void setup(IMMessage anchor) {
        initRecyclerView(anchor);
        handler = new Handler();
        registerObservers(true);
        observeDataChanges();
    }

    private void initRecyclerView(IMMessage anchor) {
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(sessionContext.activity));
        // Asks the parent views not to intercept touch events, leaving scroll gestures to the
        // list.
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, collapses the input panel.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    sessionContext.inputPanel.collapse();
                }
            }
        });
        messageListView.addItemDecoration(new SpacingItemDecoration(ScreenUtil.dip2px(24.0F)));
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This list is handed to the adapter below, so later changes made through either one show
        // up in both.
        messages = new ArrayList<>();
        adapter = new MessageAdapter(messageListView, messages, sessionContext);
        adapter.registerProvider(new MessageViewProvider());
        adapter.setListener(new MessageItemEventHandler());
        // The loader is attached before setAdapter, and its constructor has already started the
        // first query.
        startHistoryLoader(anchor);
        messageListView.setAdapter(adapter);
    }

    /**
     * The adapter calls loadOlder and loadNewer on this loader through its listener interfaces
     * whenever more history is needed.
     */
    private void startHistoryLoader(IMMessage anchor) {
        MessageHistoryLoader loader = new MessageHistoryLoader(anchor);
        adapter.setLoader(loader);
    }

    /**
     * Posts to the UI thread so SDK observers can call it from whatever thread they fire on.
     */
    public void refreshAdapter() {
        sessionContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Waits 200 ms before scrolling; handleBackPressed drops the pending scroll by clearing the
     * handler.
     */
    public void scrollToBottomDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200);
    }

    private void scrollToBottom() {
        messageListView.scrollToPosition(adapter.getLastPosition());
    }

    /**
     * isAtBottom is read before anything is added, because afterwards the last position grows and
     * a user who was at the bottom would no longer count as there. Only messages of this session
     * are appended and sorted. The scroll happens only when the batch's last message belongs to
     * this session and the user was already at the bottom, so someone reading older messages is
     * not pulled down.
     */
    public void addIncomingMessages(List<IMMessage> messageList) {
        final boolean isAtBottom = isAtBottom();
        List<IMMessage> toBeAdded = new ArrayList<>(messageList.size());
        boolean hasInserted = false;
        for(IMMessage m : messageList) {
            if(isSameSession(m)) {
                messages.add(m);
                toBeAdded.add(m);
                hasInserted = true;
            }
        }
        // Sorting and a full refresh happen only when at least one message of this session was
        // added.
        if(hasInserted) {
            sortMessages(messages);
            adapter.notifyDataSetChanged();
        }
        adapter.addMessages(toBeAdded, false, true);

        IMMessage lastMessage = messageList.get(messageList.size() - 1);
        if(isSameSession(lastMessage) && isAtBottom) {
            scrollToBottom();
        }
    }

    /**
     * Compares the last fully visible position with the adapter's last position: with 20 rows, a
     * last visible 19 against last position 19 gives true, while 15 gives false.
     */
    private boolean isAtBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)(messageListView.getLayoutManager());
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int lastMsgPosition = adapter.getLastPosition();
        return lastVisibleItem >= lastMsgPosition;
    }

    /**
     * Own sent messages always scroll to the bottom, whatever the current scroll position.
     */
    public void addSentMessage(IMMessage message) {
        adapter.addMessage(message, false, true);
        adapter.notifyMessageAdded(message);
        scrollToBottom();
    }

    /**
     * Sorts in place by ascending time; Collections.sort is stable, so messages with equal times
     * keep their insertion order.
     */
    private void sortMessages(List<IMMessage> msgList) {
        if (msgList.size() == 0) {
            return;
        }
        Collections.sort(msgList, timeComparator);
    }

    /**
     * Returns the sign of the time difference instead of casting the long difference to int; a
     * difference of 3,000,000,000 ms cast to int would turn negative, while here it yields 1.
     */
    private static Comparator<IMMessage> timeComparator = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage o1, IMMessage o2) {
            long time = o1.getTime() - o2.getTime();
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    /**
     * Registers or removes all three SDK observers with one flag, so setup and unregisterObservers
     * stay symmetric.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeAttachmentProgress(attachmentProgressObserver, register);
        service.observeClearHistory(clearHistoryObserver, register);
    }

    /**
     * The LiveData is observed with the host as lifecycle owner, so callbacks stop when the host
     * is destroyed, and every change triggers a full adapter refresh.
     */
    private void observeDataChanges() {
        sessionContext.host.getRepositories().getMessageRepo().getMessageChanges()
                .observe(sessionContext.host, new android.arch.lifecycle.Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Acts only when both the contact id and the session type match the open session; it then
     * empties the shared list and refreshes on the UI thread.
     */
    Observer<RecentContact> clearHistoryObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if(recentContact == null) return;
            if(!recentContact.getContactId().equals(sessionContext.sessionId) ||
                    recentContact.getSessionType() != sessionContext.sessionType) return;
            if(messages != null) {
                messages.clear();
                refreshAdapter();
            }
        }
    };

    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Status events for other sessions are dropped before any lookup.
            if (!isSameSession(message)) return;
            updateMessageStatus(message);
        }
    };

    // 附件传输进度观察者
    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            // Progress events are not filtered by session; updateAttachmentProgress simply ignores
            // uuids that are not in the list.
            updateAttachmentProgress(progress);
        }
    };

    /**
     * Patches the existing list object in place, copying status and attachment status from the
     * event, instead of replacing it, so the adapter keeps the same instance. The event message is
     * then passed to the adapter and the row is redrawn on the UI thread. Unknown uuids return
     * early.
     */
    private void updateMessageStatus(IMMessage message) {
        final int index = indexOfUuid(message.getUuid());
        // indexOfUuid returns -1 when the uuid is absent, so this bound check covers both a
        // missing message and a stale index.
        if (index < 0 || index >= messages.size()) {
            return;
        }
        IMMessage current = messages.get(index);
        current.setStatus(message.getStatus());
        current.setAttachStatus(message.getAttachStatus());

        // 语音和通话消息同步附件
        MsgTypeEnum type = current.getMsgType();
        // Only audio and rtc messages also take the attachment from the event; other types keep
        // their current attachment.
        if (type == MsgTypeEnum.audio || type == MsgTypeEnum.rtc) {
            current.setAttachment(message.getAttachment());
        }

        List<IMMessage> list = new ArrayList<>(1);
        list.add(message);
        adapter.addMessages(list, false, true);
        refreshItem(index);
    }

    private void updateAttachmentProgress(AttachmentProgress progress) {
        final int index = indexOfUuid(progress.getUuid());
        if (index < 0 || index >= messages.size()) {
            return;
        }
        IMMessage current = messages.get(index);
        // The float cast avoids integer division, which would give 0 for every partial transfer;
        // 512 of 2048 bytes gives 0.25.
        float percent = (float) progress.getTransferred() / progress.getTotal();
        adapter.updateProgress(current, percent);
        refreshItem(index);
    }

    /**
     * A message with a null session id never matches, even when the session type matches.
     */
    public boolean isSameSession(IMMessage message) {
        return message.getSessionType() == sessionContext.sessionType &&
                        message.getSessionId() != null && message.getSessionId().equals(sessionContext.sessionId);
    }

    private void refreshItem(final int position) {
        // 保证在主线程刷新
        sessionContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Positions below zero are skipped, so a not-found index of -1 never reaches the
                // adapter.
                if(position >= 0) adapter.updateItem(position);
            }
        });
    }

    /**
     * Linear scan that returns the first match or -1; TextUtils.equals also treats two null uuids
     * as equal.
     */
    private int indexOfUuid(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * No complain item for PA sessions; otherwise only text, audio, image, video and share
     * messages get item 21, which showOperationMenu routes to the complain screen.
     */
    private void addComplainOption(IMMessage message, ActionSheetDialog sheet) {
        if (message.getSessionType() != SessionTypeEnum.PA) {
            MsgTypeEnum msgType = message.getMsgType();
            if (msgType == MsgTypeEnum.text || msgType == MsgTypeEnum.audio
                    || msgType == MsgTypeEnum.image || msgType == MsgTypeEnum.video
                    || msgType == MsgTypeEnum.share) {
                sheet.addItem(21, sessionContext.activity.getString(R.string.complain));
            }
        }
    }

    /**
     * Item 11 appears only for video messages; its click opens WatchVideoActivity.
     */
    private void addMuteOption(ActionSheetDialog sheet, MsgTypeEnum msgType) {
        if (msgType == MsgTypeEnum.video) {
            sheet.addItem(11, "静音播放");
        }
    }

    private boolean isSpeakerOn() {
        return sessionContext.host.getRepositories().getAudioRepo().isSpeakerOn();
    }

    /**
     * Request code 1 here is the only code that onActivityResult acts on.
     */
    private void startForward(IMMessage message) {
        forwardMessage = message;
        Intent intent = PickBizIntents.intentForward(sessionContext.activity, R.string.forward_to);
        sessionContext.activity.startActivityForResult(intent, 1);
    }

    /**
     * save is true only for the menu toggle, which persists the choice to both audio repos;
     * applySpeakerMode passes false and only switches the player.
     */
    private void setSpeakerMode(boolean useSpeaker, boolean save) {
        if (save) {
            sessionContext.host.getRepositories().getAudioRepo().setSpeaker(useSpeaker);
            sessionContext.host.getAudioRepo().setSpeaker(useSpeaker);
        }
        AudioPlayerManager.getInstance().setSpeakerOn(useSpeaker);
    }

    public void refreshMessages() {
        updateLastOutgoing(messages);
        refreshAdapter();
    }

    /**
     * Scans from the end and notifies the adapter about the newest outgoing P2P message only, then
     * stops; nothing is notified when none exists. It takes a list argument so deleteMessage can
     * pass the list without the message being deleted.
     */
    public void updateLastOutgoing(List<IMMessage> messages) {
        for(int i = messages.size() - 1; i >= 0; i--) {
            if(isOutgoingP2pMessage(messages.get(i))) {
                adapter.notifyOutgoingChanged(messages.get(i).getUuid());
                break;
            }
        }
    }

    /**
     * Tip and notification messages are excluded, so they never count as the last outgoing
     * message.
     */
    private boolean isOutgoingP2pMessage(IMMessage message) {
        return message != null && message.getSessionType() == SessionTypeEnum.P2P &&
                message.getDirect() == MsgDirectionEnum.Out &&
                message.getMsgType() != MsgTypeEnum.tip && message.getMsgType() != MsgTypeEnum.notification;
    }

    /**
     * Sends nothing without a session id or an incoming message. The receipt call depends on the
     * session type: P2P uses the message service with the session id, PA uses the PA service, and
     * every other type uses the team receipt.
     */
    public void sendReadReceipt() {
        if(sessionContext.sessionId == null) return;

        IMMessage msg = findLastIncoming();
        // findLastIncoming returns null when there is no incoming message, and
        // isIncomingMessage(null) is false, so this one check covers both cases.
        if (!isIncomingMessage(msg)) {
            return;
        }
        if(sessionContext.sessionType == SessionTypeEnum.P2P)
            NIMSDK.getMsgService().sendMessageReceipt(sessionContext.sessionId, msg);
        else if(sessionContext.sessionType == SessionTypeEnum.PA)
            NIMSDK.getPaService().sendReceipt(msg);
        else
            NIMSDK.getTeamService().sendTeamMessageReceipt(msg);
    }

    /**
     * Walks from the end of the list, so the first incoming message it finds is the last one in
     * list order.
     */
    private IMMessage findLastIncoming() {
        for(int i = messages.size() - 1; i >= 0; i--) {
            if(isIncomingMessage((messages.get(i)))) return messages.get(i);
        }
        return null;
    }

    private boolean isIncomingMessage(IMMessage message) {
        return  message != null && message.getDirect() == MsgDirectionEnum.In &&
                message.getMsgType() != MsgTypeEnum.tip && message.getMsgType() != MsgTypeEnum.notification;
    }

    /**
     * Removes the message from SDK history, then builds a list that leaves out every entry with
     * the same uuid, so the last outgoing marker moves to an earlier message before the adapter
     * drops the row.
     */
    private void deleteMessage(IMMessage message, boolean deleteInDb) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        List<IMMessage> left = new ArrayList<>();
        for(IMMessage m : messages) {
            if(!m.getUuid().equals(message.getUuid())) left.add(m);
        }
        updateLastOutgoing(left); // ensure last outgoing message will have special UI in case that a later one was deleted
        adapter.removeMessage(message, deleteInDb);
    }

    /**
     * Ignores anything but RESULT_OK with request code 1. One picked member is forwarded as P2P,
     * several lead to a new team first, a team pair goes to Team, a friend pair to P2P and a card
     * pair to PA; a null result or an empty member list forwards nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 1:
                PickBiz pickBiz = PickBizIntents.extractBizAlt(data);
                if(pickBiz == null) break;
                if(pickBiz instanceof PickBiz.PickMembersRequest) {
                    List<String> members = ((PickBiz.PickMembersRequest)pickBiz).getMembers();
                    if(members == null || members.size() == 0) break;
                    if(members.size() == 1) {
                        forwardTo(members.get(0), SessionTypeEnum.P2P);
                    } else {
                        createTeamAndForward(members, ((PickBiz.PickMembersRequest)pickBiz).getExtras());
                    }
                } else if(pickBiz instanceof PickBiz.PickTeamPair) {
                    forwardTo(((PickBiz.PickTeamPair)pickBiz).getFirst(), SessionTypeEnum.Team);
                } else if(pickBiz instanceof PickBiz.PickFriendPair) {
                    forwardTo(((PickBiz.PickFriendPair)pickBiz).getFirst(), SessionTypeEnum.P2P);
                } else if(pickBiz instanceof PickBiz.ForwardCardPair) {
                    forwardTo(((PickBiz.ForwardCardPair)pickBiz).getFirst(), SessionTypeEnum.PA);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success with a team id, the members that failed to join are reported and the message is
     * forwarded into the new team. Codes 801 and 847 show the member-over-limit alert, 851 shows
     * the team-over-limit alert, and any other failure or exception shows the forward-failure
     * toast.
     */
    private void createTeamAndForward(List<String> members, final Map<String, String> authRequest) {
        TeamCreateHelper.createTeam(sessionContext.activity, sessionContext.activity.getDefaultViewModel(),
                members, authRequest, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                CreateTeamResult result = (CreateTeamResult)o;
                // Defaulting to an empty id sends a null result or a missing team into the failure
                // branch through the isEmpty check.
                String teamId = "";
                if (result != null && result.getTeam() != null) {
                    teamId = result.getTeam().getId();
                }

                if (! TextUtils.isEmpty(teamId)) {
                    TeamCreateHelper.reportFailed(teamId, sessionContext.activity.getDefaultViewModel(), result.getFailMap());
                    forwardTo(teamId, SessionTypeEnum.Team);
                    AppLog.logTeam("team create success=" + result.getTeam().getId());
                } else {
                    AppLog.logTeam("team create success but content error");
                    showForwardFailure();
                }
            }

            @Override
            public void onFailed(int i) {
                if (i == 801 || i == 847) {
                    DialogHelper.showAlert(sessionContext.activity, "",
                            sessionContext.activity.getString(R.string.team_member_over_limit),
                            R.string.i_know);
                }
                else if (i == 851) {
                    DialogHelper.showAlert(sessionContext.activity, "",
                            sessionContext.activity.getString(R.string.team_over_limit),
                            R.string.i_know);
                }
                else
                    showForwardFailure();
                AppLog.logTeam("team onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                showForwardFailure();
                AppLog.logTeam("team onException");
            }
        });
    }

    private void showForwardFailure() {
        ToastUtil.showLongToast(sessionContext.activity, sessionContext.activity.getString(R.string.forward_fail));
    }

    /**
     * Builds a forward copy of forwardMessage for the target; a null result means the message
     * cannot be forwarded, and the user sees a toast. Send failures hand their code to
     * FriendDeleteTips, and exceptions show the forward-failure toast.
     */
    private void forwardTo(String targetId, SessionTypeEnum targetType) {
        final IMMessage forwarded = MessageBuilder.createForwardMessage(forwardMessage, targetId, targetType);
        if(forwarded == null) {
            Toast.makeText(sessionContext.activity, R.string.category_not_support_forward, Toast.LENGTH_SHORT).show();
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(forwarded, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
                FriendDeleteTips.showDeleteTip(sessionContext.activity, i, forwarded, sessionContext.activity.getDefaultViewModel());
            }

            @Override
            public void onException(Throwable throwable) {
                showForwardFailure();
            }
        });
        // When the target id equals the open session's id, the forwarded copy is shown locally
        // right away instead of waiting for a status event.
        if(sessionContext.sessionId.equals(targetId)) addSentMessage(forwarded);
    }

    /**
     * One loader serves one anchor. queryDirection records the direction of the latest request, so
     * the shared callback knows which failure to report and where to merge a page. firstPage stays
     * true until the first page has been merged.
     */
    private class MessageHistoryLoader implements ListLoader.OnLoadMoreListener, ListLoader.OnLoadNewerListener {
        private IMMessage anchorMessage;
        /**
         * A page shorter than this size marks the end of history in that direction.
         */
        private int pageSize = UiConfig.getInstance().historyPageSize;
        private QueryDirectionEnum queryDirection = null;
        private boolean firstPage = true;

        private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int i, List<IMMessage> imMessages, Throwable throwable) {
                // A non-200 code or a throwable reports failure for the direction last requested;
                // a null list on success is ignored.
                if (i != 200 || throwable != null) {
                    if(queryDirection == QueryDirectionEnum.QUERY_OLD) adapter.loadOlderFailed();
                    else if(queryDirection == QueryDirectionEnum.QUERY_NEW) adapter.loadNewerFailed();
                    return;
                }
                if (imMessages != null) {
                    onHistoryLoaded(imMessages);
                }
            }
        };

        /**
         * Without an anchor, history is read backwards from an empty message; with one,
         * queryLatest fetches what follows the anchor.
         */
        public MessageHistoryLoader(IMMessage anchor) {
            this.anchorMessage = anchor;
            if(anchor == null) queryHistory(QueryDirectionEnum.QUERY_OLD);
            else queryLatest();
        }

        private void queryLatest() {
            queryDirection = QueryDirectionEnum.QUERY_NEW;
            NIMClient.getService(MsgService.class).queryMessageListEx(getQueryAnchor(), queryDirection, pageSize, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int i, List<IMMessage> imMessages, Throwable throwable) {
                            // This path reports no failure to the adapter; a failed query leaves
                            // the list as it is.
                            if (i != 200 || throwable != null) return;
                            onLatestLoaded(imMessages);
                        }
                    });
        }

        private void queryHistory(QueryDirectionEnum direction) {
            queryDirection = direction;
            NIMClient.getService(MsgService.class).queryMessageListEx(getQueryAnchor(), direction, pageSize, true)
                    .setCallback(historyCallback);
        }

        /**
         * Both query methods set queryDirection before calling this, so the index follows the
         * current request. With an empty list it uses the anchor, or an empty session message with
         * time 0 when there is none. Otherwise, with 30 messages loaded, QUERY_NEW anchors at
         * index 29 (newest) and QUERY_OLD at index 0 (oldest).
         */
        private IMMessage getQueryAnchor() {
            IMMessage anchor;
            if(messages.size() == 0) {
                anchor = anchorMessage == null ?
                        MessageBuilder.createEmptyMessage(sessionContext.sessionId, sessionContext.sessionType,0) : anchorMessage;
            } else {
                int index = queryDirection == QueryDirectionEnum.QUERY_NEW ? messages.size() - 1 : 0;
                anchor = messages.get(index);
            }
            return anchor;
        }

        /**
         * Merges one page into the adapter. Existing messages plus the page are passed in list
         * order, newer pages appended and older ones prepended, and the end flag is set when the
         * page is short: with pageSize 20 and 12 returned, no more pages follow in that direction.
         * After the first page it scrolls down and sends a read receipt.
         */
        private void onHistoryLoaded(List<IMMessage> imMessages) {
            if(imMessages == null) return;
            boolean isOutOfList = imMessages.size() < pageSize;
            // 首次加载时移除列表中已有的相同消息
            if (firstPage && messages.size() > 0) {
                for (IMMessage msg : imMessages) {
                    // index tracks the position in messages because the for-each loop has none;
                    // the inner loop breaks after one removal, so each loaded message removes at
                    // most one existing copy.
                    int index = 0;
                    for (IMMessage message : messages) {
                        if (message.isTheSame(msg)) {
                            adapter.removeAt(index);
                            break;
                        }
                        index++;
                    }
                }
            }
            // The anchor is appended at the end of the first page's results.
            if(firstPage && anchorMessage != null) imMessages.add(anchorMessage);

            List<IMMessage> all = new ArrayList<>();
            all.addAll(messages);

            boolean loadNewer = queryDirection == QueryDirectionEnum.QUERY_NEW;
            if (loadNewer) {
                all.addAll(imMessages);
            } else {
                all.addAll(0, imMessages);
            }


            adapter.addMessages(all, true, firstPage);
            updateLastOutgoing(all);

            if(loadNewer) {
                if(isOutOfList) adapter.appendNewer(imMessages, true);
                else adapter.appendNewer(imMessages);
            }
            else {
                if(isOutOfList) adapter.insertOlder(imMessages, true);
                else adapter.insertOlder(imMessages);
            }

            if(firstPage) {
                scrollToBottomDelayed();
                sendReadReceipt();
            }
            firstPage = false;
        }

        private void onLatestLoaded(List<IMMessage> imMessages) {
            if(imMessages == null) return;
            // The size is taken before the anchor is inserted, so the anchor does not count toward
            // the page check: with pageSize 20, 20 results lead to replaceAll, while 7 lead to
            // appendNewer with the end flag.
            int size = imMessages.size();
            if(firstPage && anchorMessage != null) imMessages.add(0, anchorMessage);
            adapter.addMessages(imMessages, true, firstPage);
            updateLastOutgoing(imMessages);

            if(size < pageSize) adapter.appendNewer(imMessages, true);
            else adapter.replaceAll(imMessages);
            firstPage = false;
        }

        /**
         * Called by the adapter when older history is needed; it anchors at the oldest loaded
         * message.
         */
        @Override
        public void loadOlder() {
            queryHistory(QueryDirectionEnum.QUERY_OLD);
        }

        /**
         * Called by the adapter when newer history is needed; it anchors at the newest loaded
         * message.
         */
        @Override
        public void loadNewer() {
            queryHistory(QueryDirectionEnum.QUERY_NEW);
        }
    }

    /**
     * Receives item events from MessageAdapter and runs the matching confirmation dialogs and menu
     * actions.
     */
    private class MessageItemEventHandler implements MessageAdapter.MessageAdapterListener {
        @Override
        public void onItemClick(final IMMessage message) {
            if(message.getDirect() == MsgDirectionEnum.Out) {
                if(message.getStatus() == MsgStatusEnum.fail) {
                    confirmResend(message);
                } else if(message.getAttachment() instanceof FileAttachment) {
                    FileAttachment attachment = (FileAttachment)message.getAttachment();
                    if(TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {
                        confirmRedownload(message);
                    }
                } else {
                    confirmResend(message);
                }
            } else {
                confirmRedownload(message);
            }
        }

        @Override
        public boolean onItemLongClick(View parent, View view, IMMessage message) {
            // The menu opens only when the input panel allows a long press, but the event is
            // always consumed.
            if (sessionContext.inputPanel.canLongPress()) {
                showOperationMenu(message);
            }
            return true;
        }

        /**
         * The download starts only when the user confirms and the message carries a
         * FileAttachment; a 404 failure shows the illegal-message toast, and other failures are
         * ignored.
         */
        private void confirmRedownload(final IMMessage message) {
            DialogHelper.showConfirm(sessionContext.activity, 0, R.string.repeat_download_message)
                    .observe(sessionContext.activity, new android.arch.lifecycle.Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            if(aBoolean != null && aBoolean && message.getAttachment() != null &&
                                    message.getAttachment() instanceof FileAttachment) {
                                NIMClient.getService(MsgService.class).downloadAttachment(message, true).setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }

                                    @Override
                                    public void onFailed(int i) {
                                        if(i == 404) {
                                            ToastUtil.showToast(sessionContext.activity, sessionContext.activity.getString(R.string.message_illegal));
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {

                                    }
                                });
                            }
                        }
                    });

        }

        /**
         * The dialog result arrives as LiveData observed with the activity; only an explicit true
         * triggers the resend.
         */
        private void confirmResend(final IMMessage message) {
            DialogHelper.showConfirm(sessionContext.activity, 0, R.string.repeat_send_message)
                    .observe(sessionContext.activity, new android.arch.lifecycle.Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            if(aBoolean != null && aBoolean) {
                                resendMessage(message);
                            }
                        }
                    });
        }

        /**
         * When a local copy exists, it is marked as sending, removed and added again, which moves
         * it to the bottom. The message is then sent with the resend flag whether or not it was
         * found locally.
         */
        private void resendMessage(IMMessage message) {
            int index = indexOfUuid(message.getUuid());
            if(index >= 0 && index < messages.size()) {
                IMMessage localMessage = messages.get(index);
                localMessage.setStatus(MsgStatusEnum.sending);
                deleteMessage(localMessage, true);
                addSentMessage(localMessage);
            }
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }

        /**
         * Logs a P2P or group event, fills the sheet through addMenuItems and dispatches clicks by
         * item id; the sheet is dismissed before any action runs.
         */
        private void showOperationMenu(final IMMessage message) {
            if(message.getSessionType() == SessionTypeEnum.P2P) {
                StatTracker.trackEventWithParams("p2p_msn_operate_clk", "p2p");
            } else {
                StatTracker.trackEventWithParams("group_msn_operate", "group");
            }

            final ActionSheetDialog sheet = new ActionSheetDialog(sessionContext.activity);
            addMenuItems(message, sheet);
            sheet.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View view, int position, ActionSheetDialog.ActionItem item) {
                    sheet.dismiss();
                    switch (item.id) {
                        case 14:
                            // Copy, delete, resend and forward log a statistics event only for
                            // outgoing messages, with the event chosen by session type.
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                if(message.getSessionType() == SessionTypeEnum.P2P) {
                                    StatTracker.trackEventWithParams("p2p_msn_opercopy_clk", "p2p");
                                } else {
                                    StatTracker.trackEventWithParams("group_msn_opercopy_clk", "group");
                                }
                            }
                            copyContent(message);
                            break;
                        case 16:
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                if(message.getSessionType() == SessionTypeEnum.P2P) {
                                    StatTracker.trackEventWithParams("p2p_msn_operdelete_clk", "p2p");
                                } else {
                                    StatTracker.trackEventWithParams("group_msn_operdelete_clk", "group");
                                }
                            }
                            deleteMessage(message, true);
                            break;
                        case 17:
                            markAsRead(message);
                            break;
                        case 13:
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                if(message.getSessionType() == SessionTypeEnum.P2P) {
                                    StatTracker.trackEventWithParams("p2p_msn_operresend_clk", "p2p");
                                } else {
                                    StatTracker.trackEventWithParams("group_msn_operresend_clk", "group");
                                }
                            }
                            resendMessage(message);
                            break;
                        case 18:
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                if(message.getSessionType() == SessionTypeEnum.P2P) {
                                    StatTracker.trackEventWithParams("p2p_msn_operforward_clk", "p2p");
                                } else {
                                    StatTracker.trackEventWithParams("group_msn_operforward_clk", "group");
                                }
                            }
                            startForward(message);
                            break;
                        case 21:
                            // Team sessions pass 2 both as the first argument and to
                            // FriendSourceInfo; all other session types pass 1.
                            if(message.getSessionType() == SessionTypeEnum.Team)
                                BimaRouter.ComplainRouter.openComplainFromMessage(2, message.getSessionId(), message,
                                        new FriendSourceInfo(2));
                            else
                                BimaRouter.ComplainRouter.openComplainFromMessage(1, message.getSessionId(), message,
                                        new FriendSourceInfo(1));
                            break;
                        case 12:
                            // Flips the current speaker state and saves it, so applySpeakerMode
                            // uses it for later playback.
                            setSpeakerMode(!isSpeakerOn(), true);
                            break;
                        case 11:
                            WatchVideoActivity.start(sessionContext.activity, message, true, true);
                            break;
                        default:
                            break;
                    }
                }
            });
            sheet.show();
        }

        /**
         * Stops playing audio before building the sheet. Forward is left out for undef, audio, rtc
         * and card messages, and delete is always added.
         */
        private void addMenuItems(final IMMessage message, ActionSheetDialog sheet) {
            MsgTypeEnum msgType = message.getMsgType();
            AudioPlayerManager.getInstance().stop();

            addCopyOption(message, sheet, msgType);
            if(msgType != MsgTypeEnum.undef && msgType != MsgTypeEnum.audio && msgType != MsgTypeEnum.rtc &&
                    msgType != MsgTypeEnum.card) {
                addForwardOption(sheet);
            }
            addMuteOption(sheet, msgType);
            addSpeakerOption(sheet, msgType);
            addResendOption(message, sheet);
            addDeleteOption(sheet);
            addComplainOption(message, sheet);
        }

        /**
         * Item 13 appears only for messages whose status is fail.
         */
        private void addResendOption(final IMMessage message, ActionSheetDialog sheet) {
            if (message.getStatus() == MsgStatusEnum.fail) {
                sheet.addItem(13, sessionContext.activity.getString(R.string.repeat_send_has_blank));
            }
        }

        /**
         * Only text messages offer copying, and copyContent copies the message content as plain
         * text.
         */
        private void addCopyOption(final IMMessage message, ActionSheetDialog sheet, MsgTypeEnum msgType) {
            if (msgType == MsgTypeEnum.text) {
                sheet.addItem(14, sessionContext.activity.getString(R.string.copy_has_blank));
            }
        }

        private void copyContent(final IMMessage message) {
            ClipboardUtil.copyText(sessionContext.activity, message.getContent());
        }

        private void addDeleteOption(ActionSheetDialog sheet) {
            sheet.addItem(16, sessionContext.activity.getString(R.string.delete_has_blank));
        }

        /**
         * Creates the info controller on first use and shows the message. An incoming message that
         * is not yet read is marked read locally and in the SDK, and its row is redrawn.
         */
        private void markAsRead(IMMessage message) {
            if(messageInfoController == null) {
                messageInfoController = new MessageInfoController(sessionContext.activity);
            }
            messageInfoController.show(message);
            if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
                message.setStatus(MsgStatusEnum.read);
                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                adapter.updateItem(indexOfUuid(message.getUuid()));
            }
        }

        /**
         * The label depends on whether the speaker is on now; choosing the item switches to the
         * other mode.
         */
        private void addSpeakerOption(ActionSheetDialog sheet, MsgTypeEnum msgType) {
            if (msgType == MsgTypeEnum.audio) {
                final boolean isSpeakerOn = isSpeakerOn();
                sheet.addItem(12, isSpeakerOn? "扬声器播放" : "听筒播放");
            }
        }

        private void addForwardOption(ActionSheetDialog sheet) {
            sheet.addItem(18, sessionContext.activity.getString(R.string.forward));
        }
    }
}
