package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.core.model.SearchQuery;
import com.netease.bima.ui.activity.friend.QueryFriendActivity;
import com.netease.bima.ui.adapter.GlobalSearchAdapter;
import com.netease.bima.ui.fragment.vm.GlobalSearchFragmentVM;

import im.yixin.aacex.ui.binding.SearchViewBinding;

/**
 * Search over messages, friends, teams and the address book. Type 0 shows every group (capped) with
 * a "search the keyword" entry; a group's "more" opens the same fragment for that type alone.
 */
public class GlobalSearchFragment extends GlobalSearchFragmentVM {

    private GlobalSearchAdapter adapter;

    private LiveData<SearchQuery> suggestions;

    private Observer<SearchQuery> suggestionsObserver;

    public static GlobalSearchFragment newInstance() {
        return newInstance(0, null, false);
    }

    public static GlobalSearchFragment newInstance(int type, String text, boolean disableAutoFocus) {
        GlobalSearchFragment fragment = new GlobalSearchFragment();
        Bundle args = new Bundle();
        putSearchArguments(args, type, text, disableAutoFocus);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == 0) {
                    getActivity().finish();
                } else {
                    popBackStackNow();
                }
            }
        });
        CommonSearchView searchView = (CommonSearchView) view.findViewById(R.id.search_view);
        SearchViewBinding.bind(searchView, getSearchKeyword());
        String text = getTextArgument();
        if (!TextUtils.isEmpty(text)) {
            getSearchKeyword().setValue(text);
        }
        if (!isAutoFocusDisabled()) {
            searchView.performClick();
        }
    }

    /**
     * Each change redraws the keyword entry at once; the search itself runs on the accumulated
     * keyword. An empty keyword clears the result.
     */
    @Override
    protected void search(final String keyword, boolean accumulated) {
        if (TextUtils.isEmpty(keyword)) {
            adapter.reset();
        } else if (!accumulated) {
            adapter.search(keyword);
        } else {
            if (suggestions != null) {
                suggestions.removeObserver(suggestionsObserver);
            }
            suggestions = querySuggestions(keyword);
            suggestions.observe(this, suggestionsObserver = new Observer<SearchQuery>() {
                @Override
                public void onChanged(@Nullable SearchQuery query) {
                    // A result that arrives after the keyword changed does not replace the list.
                    if (query != null && TextUtils.equals(keyword, getSearchKeyword().getValue())) {
                        adapter.applyFilter(query);
                    }
                }
            });
        }
    }

    /**
     * "More" of one group: the activity stacks the search of that type.
     */
    @Override
    protected void searchByType(int type, String keyword) {
        getCore().publishValue("searchMore", new Pair<>(type, keyword));
    }

    /**
     * The keyword entry: look the keyword up as a phone number or id.
     */
    @Override
    protected void onSearchChanged(String keyword) {
        QueryFriendActivity.start(getContext(), keyword);
    }
}
