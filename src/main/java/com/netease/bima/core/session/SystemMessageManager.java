/*
 * Routes system messages from the messaging SDK to the app's repositories, grouped by message
 * type. Two paths share the static type lists. At start, a background pass reads every stored
 * message of each group in one batch, hands the batch to a group handler and then clears those
 * types from the store. Live messages from messageSource reach dispatch one at a time through the
 * observer registered in the constructor, and each one dispatch recognises is deleted from the
 * store afterwards. Batch and single-message handlers for the same group write through the same
 * provider repositories, so both paths leave the same data behind.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinNotification;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.Follow;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.login.SystemMessageLiveData;
import com.netease.bima.core.model.SessionState;
import com.netease.bima.core.proto.model.MessageInfo;
import com.netease.bima.core.proto.model.sync.SyncType;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SystemMessageManager extends BaseRepository {

    /**
     * Type groups used both by start's batch queries and by dispatch; no type appears in two
     * lists, so dispatch's else-if chain picks exactly one handler per message.
     */
    private static final List<SystemMessageType> addFriendTypes = new ArrayList<>();
    private static final List<SystemMessageType> followTypes = new ArrayList<>();
    private static final List<SystemMessageType> timeLineTypes = new ArrayList<>();
    private static final List<SystemMessageType> addrBookTypes = new ArrayList<>();
    private static final List<SystemMessageType> masterTypes = new ArrayList<>();
    private static final List<SystemMessageType> coinTypes = new ArrayList<>();

    static {
        addFriendTypes.add(SystemMessageType.AddFriend);
        addFriendTypes.add(SystemMessageType.FriendApply);
        followTypes.add(SystemMessageType.FollowAdd);
        followTypes.add(SystemMessageType.FollowDelete);
        timeLineTypes.add(SystemMessageType.TimeLineNotify);
        addrBookTypes.add(SystemMessageType.AddrBookNewUser);
        masterTypes.add(SystemMessageType.MasterSet);
        masterTypes.add(SystemMessageType.MasterCancel);
        coinTypes.add(SystemMessageType.CoinMessage);
    }

    /**
     * Source of live system messages; the constructor observes it for the manager's lifetime,
     * while start and stop toggle its observeSystemMessages flag.
     */
    private final SystemMessageLiveData messageSource = new SystemMessageLiveData();

    public SystemMessageManager(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
        // Each emitted message is dispatched and, if dispatch reports it handled, removed from the
        // local store so later batch passes do not see it again.
        messageSource.observeForever(new Observer<SystemMessage>() {
            @Override
            public void onChanged(@Nullable SystemMessage systemMessage) {
                deleteIfHandled(systemMessage, new Function<SystemMessage, Boolean>() {
                    @Override
                    public Boolean apply(SystemMessage input) {
                        return dispatch(input);
                    }
                });
            }
        });
    }

    /**
     * Enables the live source, then drains stored messages on the IO executor because
     * processByType runs synchronous SDK queries; groups are processed in this order: friends,
     * follows, timeline, address book, master.
     */
    public final void start() {
        messageSource.observeSystemMessages(true);
        dispatcher.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                processByType(addFriendTypes, new Function<List<SystemMessage>, Void>() {
                    @Override
                    public Void apply(List<SystemMessage> input) {
                        saveFriendMessages(input);
                        return null;
                    }
                });
                processByType(followTypes, new Function<List<SystemMessage>, Void>() {
                    @Override
                    public Void apply(List<SystemMessage> input) {
                        handleFollow(input);
                        return null;
                    }
                });
                processByType(timeLineTypes, new Function<List<SystemMessage>, Void>() {
                    @Override
                    public Void apply(List<SystemMessage> input) {
                        refreshTimeline(input);
                        return null;
                    }
                });
                processByType(addrBookTypes, new Function<List<SystemMessage>, Void>() {
                    @Override
                    public Void apply(List<SystemMessage> input) {
                        saveAddrBookUsers(input);
                        return null;
                    }
                });
                processByType(masterTypes, new Function<List<SystemMessage>, Void>() {
                    @Override
                    public Void apply(List<SystemMessage> input) {
                        handleMasterChange(input);
                        return null;
                    }
                });
            }
        });
    }

    public final void stop() {
        messageSource.observeSystemMessages(false);
    }

    /**
     * The predicate matches only MasterSet messages, so MasterCancel or any other type emitted by
     * the source does not satisfy this wait.
     */
    public final LiveDatas.Wait<SystemMessage> waitForMasterSet() {
        return new LiveDatas.Wait<>(messageSource).observe(new Function<SystemMessage, Boolean>() {
            @Override
            public Boolean apply(SystemMessage input) {
                return input.getType() == SystemMessageType.MasterSet;
            }
        });
    }

    /**
     * A null message is ignored; a null or false result from func leaves the message in the store.
     */
    private static void deleteIfHandled(SystemMessage message, Function<SystemMessage, Boolean> func) {
        if (message != null) {
            Boolean handled = func.apply(message);
            if (handled != null && handled) {
                NIMClient.getService(SystemMessageService.class)
                        .deleteSystemMessage(message.getMessageId());
            }
        }
    }

    /**
     * Offset 0 with limit Integer.MAX_VALUE fetches every stored message of the given types, and
     * the types are cleared only after func returns, so a handler that throws leaves the messages
     * for the next start. A null or empty result skips both the handler and the clear.
     */
    private static void processByType(List<SystemMessageType> types, Function<List<SystemMessage>, Void> func) {
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByTypeBlock(types, 0, Integer.MAX_VALUE);
        if (messages != null && !messages.isEmpty()) {
            func.apply(messages);
            NIMClient.getService(SystemMessageService.class).clearSystemMessagesByType(types);
        }
    }

    /**
     * Returns true for any type in one of the six groups, e.g. MasterCancel goes to applyMasterSet
     * and yields true; any other type yields false and the message stays stored.
     */
    private boolean dispatch(SystemMessage message) {
        boolean handled = false;
        if (message != null) {
            SystemMessageType type = message.getType();
            if (addFriendTypes.contains(type)) {
                saveAddFriend(message);
                handled = true;
            } else if (followTypes.contains(type)) {
                handleFollowMessage(message);
                handled = true;
            } else if (timeLineTypes.contains(type)) {
                refreshTimelineOnMessage(message);
                handled = true;
            } else if (addrBookTypes.contains(type)) {
                saveAddrBook(message);
                handled = true;
            } else if (masterTypes.contains(type)) {
                applyMasterSet(message);
                handled = true;
            } else if (coinTypes.contains(type)) {
                handleCoin(message);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Batch variant: the HashSets pass an account once even when several messages in the batch
     * name it, and they are copied into lists for the repository calls.
     */
    private void saveFriendMessages(List<SystemMessage> messages) {
        ArrayList<ApplyBuddy> applyBuddies = new ArrayList<>();
        HashSet<String> friendAccounts = new HashSet<>();
        HashSet<String> autoFollowAccounts = new HashSet<>();
        HashSet<String> sceneAccounts = new HashSet<>();
        HashSet<String> applyAccounts = new HashSet<>();

        for (SystemMessage message : messages) {
            collectFriendData(message, applyBuddies, friendAccounts, autoFollowAccounts, sceneAccounts, applyAccounts);
        }

        provider.getBuddyRepository().handleChanges(
                applyBuddies, new ArrayList<>(friendAccounts), new ArrayList<>(autoFollowAccounts), new ArrayList<>(applyAccounts));
        provider.getChatInputPresenter().sendFriendAcceptedTips(new ArrayList<>(sceneAccounts));
    }

    /**
     * Single-message variant; one message adds an account at most once per list, so plain lists
     * are enough.
     */
    private void saveAddFriend(SystemMessage message) {
        ArrayList<ApplyBuddy> applyBuddies = new ArrayList<>();
        ArrayList<String> friendAccounts = new ArrayList<>();
        ArrayList<String> autoFollowAccounts = new ArrayList<>();
        ArrayList<String> sceneAccounts = new ArrayList<>();
        ArrayList<String> applyAccounts = new ArrayList<>();

        collectFriendData(message, applyBuddies, friendAccounts, autoFollowAccounts, sceneAccounts, applyAccounts);

        provider.getBuddyRepository().handleChanges(
                applyBuddies, friendAccounts, autoFollowAccounts, applyAccounts);
        provider.getChatInputPresenter().sendFriendAcceptedTips(sceneAccounts);
    }

    /**
     * Fills the caller's collections from one message; if the attachment does not parse into a
     * MessageInfo, nothing is added. AddFriend puts the sender in the friend and apply lists, in
     * the scene list when scene is 1 (later passed to sendFriendAcceptedTips), and in the
     * auto-follow list when the flag is set. FriendApply builds an ApplyBuddy record and puts the
     * sender in the apply list.
     */
    private void collectFriendData(SystemMessage message, Collection<ApplyBuddy> applyBuddies,
                                   Collection<String> friendAccounts, Collection<String> autoFollowAccounts,
                                   Collection<String> sceneAccounts, Collection<String> applyAccounts) {
        MessageInfo messageInfo = MessageInfo.fromJson(message.getAttach());
        if (messageInfo == null) {
            return;
        }
        if (message.getType() == SystemMessageType.AddFriend) {
            friendAccounts.add(message.getFromAccount());
            applyAccounts.add(message.getFromAccount());
            if (messageInfo.getScene() == 1) {
                sceneAccounts.add(message.getFromAccount());
            }
            if (messageInfo.getBuddyAutoFollow()) {
                autoFollowAccounts.add(message.getFromAccount());
            }
        } else if (message.getType() == SystemMessageType.FriendApply) {
            applyBuddies.add(buildApplyBuddy(message, messageInfo));
            applyAccounts.add(message.getFromAccount());
        }
    }

    private static ApplyBuddy buildApplyBuddy(SystemMessage message, MessageInfo messageInfo) {
        ApplyBuddy applyBuddy = new ApplyBuddy();
        long msgId = message.getBimaMsgId();
        // Falls back to the message time when the message carries no id, e.g. id 0 with time 1500
        // gives id 1500.
        applyBuddy.setId(msgId == 0 ? message.getTime() : msgId);
        applyBuddy.setAccid(message.getFromAccount());
        applyBuddy.setTime(message.getTime());
        applyBuddy.setToAccid(messageInfo.getToAccid());
        applyBuddy.setCreatorAccid(messageInfo.getCreatorAccid());
        applyBuddy.setMsg(messageInfo.getMsg());
        return applyBuddy;
    }

    /**
     * Batch follow handling: every parsed state is saved, while only states that pass the follower
     * test are also collected for the new-follower manager in one call.
     */
    private void handleFollow(List<SystemMessage> messages) {
        ArrayList<SessionState> states = new ArrayList<>();
        List<String> followList = new ArrayList<>();

        SessionState state;
        for (SystemMessage message : messages) {
            state = parseFollowMessage(message, userId);
            if (state != null) {
                states.add(state);
                // muted is true only for FollowAdd, and active is false when the follow's accid is
                // not the current user, so this picks follow-adds made by another account and not
                // flagged isByBuddy.
                if (state.muted && !state.active && !state.entity.isByBuddy()) {
                    followList.add(state.label);
                }
            }
        }

        if (!followList.isEmpty()) {
            provider.getNewFollowerManager().addFollowers(followList);
        }

        provider.getBuddyRepository().saveFollowEvents(states);
    }

    private void handleFollowMessage(SystemMessage message) {
        SessionState state = parseFollowMessage(message, userId);
        if (state != null) {
            if (state.muted && !state.active && !state.entity.isByBuddy()) {
                List<String> followList = new ArrayList<>();
                followList.add(state.label);
                provider.getNewFollowerManager().addFollowers(followList);
            }
            provider.getBuddyRepository().saveFollowEvent(state);
        }
    }

    /**
     * active is true when the current user is the follow's accid; label is then fAccid, otherwise
     * accid. For example, with user "u1", accid "u2" and fAccid "u1", active is false and label is
     * "u2". Any Throwable during parsing, including one from a null currentAccid, is printed and
     * yields null, as does an empty label.
     */
    private static SessionState parseFollowMessage(SystemMessage message, String currentAccid) {
        SessionState state = null;
        try {
            Follow follow = JsonUtils.fromJsonString(message.getAttach(), Follow.class);
            boolean active = currentAccid.equals(follow.getAccid());
            String label = active ? follow.getFAccid() : follow.getAccid();
            boolean muted = message.getType() == SystemMessageType.FollowAdd;
            if (!TextUtils.isEmpty(label)) {
                state = new SessionState();
                state.active = active;
                state.label = label;
                state.muted = muted;
                state.entity = follow;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return state;
    }

    /**
     * Both timeline paths ignore message contents. Each starts a single refresh on the main
     * thread (the refresh observes LiveData), however many messages are in the batch.
     */
    private void refreshTimeline(List<SystemMessage> messages) {
        dispatcher.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                provider.getHomeViewModel().syncMessages(true, true);
            }
        });
    }

    private void refreshTimelineOnMessage(SystemMessage message) {
        dispatcher.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                provider.getHomeViewModel().syncMessages(true, true);
            }
        });
    }

    /**
     * Parses each message into both an address-book row and a user record, then saves each kind in
     * one call, skipping kinds that ended up empty.
     */
    private void saveAddrBookUsers(List<SystemMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        List<AddrBook> addrBooks = new ArrayList<>();
        List<UserInfo> users = new ArrayList<>();

        for (SystemMessage message : messages) {
            parseAddrBook(message, addrBooks, users);
        }

        if (!addrBooks.isEmpty()) {
            provider.getAddrBookRepository().saveAsync(addrBooks);
        }
        if (!users.isEmpty()) {
            provider.getSessionRepository().saveItems(users);
        }
    }

    private void saveAddrBook(SystemMessage message) {
        if (message == null) {
            return;
        }

        List<AddrBook> addrBooks = new ArrayList<>();
        List<UserInfo> users = new ArrayList<>();
        parseAddrBook(message, addrBooks, users);

        if (!addrBooks.isEmpty()) {
            provider.getAddrBookRepository().saveAsync(addrBooks);
        }
        if (!users.isEmpty()) {
            provider.getSessionRepository().saveItems(users);
        }
    }

    /**
     * The same attachment JSON is read as AddrBook and as UserInfo in separate try blocks, so a
     * failure in one parse does not stop the other.
     */
    private void parseAddrBook(SystemMessage message, List<AddrBook> addrBooks, List<UserInfo> users) {
        String json = message.getAttach();
        try {
            addrBooks.add(JsonUtils.fromJsonString(json, AddrBook.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            users.add(JsonUtils.fromJsonString(json, UserInfo.class));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only the last message in the batch is applied; each applyMasterSet call overwrites the flag,
     * so earlier messages would be superseded anyway.
     */
    private void handleMasterChange(List<SystemMessage> messages) {
        if (!messages.isEmpty()) {
            applyMasterSet(messages.get(messages.size() - 1));
        }
    }

    private void applyMasterSet(SystemMessage message) {
        Boolean master = null;
        // Any other type leaves the master flag unchanged.
        if (message.getType() == SystemMessageType.MasterSet) {
            master = true;
        } else if (message.getType() == SystemMessageType.MasterCancel) {
            master = false;
        }
        if (master != null) {
            provider.setMaster(master);
        }
    }

    /**
     * Coin type 0 records the notification timestamp as the local sync time for
     * COIN_COLLECT_RECORD and becomes COLLECT; type 1 does the same for COIN_POWER_RECORD and
     * becomes POWER; every other value becomes OTHER without touching sync times.
     */
    private void handleCoin(SystemMessage message) {
        CoinNotification coin = JsonUtils.fromJsonString(message.getAttach(), CoinNotification.class);
        if (coin.getType() == 0) {
            provider.getSyncRepository().setLocalTime(SyncType.COIN_COLLECT_RECORD, coin.getTimestamp());
            coin.setType(CoinMessageType.COLLECT);
        } else if (coin.getType() == 1) {
            provider.getSyncRepository().setLocalTime(SyncType.COIN_POWER_RECORD, coin.getTimestamp());
            coin.setType(CoinMessageType.POWER);
        } else {
            coin.setType(CoinMessageType.OTHER);
        }

        // The notification is stored through the coin notify DAO and also passed to the data
        // repository's saveNotify.
        CoinNotify notify = new CoinNotify(coin, true, 0);
        database.coinNotifyDao().insert(notify);
        provider.getDataRepository2().saveNotify(notify);
    }
}
