/*
 * Shows a team's members in a list with a letter index beside it, in one of two modes fixed by the
 * "searchMode" argument. In list mode the full member list of the view model is observed as soon
 * as the activity is created. In search mode each keyword change drops the observers of the
 * previous query and observes a new one, and an empty keyword clears the list. Both modes pass
 * NamedQueryList results to the same adapter through observe(), and touching a letter scrolls to
 * the adapter's position for it. onCreate reads the mode before onCreateView chooses the layout
 * from it.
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
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.adapter.TeamMemberAdapter;
import com.netease.bima.ui.fragment.pick.vm.PickTeamMemberFragmentVM;
import com.netease.bima.ui.search.NamedQueryList;

import im.yixin.aacex.ui.binding.SearchViewBinding;
import im.yixin.common.widget.LetterIndexView;

/**
 * Members of the team in the request (remove, @, transfer), with a letter index; in search mode
 * the members matching the keyword.
 */
public class PickTeamMemberFragment extends PickTeamMemberFragmentVM {

    /**
     * Set once in onCreate from the arguments. Missing arguments mean list mode.
     */
    private boolean isSearchMode;
    private TeamMemberAdapter adapter;
    /**
     * Live data of the current search query, kept so the next keyword change can remove its
     * observers. It is null in list mode and while the keyword is empty.
     */
    private LiveData<NamedQueryList> searchMembers;

    public static PickTeamMemberFragment newInstance(PickBiz pickAction) {
        return newInstance(pickAction, false);
    }

    /**
     * The mode travels in the arguments Bundle next to the pick arguments, so the framework
     * restores both when it recreates the fragment.
     */
    public static PickTeamMemberFragment newInstance(PickBiz pickAction, boolean searchMode) {
        PickTeamMemberFragment fragment = new PickTeamMemberFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        args.putBoolean("searchMode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, or no "searchMode" key, this is false.
        isSearchMode = args != null && args.getBoolean("searchMode", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts must hold tool_bar, recycler_view, liv_index and hit_letter, since
        // onActivityCreated looks them all up. The search layout also needs cancel and search_view
        // inside the toolbar.
        return inflater.inflate(isSearchMode ? R.layout.fragment_pick_team_member_search : R.layout.fragment_pick_team_member,
                container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomToolbar toolbar = (CustomToolbar) getView().findViewById(R.id.tool_bar);
        if (isSearchMode) {
            toolbar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
            // The search view is bound to the keyword, then clicked in code as a user tap would,
            // straight away.
            SearchViewBinding.bind(searchView, getKeyword());
            searchView.performClick();
        } else {
            // The value is used as a string resource id. 0 leaves the title the layout gave the
            // toolbar.
            int pickTitle = getPickCount();
            if (pickTitle != 0) {
                toolbar.setTitle(getString(pickTitle));
            }
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        final LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);
        // The two modes pass different selection arguments to the same adapter type.
        adapter = isSearchMode
                ? new TeamMemberAdapter(this, getPendingSelection(), createSearchSelection())
                : new TeamMemberAdapter(this, getRefreshTrigger(), getPendingSelection());
        recyclerView.setAdapter(adapter);
        bindLetterIndex(layout);

        // Only list mode loads members here. Search mode waits for onSearchTextChanged to supply a
        // keyword.
        if (!isSearchMode) {
            observe(teamMemberViewModel.getTeamMembers(teamId));
        }
    }

    @Override
    protected void onSearchTextChanged(String keyword, boolean accumulated) {
        if (!isSearchMode) {
            return;
        }
        // The old query's observers go first, so a late result of an earlier keyword cannot
        // overwrite the list for the new one.
        if (searchMembers != null) {
            searchMembers.removeObservers(this);
            searchMembers = null;
        }
        // An empty keyword clears the list without querying, and searchMembers stays null.
        if (TextUtils.isEmpty(keyword)) {
            adapter.clear();
        } else {
            searchMembers = teamMemberViewModel.searchTeamMembers(teamId, keyword);
            observe(searchMembers);
        }
    }

    @Override
    protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickTeamMemberSearch);
    }

    private void observe(LiveData<NamedQueryList> members) {
        // Observers are bound to this fragment's lifecycle, and null lists are ignored.
        members.observe(this, new Observer<NamedQueryList>() {
            @Override
            public void onChanged(@Nullable NamedQueryList list) {
                // A search result that arrives after the keyword was cleared does not refill the list.
                if (list != null && (!isSearchMode || !TextUtils.isEmpty(getKeywordValue()))) {
                    adapter.setSectionData(list);
                }
            }
        });
    }

    private void bindLetterIndex(final LinearLayoutManager layout) {
        LetterIndexView letterIndexView = (LetterIndexView) getView().findViewById(R.id.liv_index);
        final TextView hitLetter = (TextView) getView().findViewById(R.id.hit_letter);
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                hitLetter.setVisibility(View.VISIBLE);
                hitLetter.setText(letter);
                int position = "\u2191".equals(letter) ? 0 : adapter.positionOf(letter);
                if (position >= 0) {
                    // An offset of 0 puts the letter's first item at the top edge of the list.
                    layout.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onCancel() {
                // INVISIBLE hides the letter bubble but keeps its space in the layout.
                hitLetter.setVisibility(View.INVISIBLE);
            }
        });
        letterIndexView.setLetters(R.array.letters_fun_at_abc);
    }
}
