/*
 * Binds a search box to the base class's keyword and, on each keyword change, runs searchAll on
 * searchViewModel and feeds the result into a GlobalSearchAdapter2. searchResult holds only the
 * latest query's LiveData, which is dropped before the next query starts. A tapped session is
 * forwarded to a friend; a tapped team is first picked and then forwarded.
 */
package com.netease.bima.ui.fragment.pick;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.adapter.GlobalSearchAdapter2;
import com.netease.bima.ui.fragment.pick.vm.PickSearchFragmentVM;
import com.netease.bima.ui.search.SearchParams;

import im.yixin.aacex.ui.binding.SearchViewBinding;

/**
 * Searches friends and teams by the typed keyword; a tap forwards to, or picks, the hit.
 */
public class PickSearchFragment extends PickSearchFragmentVM {

    private GlobalSearchAdapter2 adapter;

    /**
     * Null before the first non-empty keyword. After an empty keyword it still refers to the last
     * search, whose observers have already been removed.
     */
    private LiveData<SearchParams> searchResult;

    public static PickSearchFragment newInstance(PickBiz pickAction) {
        PickSearchFragment fragment = new PickSearchFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pick_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View toolbar = getView().findViewById(R.id.tool_bar);
        toolbar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
        SearchViewBinding.bind(searchView, getKeyword());
        // Clicked once on open; unlike GlobalSearchFragment, there is no argument to skip this.
        searchView.performClick();

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GlobalSearchAdapter2(getContext(), new GlobalSearchAdapter2.SearchListener() {
            @Override
            public void onSessionSelected(BaseEntry session) {
                viewModel.onForwardFriend(session);
            }

            @Override
            public void onTeamSelected(TeamItem team) {
                // onTeamPicked runs before onForwardTeam for the same team.
                viewModel.onTeamPicked(team);
                viewModel.onForwardTeam(team);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSearchTextChanged(String keyword, boolean accumulated) {
        // The previous search's observers are removed first, even when the new keyword is empty,
        // so an old result cannot reach the adapter. Typing "ab" then "abc": the "ab" LiveData
        // loses its observer before the "abc" search starts.
        if (searchResult != null) {
            searchResult.removeObservers(this);
        }
        // accumulated is not checked, so every change runs a search. An empty keyword resets the
        // adapter and starts nothing.
        if (TextUtils.isEmpty(keyword)) {
            adapter.reset();
        } else {
            // Observed with this fragment as owner, which is the same owner that
            // removeObservers(this) above relies on.
            searchResult = searchViewModel.searchAll(keyword);
            searchResult.observe(this, new Observer<SearchParams>() {
                @Override
                public void onChanged(@Nullable SearchParams params) {
                    // A result that arrives after the keyword was cleared does not refill the list.
                    if (params != null && !TextUtils.isEmpty(getKeywordValue())) {
                        adapter.applyFilter(params);
                    }
                }
            });
        }
    }

    @Override
    protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickSearch);
    }
}
