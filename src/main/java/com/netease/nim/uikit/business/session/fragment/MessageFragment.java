/*
 * Builds one chat session from the fragment arguments: it reads the id, type, action list and
 * optional anchor, and creates a SessionContext with itself as view model and host. It then binds
 * each input action and creates the input panel and the message list panel. While resumed, it
 * marks the session as the SDK's open chat, and it clears that mark on pause. A receive observer,
 * registered at creation and removed in onDestroy, feeds new messages to the list. Activity
 * results are routed by request code to an action or to the list.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.action.BaseAction;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.business.session.context.viewmodel.ActionViewModel;
import com.netease.nim.uikit.business.session.messagelist.MessageListPanel;
import com.netease.nim.uikit.business.session.module.SessionRepositories;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a chat screen: the message list and the input panel of one session. Arguments:
 * "account" (the session id), "type" (its SessionTypeEnum), "extra_action" (the input actions)
 * and, optionally, "anchor" (a message to open the history at).
 */
public class MessageFragment extends MessageFragmentVM {

    protected InputPanel inputPanel;

    protected MessageListPanel messageListPanel;

    protected SessionContext sessionContext;

    private View rootView;

    private String sessionId;

    private SessionTypeEnum sessionType;

    private ArrayList<BaseAction> actions;

    private SessionRepositories repositories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must be set; getArguments returning null would fail here.
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        IMMessage anchor = (IMMessage) arguments.getSerializable("anchor");
        actions = (ArrayList<BaseAction>) arguments.getSerializable("extra_action");

        repositories = new SessionRepositories(getContext());
        // The fragment is passed as both the view model and the proxy, and SessionContext uses
        // that same object as host.
        sessionContext = new SessionContext((BMActivity) getActivity(), sessionId, sessionType, this, this);
        // Actions are bound before InputPanel receives the list, so each one already has its
        // session context, index and view model.
        bindActions();
        inputPanel = new InputPanel(sessionContext, rootView, actions);
        // Set after construction because the panel needs the context first; from here on, anything
        // reading inputPanel through the context finds it.
        sessionContext.inputPanel = inputPanel;
        messageListPanel = new MessageListPanel(sessionContext, rootView, anchor);

        // Registered only after messageListPanel exists, because the observer uses it; onDestroy
        // removes it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    private void bindActions() {
        if (actions == null) {
            return;
        }
        ActionViewModel actionViewModel = new ActionViewModel() {
            @Override
            protected LiveData<Boolean> requestPermissions(int requestCode, String[] permissions) {
                // The actions' permission requests go to the fragment's own observePermissions.
                return observePermissions(requestCode, permissions);
            }
        };
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            action.attachSession(sessionContext);
            // The index becomes the high part of the action's request codes, which
            // onActivityResult uses to route results back.
            action.setRequestIndex(i);
            action.bind(this, actionViewModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.applySpeakerMode();
        // Marks the open chat, which also clears its unread count.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume call, so the session is not marked as the open chat while the screen
        // is hidden.
        NIMClient.getService(MsgService.class).setChattingAccount(null, SessionTypeEnum.None);
        // Voice playback and an open input panel don't outlast the visible screen.
        messageListPanel.stopAudio();
        inputPanel.collapse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; without it, events would keep reaching
        // a destroyed fragment.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        // The check covers a fragment destroyed before onActivityCreated ran.
        if (messageListPanel != null) {
            messageListPanel.unregisterObservers();
        }
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            messageListPanel.addIncomingMessages(messages);
            // Read receipts go out only while the chat is in front; messages that arrive in the
            // background are added to the list but not acknowledged.
            if (isResumed()) {
                messageListPanel.sendReadReceipt();
            }
        }
    };

    /**
     * Sends the message and shows it at the bottom of the list; false when this chat may not send
     * it (see isAllowSendMessage).
     */
    public boolean sendMessage(final IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        // Only failure is handled, and only while the fragment is attached, since getActivity
        // would be null otherwise.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailed(int code) {
                if (isAdded()) {
                    FriendDeleteTips.showDeleteTip(getActivity(), code, message, getDefaultViewModel());
                }
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // The row is added right away, without waiting for the send result.
        messageListPanel.addSentMessage(message);
        return true;
    }

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    public boolean handleBackPressed() {
        // Collapsing the input panel comes first; the list handles back only when nothing was
        // collapsed. Before setup there is no panel, and false leaves back to the activity.
        return inputPanel != null && (inputPanel.collapse() || messageListPanel.handleBackPressed());
    }

    /**
     * Opens the history at the message, as a search result or a tapped notification asks.
     */
    public void scrollToMessage(IMMessage message) {
        messageListPanel.reloadFrom(message);
    }

    /**
     * Draws the rows again, after names or avatars changed.
     */
    public void refreshMessageView() {
        // Null before onActivityCreated, in which case the call is skipped.
        if (repositories != null) {
            repositories.getMessageRepo().notifyChanged();
        }
    }

    @Override
    public MessageListPanel getMessageListPanel() {
        return messageListPanel;
    }

    public SessionRepositories getRepositories() {
        return repositories;
    }

    public SessionRepositories.AudioRepo getAudioRepo() {
        return repositories.getAudioRepo();
    }

    /**
     * An input action's request carries the action's index + 1 above its own 8-bit code (see
     * BaseAction.makeRequestCode); other results belong to the message list (forwarding).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageListPanel == null) {
            return;
        }
        // Example: action 2 asking with its code 5 uses (2+1)<<8 | 5 = 773. Then 773>>8 = 3 gives
        // index 2, and 773 & 0xff = 5 gives the code back. Codes below 256 give index -1 and go to
        // the list.
        int index = (requestCode >> 8) - 1;
        if (index < 0) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        } else if (actions != null && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
