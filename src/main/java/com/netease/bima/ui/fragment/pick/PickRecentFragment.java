/*
 * Lists recent sessions for a pick flow. newInstance puts the pick action into the arguments.
 * onActivityCreated titles the toolbar, builds a RecentSessionAdapter whose listener routes each
 * kind of tapped row to its own view-model call, then feeds the adapter from recentViewModel.
 */
package com.netease.bima.ui.fragment.pick;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.SearchItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.adapter.RecentSessionAdapter;
import com.netease.bima.ui.fragment.pick.vm.PickRecentFragmentVM;

import java.util.List;

/**
 * Recent sessions to forward to (PickAction.Forward), under the search entry and the create-new-talk
 * navigation.
 */
public class PickRecentFragment extends PickRecentFragmentVM {

    private RecentSessionAdapter adapter;

    public static PickRecentFragment newInstance(PickBiz pickAction) {
        PickRecentFragment fragment = new PickRecentFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_recent, container, false);
    }

    /**
     * Runs after onCreateView, so getView is non-null here and the views are looked up from it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomToolbar toolbar = (CustomToolbar) getView().findViewById(R.id.tool_bar);
        // Used as a string resource id. 0 means there is none, and the toolbar keeps the title
        // from its layout.
        int pickTitle = getPickCount();
        if (pickTitle != 0) {
            toolbar.setTitle(getString(pickTitle));
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header text is pick_recent_title, passed along with the refresh trigger, filters and
        // menu action from the base class.
        adapter = new RecentSessionAdapter(getRefreshTrigger(), getRecentFilters(), getMenuAction(),
                getString(R.string.pick_recent_title), new RecentSessionAdapter.SessionListener() {
            @Override
            public void onSessionSelected(BaseEntry session) {
                viewModel.onForwardFriend(session);
            }

            @Override
            public void onTeamSelected(TeamItem team) {
                viewModel.onForwardTeam(team);
            }

            // A friend row, typed as TeamInfo, is handed to onForwardMessage.
            @Override
            public void onFriendSelected(TeamInfo friend) {
                viewModel.onForwardMessage(friend);
            }
        });
        recyclerView.setAdapter(adapter);

        // Observed with this fragment as lifecycle owner, so updates stop when it is destroyed.
        // Each emission replaces the adapter's whole list. The argument passed is
        // Integer.MAX_VALUE.
        recentViewModel.loadRecentSessions(Integer.MAX_VALUE).observe(this, new Observer<List<SearchItem>>() {
            @Override
            public void onChanged(@Nullable List<SearchItem> items) {
                adapter.setItems(items);
            }
        });
    }

    /**
     * Sets PickSearch as the search source for the base class.
     */
    @Override
    protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickSearch);
    }
}
