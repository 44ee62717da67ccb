/*
 * Base fragment for the recent-message list that connects several view models' LiveData streams to
 * abstract hooks implemented by a subclass. onViewCreated fetches the home, message and badge view
 * models, and observeViewModels, which must be called after that, subscribes to team, tab,
 * refresh, feed, badge and clear signals. Feed notices and feed messages are merged into one
 * sticky system RecentContact held in recentContactLiveData. observeRecentContact forwards that
 * contact to onRecentContactUpdated, or to showNotifyEntry when it is null. Coin notifications
 * build a second sticky contact in the same way, and the badge and feed-user subscriptions are
 * swapped by removing the previous observer first.
 */
package com.netease.nim.uikit.business.recent.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.viewmodel.Home2ContentViewModel;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.viewmodel.BadgeViewModel;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.model.StringPair;
import com.netease.nim.uikit.business.viewmodel.MessageViewModel;
import com.netease.nimlib.sdk.msg.RecentContactBuilder;
import com.netease.nimlib.sdk.msg.RecentTagHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.aacex.LiveDatas;

import java.util.List;

public abstract class IMMessageListFragmentVM extends BMFragment {
    /**
     * Handler() binds to the Looper of the thread that initialises this class, and the field is
     * static, so every fragment of this type shares it.
     */
    private static final Handler mainHandler = new Handler();

    protected Home2ContentViewModel homeViewModel;

    private MessageViewModel messageViewModel;
    protected BadgeViewModel badgeViewModel;
    /**
     * Holds the feed-notice contact. Null means there is no feed content yet or the notice was
     * cleared, and observeRecentContact turns null into showNotifyEntry(feed_message).
     */
    private MediatorLiveData<RecentContact> recentContactLiveData = LiveDatas.newMediatorLiveData();
    /**
     * Last CircleNotice seen. It is kept so that unread counts can be reapplied once
     * updateFeedContent creates the contact, because updateUnread cannot apply them while
     * recentContactLiveData is still null.
     */
    private CircleNotice lastUnreadInfo;
    private LiveData<BadgeInfo> badgeCountLiveData;
    private Observer<BadgeInfo> badgeCountObserver;
    private LiveData<FeedUser> feedUserLiveData;
    private Observer<FeedUser> feedUserObserver;

    protected final Handler getHandler() {
        return mainHandler;
    }

    /**
     * Defers the task to a later pass of the looper and drops it if isAdded() is false when it
     * runs, for example when the fragment was removed in the meantime.
     */
    protected final void postIfAdded(Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    task.run();
                }
            }
        });
    }

    /**
     * Works only while the fragment has a view: getView() returns null before onCreateView and
     * after onDestroyView, and then this call throws.
     */
    protected <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observe methods dereference these fields, so observeViewModels must run only after
        // this method.
        homeViewModel = getActivityViewModel(Home2ContentViewModel.class);
        messageViewModel = getViewModel(MessageViewModel.class);
        badgeViewModel = getViewModel(BadgeViewModel.class);
    }

    public MessageViewModel getMessageViewModel() {
        return messageViewModel;
    }

    protected LiveData<StringPair> getRecentContactState(RecentContact recent) {
        return messageViewModel.getRecentSessionInfo(recent);
    }

    /**
     * Ties every observer to this fragment's lifecycle. Calling this twice registers each observer
     * twice, except the badge count observer, which observeOnlineState swaps. observeSystemNotify
     * and observeRecentContact are separate entry points and are not started here.
     */
    protected void observeViewModels() {
        observeClearRequests();
        observeTeamList();
        observeHomeTab();
        observeMessageRefresh();
        observeRefreshFlag();
        observeFeedNotify();
        observeBadgeChanges();
        observeOnlineState();
    }

    private void observeBadgeChanges() {
        // Each refresh trigger re-runs observeOnlineState, which subscribes to whatever
        // observeCount returns at that moment.
        badgeViewModel.observeRefreshTrigger().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                observeOnlineState();
            }
        });
    }

    /**
     * Detaches the previous count observer before subscribing again, so repeated triggers leave
     * one observer and onBadgeInfoChanged is not called once for every earlier subscription. On
     * the first call there is nothing to remove.
     */
    protected final void observeOnlineState() {
            if (badgeCountLiveData != null) {
                badgeCountLiveData.removeObserver(badgeCountObserver);
            }
            badgeCountLiveData = badgeViewModel.observeCount();
            badgeCountObserver = new Observer<BadgeInfo>() {
                @Override
                public void onChanged(@Nullable BadgeInfo badgeInfo) {
                    onBadgeInfoChanged(badgeInfo);
                }
            };
            badgeCountLiveData.observe(this, badgeCountObserver);
    }

    protected void observeSystemNotify() {
        getDefaultViewModel().getDataRepository2().observeNotifies().observe(this, new Observer<List<CoinNotify>>() {
            @Override
            public void onChanged(@Nullable List<CoinNotify> coinNotifies) {
                // Every emission first clears the repository records and then folds the list into
                // one sticky system contact.
                getDefaultViewModel().getDataRepository2().clearRecords();
                if (coinNotifies != null && !coinNotifies.isEmpty()) {
                    // The content comes from the first non-null item with non-empty content.
                    // Badges are summed, and the indicator is set if any item is enabled: badges 2
                    // and 3 with enabled false and true give unreadTotal 5 and indicator true.
                    String content = null;
                    boolean indicator = false;
                    int unreadTotal = 0;
                    for (int i = 0; i < coinNotifies.size(); i++) {
                        CoinNotify item = coinNotifies.get(i);
                        if (item != null) {
                            if (TextUtils.isEmpty(content)) {
                                content = item.getContent();
                            }
                            unreadTotal += item.getBadge();
                            indicator |= item.isEnabled();
                        }
                    }

                    RecentContact contact = RecentContactBuilder.builder(SessionTypeEnum.System, MsgTypeEnum.coin_message);
                    // A time just below Long.MAX_VALUE places this contact after any real message
                    // time. The feed contact uses MAX_VALUE - 2, so the two entries never share a
                    // time.
                    contact.setTime(Long.MAX_VALUE - 3);
                    contact.setUnreadCount(unreadTotal);
                    contact.setIndicator(indicator);
                    contact.setContent(content);
                    RecentTagHelper.addSticky(contact);
                    onRecentContactUpdated(contact);
                } else {
                    // A null or empty list hands the coin entry to showNotifyEntry and builds no
                    // contact.
                    showNotifyEntry(MsgTypeEnum.coin_message);
                }
            }
        });
    }

    protected void observeFeedNotify() {
        // The CircleNotice stream drives the unread count and the indicator, and the message
        // stream below drives the text. Both update recentContactLiveData.
        getDefaultViewModel().getHomeViewModel().getCurrentUser().observe(IMMessageListFragmentVM.this, new Observer<CircleNotice>() {
            @Override
            public void onChanged(@Nullable CircleNotice feedNotices) {
                updateUnread(feedNotices);
            }
        });

        getDefaultViewModel().getHomeViewModel().observeNewMessages().observe(this, new Observer<List<FeedMessage>>() {
            @Override
            public void onChanged(@Nullable List<FeedMessage> feedMessages) {
                // A null or empty list leaves the current entry untouched. Otherwise only the
                // first message sets the text.
                if (feedMessages == null || feedMessages.isEmpty()) {
                    return;
                }

                final FeedMessage feed = feedMessages.get(0);
                updateFeedContent(feed);
            }
        });
    }

    private void updateUnread(CircleNotice feeds) {
        // The notice is stored before the null check, so a null notice also clears the remembered
        // counts and updateFeedContent does not reapply stale ones.
        lastUnreadInfo = feeds;

        if (feeds == null) {
            recentContactLiveData.setValue(null);
            return;
        }

        RecentContact recentContact = recentContactLiveData.getValue();
        // With no contact yet, the counts are only remembered. The indicator is on when
        // getNewMessage() is above 0: 1 gives true and 0 gives false.
        if (recentContact != null) {
            recentContact.setUnreadCount(feeds.getUnreadMessage());
            recentContact.setIndicator(feeds.getNewMessage() > 0);
            recentContactLiveData.setValue(recentContact);
        }
    }

    private void updateFeedContent(final FeedMessage feedMessage) {

        // Removes the observer for the previous feed's user, so only the latest feed's nickname
        // can rewrite the text.
        if (feedUserLiveData != null) {
            feedUserLiveData.removeObserver(feedUserObserver);
        }
        feedUserLiveData = getDefaultViewModel().getHomeViewModel().observeUser(feedMessage.getAccount());
        feedUserObserver = new Observer<FeedUser>() {
            @Override
            public void onChanged(@Nullable FeedUser feedUser) {
                String name;
                // A null user falls back to the generic friend string.
                if (feedUser != null) {
                    name = feedUser.getNick();
                } else {
                    name = getString(R.string.friend);
                }
                String action;
                // The checks run in this order and the first match wins, so a message that is both
                // a repost and another type reads as a repost.
                if (feedMessage.isRepost()) {
                    action = name + getString(R.string.repost_your_feed);
                } else if (feedMessage.isType102()) {
                    action = name + getString(R.string.like_your_feed);
                } else if (feedMessage.isType10202()) {
                    action = name + getString(R.string.like_your_publish_comment);
                } else if (feedMessage.isTypeLive()) {
                    action = name + getString(R.string.commnet_your_feed);
                } else if (feedMessage.isLiveWithCorrelation()) {
                    action = name + getString(R.string.reply_your_feed);
                } else if (feedMessage.isType10201()) {
                    action = name + getString(R.string.reply_your_publish_comment);
                } else {
                    action = name + getString(R.string.new_feed_notify_default);
                }

                RecentContact contact = recentContactLiveData.getValue();
                // The contact is created on the first content update and tagged sticky. Later
                // updates reuse and change the same object.
                if (contact == null) {
                    contact = RecentContactBuilder.builder(SessionTypeEnum.System, MsgTypeEnum.feed_message);
                    contact.setTime(Long.MAX_VALUE - 2);
                    RecentTagHelper.addSticky(contact);
                }
                contact.setContent(action);
                recentContactLiveData.setValue(contact);

                // Reapplies counts that may have arrived while no contact existed. This sets the
                // LiveData a second time.
                if (lastUnreadInfo != null) {
                    updateUnread(lastUnreadInfo);
                }
            }
        };
        feedUserLiveData.observe(this, feedUserObserver);
    }

    public void observeRecentContact() {
        // Public and not started by observeViewModels, so the subclass decides when feed entries
        // begin to reach onRecentContactUpdated.
        recentContactLiveData.observe(this, new Observer<RecentContact>() {
            @Override
            public void onChanged(@Nullable RecentContact recentContact) {
                if (recentContact == null) {
                    showNotifyEntry(MsgTypeEnum.feed_message);
                } else {
                    onRecentContactUpdated(recentContact);
                }
            }
        });
    }

    protected void observeRefreshFlag() {
        getDefaultViewModel().getSession().observeReady().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // Only an explicit true triggers a refresh. Null and false are ignored.
                if (visible != null && visible) {
                    dispatchVisibility(false);
                }
            }
        });
    }

    private void observeMessageRefresh() {
        // Every session change signal triggers a non-forced refresh. All calls in this class pass
        // false.
        getDefaultViewModel().getSessionRepository().getChangeSignal().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                dispatchVisibility(false);
            }
        });
    }

    private void observeHomeTab() {
        homeViewModel.getSecondaryTabs().observe(this, new Observer<Home2ContentViewModel.TabPosition>() {
            @Override
            public void onChanged(Home2ContentViewModel.TabPosition tabPosition) {
                // tabPosition is read without a null check, so this LiveData must not emit null.
                // Every tab other than 3 is ignored.
                if (tabPosition.getNow() != 3) {
                    return;
                }

                // the message tab was selected again while already shown
                if (tabPosition.getNow() == tabPosition.getPrev()) {
                    onTabReselected();
                }
            }
        });
    }

    private void observeClearRequests() {
        // A cleared chat input also triggers a non-forced refresh.
        getDefaultViewModel().getChatInputPresenter().observeCleared().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                dispatchVisibility(false);
            }
        });
    }

    private void observeTeamList() {
        getDefaultViewModel().getTeamManager().teams().observe(this, new Observer<List<Team>>() {
            @Override
            public void onChanged(@Nullable List<Team> teams) {
                // The list contents are not passed on; the subclass is only told that the team
                // list changed.
                onTeamListChanged();
            }
        });
    }

    protected abstract void onTeamListChanged();

    /**
     * Receives each value from the current badge count LiveData, possibly null.
     */
    protected abstract void onBadgeInfoChanged(BadgeInfo badgeInfo);

    /**
     * Called with coin_message when the coin list is empty, and with feed_message when the feed
     * contact is null.
     */
    protected abstract void showNotifyEntry(MsgTypeEnum typeEnum);

    /**
     * Receives both the coin contact and the feed contact, which are told apart by their
     * MsgTypeEnum.
     */
    protected abstract void onRecentContactUpdated(RecentContact recentContact);

    protected abstract void dispatchVisibility(boolean force);

    /**
     * Called only when tab 3 is shown and tab 3 was also the previous tab.
     */
    protected abstract void onTabReselected();

}
