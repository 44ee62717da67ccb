/*
 * Searches one team's members by text. Each text change from the search view is bound into
 * queryLiveData, and every emission reruns filterMembers over the latest member snapshot. The team
 * manager's LiveData keeps that snapshot in allMembers. Matches are written into two parallel
 * lists that the adapter holds by reference, so both lists are cleared and refilled in place and
 * never replaced once the adapter exists.
 */
package com.netease.nim.uikit.business.setting.team.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.MemberItem;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.adapter.TeamMemberSearchAdapter;
import com.netease.nim.uikit.business.setting.team.search.TeamMemberSearcher;

import im.yixin.aacex.ui.binding.SearchViewBinding;
import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberSearchFragment extends BMFragment {
    /**
     * Bundle key that newInstance writes the team id under and onActivityCreated reads it back
     * from.
     */
    private static String teamIdKey = "tid";

    private RecyclerView recyclerView;

    private String teamId;

    private TeamMemberSearchAdapter adapter;

    private MutableLiveData<String> queryLiveData = new MutableLiveData<>();

    private List<MemberItem> allMembers = new ArrayList<>();

    private List<MemberItem> filteredMembers = new ArrayList<>();

    /**
     * Kept in step with filteredMembers, so index i in both lists describes the same match; it
     * stays null until setupResultList runs.
     */
    private List<TeamMemberSearcher.SearchResult> searchResults;

    /**
     * Passing the id through the arguments bundle rather than a field lets the framework restore
     * it when the fragment is recreated.
     */
    public static TeamMemberSearchFragment newInstance(String tid) {
        TeamMemberSearchFragment fragment = new TeamMemberSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(teamIdKey, tid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.nim_team_search_member_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments getArguments returns null
        // and this line throws.
        teamId = getArguments().getString(teamIdKey);
        getView().findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchInvisible();
            }
        });
        // The query observer calls filterMembers, which needs the adapter built in setupResultList.
        // LiveData only delivers to it once the fragment is started, which is after this method
        // returns, so this order is fine.
        setupSearchView();
        setupResultList();
        observeMembers();
    }

    private void setupSearchView() {
        // The binding pushes the search view's query text into queryLiveData, and the observer
        // below reacts to it.
        SearchViewBinding.bind((SearchView) getView().findViewById(R.id.search_view), queryLiveData);
        queryLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                filterMembers(new TextQuery(s));
            }
        });
    }

    private void setupResultList() {
        allMembers = new ArrayList<>();
        searchResults = new ArrayList<>();
        recyclerView = getView().findViewById(R.id.recycler_view);
        // The adapter keeps these exact list objects, so later code must clear and refill them
        // rather than assign new lists.
        adapter = new TeamMemberSearchAdapter(searchResults, filteredMembers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void observeMembers() {
        getBMViewModel().getTeamManager().teamMembersOf(teamId).observe(this, new Observer<List<MemberItem>>() {
            @Override
            public void onChanged(@Nullable List<MemberItem> memberItems) {
                // A null or empty emission keeps the previous snapshot instead of wiping it, so
                // the search never goes blank because of such an update.
                if (memberItems == null || memberItems.size() == 0){
                    return;
                }
                allMembers.clear();
                // Filtering is not rerun here, so the shown results reflect new members only when
                // the next query arrives.
                allMembers.addAll(memberItems);
            }
        });
    }

    private void filterMembers(TextQuery textQuery) {
        // Both lists are cleared together so their indices stay aligned.
        searchResults.clear();
        filteredMembers.clear();
        for(MemberItem member: allMembers){
            // A null result means no match; for example, 5 members with 2 matches leave 2 entries
            // in each list.
            TeamMemberSearcher.SearchResult item = TeamMemberSearcher.search(member, textQuery);
            if(item != null){
                searchResults.add(item);
                filteredMembers.add(member);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
