/*
 * Handles chat input state for each session and writes locally built messages into NIM history.
 * Preference methods store values through UserSettings. Earphone mode uses one fixed key. The
 * other methods append the session id to a fixed prefix, so each chat keeps its own value.
 * typingState turns true when a draft is saved and false on stopTyping. incomingMessages relays
 * whatever postMessage receives. sendFriendAcceptedTips observes the apply items for each inviter
 * code once. It then writes a short replay of greeting items, a fixed text and tip messages into
 * that P2P session, all marked as already succeeded.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.core.model.ItemList;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.aacex.LiveDatas;

import java.util.List;

public class ChatInputPresenter extends BaseRepository {
    /**
     * Set to true by saveDraft and to false by stopTyping; nothing else in this class writes it.
     */
    private MediatorLiveData<Boolean> typingState = LiveDatas.newMediatorLiveData();
    /**
     * Only postMessage writes here; this class never reads it back.
     */
    private MediatorLiveData<IMMessage> incomingMessages = LiveDatas.newMediatorLiveData();
    private UserSettings preferences;
    private BuddyRepository repository;

    /**
     * SessionManager fills both BaseRepository constructor arguments; the settings and buddy
     * repository are fetched once and kept for the presenter's lifetime.
     */
    protected ChatInputPresenter(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
        preferences = sessionManager.getUserSettings();
        repository = sessionManager.getBuddyRepository();
    }

    public void reset() {

    }

    /**
     * Each non-empty code is used directly as the P2P session id and gets its own observer on its
     * apply items. A null or empty list does nothing, and empty codes are skipped.
     */
    public final void sendFriendAcceptedTips(List<String> inviterCodes) {
        if (inviterCodes == null || inviterCodes.isEmpty()) {
            return;
        }
        for (String code : inviterCodes) {
            if (!TextUtils.isEmpty(code)) {
                final LiveData<ItemList> liveData = repository.observeApplyItem(code);
                liveData.observeForever(new Observer<ItemList>() {
                    @Override
                    public void onChanged(@Nullable ItemList itemList) {
                        onItemsLoaded(itemList);
                    }
                    public void onItemsLoaded(@Nullable ItemList itemList) {
                        // Removing itself on the first change makes the replay run once per code,
                        // even if the apply items change later.
                        liveData.removeObserver(this);
                        // A null list counts as empty: size 0 gives lastIndex -1 and start -1, so
                        // the loop never touches itemList and no replay tip is written. With 5
                        // items, lastIndex 4 gives start 2 and replays indices 2, 1, 0; with 2
                        // items, start is 1.
                        int size = itemList != null ? itemList.size() : 0;
                        int lastIndex = size - 1;
                        // At most the first three items are replayed, from the third down to the first.
                        int start = Math.min(2, lastIndex);
                        int i = start;
                        for (; i >= 0; --i) {
                            sendTextMessage(code, itemList.getItemName(i), itemList.containsSelf(i));
                        }
                        // start is non-negative exactly when at least one item was replayed, so
                        // this summary tip only follows real replayed items.
                        if (start >= 0) {
                            sendTipMessage(code, "\u4ee5\u4e0a\u662f\u6253\u62db\u547c\u5185\u5bb9");
                        }
                        // Written as an incoming message from the other account, so it counts
                        // toward unread, while replayed items marked as self do not.
                        sendTextMessage(code,
                                "\u6211\u901a\u8fc7\u4e86\u4f60\u7684\u597d\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u5f00\u59cb\u804a\u5929\u4e86",
                                false);
                        // The closing tip is written for every code, even when there were no
                        // items.
                        sendTipMessage(code,
                                "\u5df2\u4e3a\u4f60\u81ea\u52a8\u5173\u6ce8\u5bf9\u65b9\uff0c\u5f53\u5bf9\u65b9\u53d1\u5e03\u52a8\u6001\u65f6\uff0c\u65b9\u4fbf\u53ca\u65f6\u4e92\u52a8");
                    }
                });
            }
        }
    }

    /**
     * Tips are stored with success status and with unread counting off, and they are only saved to
     * local history, never sent.
     */
    private void sendTipMessage(String sessionId, String text) {
        IMMessage tipMessage = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);
        tipMessage.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        tipMessage.setContent(text);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tipMessage, true);
    }

    private void sendTextMessage(String sessionId, String text, boolean fromSelf) {
        IMMessage textMessage = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        // fromSelf sets both direction and sender: outgoing from the current user, or incoming
        // from the session account.
        textMessage.setDirect(fromSelf ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        textMessage.setFromAccount(fromSelf ? getUserId() : sessionId);
        CustomMessageConfig config = new CustomMessageConfig();
        // Only incoming messages add to the unread count.
        config.enableUnreadCount = !fromSelf;
        textMessage.setConfig(config);
        textMessage.setStatus(MsgStatusEnum.success);
        NIMSDK.getMsgService().saveMessageToLocal(textMessage, true);
    }

    public void stopTyping() {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and only the last of several quick posts.
        typingState.postValue(false);
    }

    public final LiveData<Boolean> getTypingState() {
        return typingState;
    }

    public final LiveData<IMMessage> getIncomingMessages() {
        return incomingMessages;
    }

    /**
     * Emits each time a chat's history is cleared, while observed.
     */
    public final LiveData<Void> observeCleared() {
        // A new LiveData with its own NIM observer is built on every call, so callers should keep
        // and reuse the returned instance.
        return new LiveData<Void>() {
            private final com.netease.nimlib.sdk.Observer<RecentContact> observer = new com.netease.nimlib.sdk.Observer<RecentContact>() {
                @Override
                public void onEvent(RecentContact recent) {
                    // The cleared RecentContact is ignored; observers only get a null signal.
                    postValue(null);
                }
            };

            @Override
            protected void onActive() {
                // The NIM observer is added when the first observer becomes active and removed
                // when the last goes inactive, so no events arrive while nobody is listening.
                NIMClient.getService(MsgServiceObserve.class).observeClearHistory(observer, true);
            }

            @Override
            protected void onInactive() {
                NIMClient.getService(MsgServiceObserve.class).observeClearHistory(observer, false);
            }
        };
    }

    public final boolean isEarphoneMode() {
        // Earphone mode uses one fixed key and passes true as the first argument, unlike the
        // per-session keys below, which pass false.
        return preferences.getBoolean(true, "EARPHONE_MODE");
    }

    public final void setEarphoneMode(boolean on) {
        preferences.putBoolean(true, "EARPHONE_MODE", on);
    }

    public final void saveDraft(String sessionId, String content) {
        // The key is the prefix plus the session id, so each chat keeps its own draft; saving also
        // sets typingState to true.
        preferences.putString(false, "MSG_DRAFT_PREFIX_" + sessionId, content);
        typingState.postValue(true);
    }

    public final String getDraft(String sessionId) {
        return preferences.getString(false, "MSG_DRAFT_PREFIX_" + sessionId);
    }

    public final void setInputMode(String sessionId, boolean asVoice) {
        preferences.putBoolean(false, "INPUT_MODE_PREFIX_" + sessionId, asVoice);
    }

    public final boolean getInputMode(String sessionId) {
        return preferences.getBoolean(false, "INPUT_MODE_PREFIX_" + sessionId);
    }

    public final boolean isFirstChat(String sessionId) {
        // Defaults to true, so a session counts as a first chat until clearFirstChat stores false.
        return preferences.getBooleanOr(false, "FIRST_CHAT_PREFIX_" + sessionId, true);
    }

    public final void clearFirstChat(String sessionId) {
        preferences.putBoolean(false, "FIRST_CHAT_PREFIX_" + sessionId, false);
    }

    public final void postMessage(IMMessage message) {
        incomingMessages.postValue(message);
    }

    public int getKeyboardHeight() {
        // Stored as a long and narrowed to int on read.
        return (int) preferences.getLong(false, "KEY_BOARD_HEIGHT_VALUE");
    }

    public final void setKeyboardHeight(int height) {
        preferences.putLong(false, "KEY_BOARD_HEIGHT_VALUE", height);
    }
}
