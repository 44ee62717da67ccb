/*
 * Base for the friends screen that turns view model streams into overridable hooks. onViewCreated
 * gets the friends and badge view models and always observes the refresh triggers, follower
 * changes, the tab index and the refresh event. Friend info, request counts and recommend badges
 * are observed only when a subclass calls observeFriendEvents, observeRequests or
 * observeRecommends, which need onViewCreated to have run first. Tab items are built lazily by
 * getTabs and updated in place by updateTabData.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.viewmodel.BadgeViewModel;
import com.netease.bima.ui.fragment.FeatureNaviItems;
import com.netease.bima.ui.search.FriendList;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.search.ItemIndexTriple;
import com.netease.bima.ui.viewmodel.FriendsViewModel;

public class FriendsFragmentVM extends TitleFragment {
    protected FriendsViewModel friendsViewModel;
    protected BadgeViewModel badgeViewModel;

    /**
     * Subclasses post tab positions here; each value is handed to onTabSelected as an int.
     */
    protected final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();
    /**
     * Posting any value, null included, calls onRefreshRequested; getRefreshEvent exposes this
     * same object.
     */
    protected final MutableLiveData<Void> refreshEvent = new MutableLiveData<>();

    /**
     * Created on the first getTabs call and reused afterwards.
     */
    private IndexTriple[] tabs;

    protected void onFriendEvent(FriendList friends) { }

    protected final void observeFriendEvents() {
        // Each FriendList, possibly null, is forwarded to onFriendEvent.
        friendsViewModel.getFriendsInfo().observe(this, new Observer<FriendList>() {
            @Override
            public void onChanged(@Nullable FriendList list) {
                onFriendInfoChanged(list);
            }

            protected void onFriendInfoChanged(@Nullable FriendList list) {
                onFriendEvent(list);
            }
        });
    }

    protected void onRequestChanged(BadgeInfo request) { }

    protected final void observeRequests() {
        // Badge counts go to onRequestChanged, while observeRecommends uses the badge text stream
        // of the same view model.
        badgeViewModel.observeCount().observe(this, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(@Nullable BadgeInfo count) {
                onRequestBadgeChanged(count);
            }

            protected void onRequestBadgeChanged(@Nullable BadgeInfo count) {
                onRequestChanged(count);
            }
        });
    }

    protected void onRecommendChanged(BadgeInfo recommendInfo) { }

    protected final void observeRecommends() {
        badgeViewModel.observeBadgeText().observe(this, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(@Nullable BadgeInfo recommend) {
                onRecommendBadgeChanged(recommend);
            }

            protected void onRecommendBadgeChanged(@Nullable BadgeInfo recommend) {
                onRecommendChanged(recommend);
            }
        });
    }

    protected void onApplyBadgeChanged() { }

    protected void onMessageBadgeChanged() { }

    protected void onFriendsRefresh() { }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        friendsViewModel = getViewModel(FriendsViewModel.class);
        badgeViewModel = getViewModel(BadgeViewModel.class);

        friendsViewModel.getRefreshTrigger().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void value) {
                onRefreshTrigger(value);
            }

            protected void onRefreshTrigger(Void Unused) {
                onFriendsRefresh();
            }
        });

        // The badge refresh trigger maps to onApplyBadgeChanged, and follower changes map to
        // onMessageBadgeChanged.
        badgeViewModel.observeRefreshTrigger().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void value) {
                onDotChanged(value);
            }

            protected void onDotChanged(Void Unused) {
                onApplyBadgeChanged();
            }
        });

        badgeViewModel.observeFollowerChanges().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void value) {
                onRedDotChanged(value);
            }

            protected void onRedDotChanged(Void Unused) {
                onMessageBadgeChanged();
            }
        });

        tabIndex.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer index) {
                onTabIndexChanged(index);
            }

            protected void onTabIndexChanged(@Nullable Integer index) {
                onTabSelected(index);
            }
        });

        refreshEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onRefreshEvent(aVoid);
            }

            protected void onRefreshEvent(@Nullable Void v) {
                onRefreshRequested();
            }
        });
    }

    protected void onRefreshRequested() { }

    protected final MutableLiveData<Void> getRefreshEvent() {
        return refreshEvent;
    }

    protected void onTabSelected(int index) { }


    protected final IndexTriple[] getTabs() {
        if(tabs == null) {
            // Feature ids 1 to 5 are passed to FeatureNaviItems in that order.
            tabs = FeatureNaviItems.createItems(new int[]{1, 2, 3, 4, 5});
        }

        return tabs;
    }

    protected final void updateTabData(int featureId, BadgeInfo item) {
        // Does nothing until getTabs has built the array.
        if(tabs == null) { return; }

        for(IndexTriple tab : tabs) {
            // Only the first tab whose first equals featureId is considered, and the loop stops
            // there even if that tab is not an ItemIndexTriple. Example: updateTabData(3, info)
            // sets info on the tab with first == 3 and leaves the other four tabs unchanged.
            if (tab.first == featureId) {
                if(tab instanceof ItemIndexTriple) {
                    ((ItemIndexTriple) tab).item = item;
                }
                break;
            }
        }
    }
}
