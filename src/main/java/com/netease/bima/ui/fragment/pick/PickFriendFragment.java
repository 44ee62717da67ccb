/*
 * Shows a pickable friend list grouped in sections, with a letter index on the side that scrolls
 * the list. The list comes either from the view model's full friend list or from the results for a
 * search keyword. Unlike the paged pickers, it has no load state and no load-more: each FriendList
 * emission replaces the adapter's section data through applyFriends. The letter-index listener
 * keeps lastLetter, so touching the same letter again does not scroll a second time.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.adapter.FriendInfoAdapter;
import com.netease.bima.ui.fragment.pick.vm.PickFriendFragmentVM;
import com.netease.bima.ui.search.FriendList;

import im.yixin.aacex.ui.binding.SearchViewBinding;
import im.yixin.common.widget.LetterIndexView;
import im.yixin.util.sys.ScreenUtil;

public class PickFriendFragment extends PickFriendFragmentVM {
    /**
     * Computed once from the screen density when the class loads. It is used as a negative scroll
     * offset, so the item jumped to sits hitOffset pixels above the list's top edge.
     */
    private static final int hitOffset = ScreenUtil.dip2px(10.0F);

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.liv_index)
    public LetterIndexView letterIndexView;
    @BindView(R.id.hit_letter)
    public TextView hitLetter;
    @BindView(R.id.tool_bar)
    public CustomToolbar toolbar;

    public static PickFriendFragment newInstance(PickBiz pickAction) {
        return newInstance(pickAction, false);
    }

    public static PickFriendFragment newInstance(PickBiz pickAction, boolean searchMode) {
        PickFriendFragment fragment = new PickFriendFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        args.putBoolean("searchMode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isSearchMode;
    /**
     * Starts empty, so the first letter touched always scrolls.
     */
    private String lastLetter = "";
    private FriendInfoAdapter friendAdapter;
    /**
     * The LiveData of the current search; kept so that its observers can be removed when the next
     * keyword arrives.
     */
    private LiveData<FriendList> searchData;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // With no arguments the fragment runs in normal mode.
        this.isSearchMode = args != null && args.getBoolean("searchMode", false);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Both layouts must hold the views required by the bindings, including the letter index
        // and the hit-letter label.
        return inflater
                .inflate(isSearchMode ? R.layout.fragment_pick_friend_search : R.layout.fragment_pick_friend,
                        container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isSearchMode) {
            initSearchView();
        }

        LinearLayoutManager layout = setupAdapter(recyclerView);

        // The letter index is wired in search mode as well.
        bindLetterIndex(layout);

        if (!isSearchMode) {
            int pickTitle = getPickCount();
            // getPickCount gives a string resource id; 0 leaves the title alone.
            if (pickTitle != 0) {
                toolbar.setTitle(getString(pickTitle));
            }
        }

        if (!isSearchMode) {
            // Search mode observes nothing until a keyword arrives through onSearchTextChanged.
            observeFriends();
        }
    }

    /**
     * An empty keyword only clears the adapter. Any other keyword starts a new search that
     * replaces the previous one, and submit is not read.
     */
    @Override protected void onSearchTextChanged(String keyword, boolean submit) {
        if (TextUtils.isEmpty(keyword)) {
            friendAdapter.clear();
        }
        else {
            observeSearch(keyword);
        }
    }

    @Override protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickFriendSearch);
    }

    private void initSearchView() {
        // Both views are searched for inside the toolbar, so the search layout's toolbar must
        // contain them.
        View cancel = toolbar.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRefresh();
            }
        });
        CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
        SearchViewBinding.bind(searchView, getKeyword());
        // auto focus
        searchView.performClick();
    }

    private LinearLayoutManager setupAdapter(RecyclerView recyclerView) {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);

        // The two constructors differ: the normal list gets a refresh trigger, filters and menu
        // action, and search mode gets a search selection.
        if (!isSearchMode) {
            friendAdapter = new FriendInfoAdapter(this, friendViewModel, getRefreshTrigger(),
                    getFriendFilters(), getMenuAction(), getPendingSelection());
        }
        else {
            friendAdapter = new FriendInfoAdapter(this, friendViewModel, getPendingSelection(),
                    createSearchSelection());
        }

        recyclerView.setAdapter(friendAdapter);
        return layout;
    }

    private void bindLetterIndex(final LinearLayoutManager layout) {
        letterIndexView.setOnTouchingLetterChangedListener(
                new LetterIndexView.OnTouchingLetterChangedListener() {
                    @Override public void onHit(String letter) {
                        hitLetter.setVisibility(View.VISIBLE);
                        hitLetter.setText(letter);
                        // Touching the same letter again only refreshes the label.
                        if (!lastLetter.equals(letter)) {
                            lastLetter = letter;
                            if (letter.equals("\u2191")) {
                                layout.scrollToPositionWithOffset(0, 0);
                            }
                            else {
                                int position = friendAdapter.positionOf(letter);
                                // A position of 0 is not scrolled to, so a section at the list's
                                // start is not reached from its letter.
                                if (position != 0) {
                                    layout.scrollToPositionWithOffset(position, -PickFriendFragment.hitOffset);
                                }
                            }
                        }
                    }

                    @Override public void onCancel() {
                        // INVISIBLE keeps the label's space in the layout.
                        hitLetter.setVisibility(View.INVISIBLE);
                    }
                });
        // The letters come from a string-array resource and are set after the listener is in
        // place.
        letterIndexView.setLetters(R.array.letters_fun_at_abc);
    }

    private void observeFriends() {
        // Each emission of the full list replaces the sections, so later changes from the view
        // model show without a reload.
        friendViewModel.getFriends().observe(this, new Observer<FriendList>() {
            @Override public void onChanged(@Nullable FriendList friendList) {
                handleFriends(friendList);
            }

            public void handleFriends(@Nullable FriendList friendList) {
                applyFriends(friendList);
            }
        });
    }

    private void observeSearch(String keyword) {
        // Removes the fragment's observers from the previous search, so results for an older
        // keyword no longer reach the adapter.
        if (searchData != null) {
            searchData.removeObservers(this);
        }
        searchData = friendViewModel.searchFriends(keyword);
        searchData.observe(this, new Observer<FriendList>() {
            @Override public void onChanged(@Nullable FriendList friendList) {
                handleSearch(friendList);
            }

            public void handleSearch(@Nullable FriendList friendList) {
                // A result that arrives after the keyword was cleared is dropped, so it cannot
                // refill the list that onSearchTextChanged just emptied.
                if (!TextUtils.isEmpty(getKeywordValue())) {
                    applyFriends(friendList);
                }
            }
        });
    }

    private void applyFriends(FriendList friendList) {
        // Replaces all section data at once. The nullable FriendList from the observers is passed
        // on unchanged.
        friendAdapter.setSectionData(friendList);
    }
}
