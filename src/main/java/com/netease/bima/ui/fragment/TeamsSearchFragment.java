/*
 * Searches the user's teams as a query changes. After the activity is created, it binds the search
 * view to the inherited search query and attaches a TeamAdapter2 with no extra search source.
 * onSearchQueryChanged empties the list for an empty query; otherwise it observes
 * teamViewModel.searchTeams for that query, replacing the previous results source. Results are
 * shown with the query wrapped in a TextQuery, and tapping a team opens its session and publishes
 * "finish" through the core.
 */
package com.netease.bima.ui.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.ui.adapter.TeamAdapter2;
import com.netease.bima.ui.fragment.vm.TeamsFragmentVM;

import im.yixin.aacex.ui.binding.SearchViewBinding;
import im.yixin.text.TextQuery;

import java.util.List;

public class TeamsSearchFragment extends TeamsFragmentVM {
    private TeamAdapter2 adapter;

    private LiveData<List<TeamItem>> searchResults;

    @BindView(R.id.search_view)
    public CommonSearchView searchView;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public static TeamsSearchFragment newInstance() {
        TeamsSearchFragment fragment = new TeamsSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teams_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSearchView();
        initRecyclerView();
    }

    private void initSearchView() {
        SearchViewBinding.bind(searchView, getSearchQuery());
        // Simulates a tap on the search view right after it is bound to the query.
        searchView.performClick();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passes null where TeamsFragment passes its navigation search result.
        adapter = new TeamAdapter2(this, teamViewModel, null, createItemListener());
        recyclerView.setAdapter(adapter);
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener2() {
            @Override
            public void onClick(View v, int pos, Object data) {
                // Clicks on anything other than a TeamItem are ignored.
                if(data instanceof TeamItem){
                    com.netease.nim.uikit.a.UiKit.startTeamSession(getContext(),((TeamItem) data).getTeamId(),null);
                    getCore().publishValue("finish",null);
                }
            }

            @Override
            public boolean onLongClick(View v, int pos, Object data) {
                return false;
            }
        };
    }

    /**
     * Uses adapter, which initRecyclerView creates; an empty or null query clears the list without
     * starting a search.
     */
    @Override
    protected void onSearchQueryChanged(String query) {
        if (TextUtils.isEmpty(query)) {
            adapter.clear();
        } else {
            observeSearchResults(query);
        }
    }

    /**
     * Each query gets a new LiveData. removeObservers drops this fragment's observers from the old
     * one, so results for an earlier query cannot overwrite those for the current one. The
     * observer captures its own query string.
     */
    private void observeSearchResults( String query) {
        if (searchResults != null) {
            searchResults.removeObservers(this);
        }
        searchResults = teamViewModel.searchTeams(query);
        searchResults.observe(this, new Observer<List<TeamItem>>() {
            @Override
            public void onChanged(@Nullable List<TeamItem> items) {
                showSearchResults(items, query);
            }
        });

    }

    private void showSearchResults(List<TeamItem> teamItems, String query) {
        adapter.setItems(teamItems, new TextQuery(query));
    }


    /**
     * Closing goes through the inherited close(); nothing here clears the current results first.
     */
    @OnClick(R.id.cancel)
    public void onCancel() {
        close();
    }

}
