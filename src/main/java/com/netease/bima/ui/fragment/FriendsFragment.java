/*
 * Shows the contacts screen: a toolbar with an add action, a sectioned contact list with entry
 * tabs, and a side letter index that scrolls the list. List data and badge updates arrive through
 * callbacks from FriendsFragmentVM, which either set adapter data or reload a tab. loadTab runs
 * refreshTab at once while the fragment is resumed; otherwise it queues the type in pendingTabs
 * until onResume flushes it. Clicks on tabs and contacts open other screens and log tracking
 * events.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.appkit.util.Tracker;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.AddrBooksActivity;
import com.netease.bima.ui.activity.FollowersActivity;
import com.netease.bima.ui.activity.FollowingsActivity;
import com.netease.bima.ui.activity.GlobalSearchActivity;
import com.netease.bima.ui.activity.TeamsActivity;
import com.netease.bima.ui.activity.friend.AddFriendActivity;
import com.netease.bima.ui.activity.friend.NewFriendsActivity;
import com.netease.bima.ui.adapter.UserInfoAdapter;
import com.netease.bima.ui.fragment.vm.FriendsFragmentVM;
import com.netease.bima.ui.search.FriendList;
import com.netease.nim.uikit.business.setting.pa.activity.PaSessionInfoActivity;

import im.yixin.common.widget.LetterIndexView;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录好友
 */
public class FriendsFragment extends FriendsFragmentVM {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.liv_index)
    public LetterIndexView letterIndexView;
    @BindView(R.id.hit_letter)
    public TextView hitLetter;
    /**
     * Computed once at class load. It is used as a negative scroll offset, so a jumped-to row's
     * top sits 10dp above the list's top edge.
     */
    private static final int itemOffset = ScreenUtil.dip2px(10.0F);
    private UserInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last letter scrolled to; it starts empty, so the first letter touched always scrolls.
     */
    private String currentLetter = "";
    /**
     * Tab types requested while the fragment was not resumed, each kept once, in request order.
     */
    private final List<Integer> pendingTabs = new ArrayList<>();

    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the fragment is not yet resumed, these three loads wait in pendingTabs and run on the
        // first onResume.
        setupToolbar();
        setupList();
        loadTab(1);
        loadTab(2);
        loadTab(3);
    }

    private void setupToolbar() {
        ToolbarOptions opt = new ToolbarOptions();
        opt.title = getString(R.string.my_friend);
        opt.rightText = "添加好友";
        initTitleBar(R.id.tool_bar, opt);
        // The toolbar's right action is recolored after initTitleBar creates it; its click arrives
        // in onRightButtonClick.
        getTitleActionView().setTextColor(getResources().getColor(R.color.color_222222));
    }

    @Override
    protected void onRightButtonClick() {
        trackEvent("frd_add_clk", "friend", null, null);
        AddFriendActivity.start(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every tab load that was queued while the fragment was not resumed.
        flushPendingTabs();
    }

    @Override
    protected void onRefreshRequested() {
        trackEvent("frd_search_clk", "friend", null, null);
        // Opens global search and logs the click; it does not reload the list.
        GlobalSearchActivity.start(getContext());
    }

    private void openNewFriends() {
        NewFriendsActivity.start(getContext());
    }

    private void openAddressBook() {
        AddrBooksActivity.start(getContext(), false);
    }

    private void openTeams() {
        TeamsActivity.start(getContext());
    }

    private void openFollowings() {
        FollowingsActivity.start(getContext());
    }

    private void openFollowers() {
        FollowersActivity.start(getContext());
    }

    private void openContact(String id) {
        // Ids for which isPaAccount is true open PaSessionInfoActivity; every other id opens the
        // user's homepage. Each branch logs its own event carrying the id.
        if (friendsViewModel.isPaAccount(id)) {
            trackEvent("pubpage_profile_clk", "publicpage", null,
                    new StatTracker.Builder().put("pubpageid", id).getParams());
            PaSessionInfoActivity.start(getContext(), id);
        } else {
            trackEvent("frd_friend_clk", "friend", null,
                    new StatTracker.Builder().put("frdid", id).getParams());
            BimaRouter.MainRouter.openHomepage(id, new FriendSourceInfo(11));
        }
    }

    @Override
    protected void onFriendEvent(FriendList data) {
        adapter.setSectionData(data);
    }

    @Override
    protected void onFriendsRefresh() {
        loadTab(1);
    }

    @Override
    protected void onRequestChanged(BadgeInfo data) {
        // Stores the badge under tab type 1 and redraws the whole list; onRecommendChanged does
        // the same for type 5.
        updateTabData(1, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRecommendChanged(BadgeInfo data) {
        updateTabData(5, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onApplyBadgeChanged() {
        // Badge callbacks reload through loadTab, so they are also deferred while the fragment is
        // not resumed. Type 2 reruns observeRequests, and type 3 reruns observeRecommends.
        loadTab(2);
    }

    @Override
    protected void onMessageBadgeChanged() {
        loadTab(3);
    }

    private void setupList() {
        setupLetterIndex();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Passes the view model, refresh event, tabs and tabIndex from the base class, and routes
        // row clicks to createItemListener.
        adapter = new UserInfoAdapter(this,
                friendsViewModel, getRefreshEvent(), getTabs(), tabIndex, createItemListener());
        recyclerView.setAdapter(adapter);
        ScrollTracker.trackScrolls(recyclerView, "frd_frdlist_slide", "friend");
    }

    private void setupLetterIndex() {
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                Map<String, String> p = new HashMap<>();
                p.put("char", letter);
                trackEvent("frd_char_clk", "friend", null, p);
                // While a letter is touched, it is shown in hitLetter and the list follows it;
                // onCancel hides it again.
                hitLetter.setVisibility(View.VISIBLE);
                hitLetter.setText(letter);
                scrollToLetter(letter);
            }

            @Override
            public void onCancel() {
                hitLetter.setVisibility(View.INVISIBLE);
            }
        });
        letterIndexView.setLetters(R.array.letters_fun_at_abc);
    }

    private void scrollToLetter(final String letter) {
        // Repeated hits on the same letter are ignored, so only a change of letter scrolls the
        // list.
        if (!currentLetter.equals(letter)) {
            currentLetter = letter;
            // the arrow entry jumps back to the top of the list
            if (letter.equals("\u2191")) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                int index = adapter.positionOf(letter);
                // A position of 0 leaves the list in place. For example, if positionOf returns 12,
                // row 12 is scrolled so its top lies itemOffset above the list's top edge.
                if (index != 0) {
                    layoutManager.scrollToPositionWithOffset(index, -itemOffset);
                }
            }
        }
    }

    private void loadTab(int type) {
        // Example: a badge change while paused queues type 2. A second change before resume finds
        // type 2 already queued, so onResume runs observeRequests only once.
        if (isFragmentResumed()) {
            refreshTab(type);
        } else if (!pendingTabs.contains(type)) {
            pendingTabs.add(type);
        }
    }

    private void flushPendingTabs() {
        if (!pendingTabs.isEmpty()) {
            // Refreshes in the order queued, then empties the list so the next resume repeats
            // nothing.
            for (Integer t : pendingTabs) {
                refreshTab(t);
            }
            pendingTabs.clear();
        }
    }

    private void refreshTab(int type) {
        // Only types 1 to 3 start observers; any other value does nothing.
        if (type == 1) {
            observeFriendEvents();
        } else if (type == 2) {
            observeRequests();
        } else if (type == 3) {
            observeRecommends();
        }
    }

    @Override
    protected void onTabSelected(int type) {
        // Types 4 and 5 open their screens without logging an event, and values outside 1 to 5 are
        // ignored.
        switch (type) {
            case 1:
                openNewFriends();
                trackEvent("frd_newfriend_clk", "friend", null, null);
                break;
            case 2:
                openAddressBook();
                trackEvent("frd_contacts_clk", "friend", null, null);
                break;
            case 3:
                openTeams();
                trackEvent("frd_group_clk", "friend", null, null);
                break;
            case 4:
                openFollowings();
                break;
            case 5:
                openFollowers();
                break;
        }
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener() {
            @Override
            public void onClick(View itemView, int viewType, Object data) {
                // Only BaseEntry data opens a contact; other clicked data is ignored.
                if (data instanceof BaseEntry) {
                    openContact(((BaseEntry) data).getId());
                }
            }
        };
    }

    @Override
    protected void markVisible(boolean isVisible) {
        // Calls costTime with true here and with false in markInvisible, giving frd_time_sys a
        // pair of calls around each visible period.
        trackEvent("frd_exp", "friend", null, null);
        costTime("frd_time_sys", "friend", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("frd_time_sys", "friend", null, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the tab click only when the fragment becomes visible.
        if (isVisibleToUser) {
            Tracker.track(this, "tag_contacts_clk", "tag");
        }
    }
}
