/*
 * Lists the user's teams for a pick flow. newInstance stores the pick action in the arguments.
 * onActivityCreated titles the toolbar, builds a TeamAdapter2 on teamViewModel and fills it from
 * getTeamMembers. A tap on a team row goes to onTeamSelected from the base class.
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
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.adapter.TeamAdapter2;
import com.netease.bima.ui.fragment.pick.vm.PickTeamFragmentVM;

import java.util.List;

/**
 * The user's teams; a tap picks the team (PickAction.PickTeam).
 */
public class PickTeamFragment extends PickTeamFragmentVM {

    private TeamAdapter2 adapter;

    public static PickTeamFragment newInstance(PickBiz pickAction) {
        PickTeamFragment fragment = new PickTeamFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_team, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomToolbar toolbar = (CustomToolbar) getView().findViewById(R.id.tool_bar);
        // A string resource id; 0 leaves the toolbar's layout title in place.
        int pickTitle = getPickCount();
        if (pickTitle != 0) {
            toolbar.setTitle(getString(pickTitle));
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment and teamViewModel directly, besides the refresh trigger
        // and the click listener.
        adapter = new TeamAdapter2(this, teamViewModel, getRefreshTrigger(), new ItemClickListener2() {
            @Override
            public void onClick(View v, int pos, Object data) {
                // Rows whose data is not a TeamItem are ignored, so only team rows reach
                // onTeamSelected.
                if (data instanceof TeamItem) {
                    onTeamSelected((TeamItem) data);
                }
            }

            @Override
            public boolean onLongClick(View v, int pos, Object data) {
                // Returning false leaves the long press unconsumed, for any other handler to take.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // Each emission replaces the whole list, and the observer is tied to this fragment's
        // lifecycle.
        teamViewModel.getTeamMembers().observe(this, new Observer<List<TeamItem>>() {
            @Override
            public void onChanged(@Nullable List<TeamItem> teams) {
                adapter.setItems(teams);
            }
        });
    }

    /**
     * The search source is PickSearch, as in the other pick fragments.
     */
    @Override
    protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickSearch);
    }
}
