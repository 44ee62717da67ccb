/*
 * Fragment base holding a search-query LiveData that subclasses write through getSearchQuery; once
 * the view exists, each new value reaches onSearchQueryChanged. It also obtains a
 * TeamInfoViewModel via getViewModel and exposes a core-held LiveData under the key naviSearch.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.TeamInfoViewModel;

public class TeamsFragmentVM extends BMFragment {


    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    protected TeamInfoViewModel teamViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        teamViewModel = getViewModel(TeamInfoViewModel.class);
        searchQuery.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                onSearchQueryChanged(result);
            }
        });
    }

    protected void onSearchQueryChanged(String result) {
    }


    /**
     * Returns the same instance every time, so a value set before onViewCreated is delivered once
     * the observer is added.
     */
    protected final MutableLiveData<String> getSearchQuery() {
        return searchQuery;
    }

    protected final MutableLiveData<Void> getNaviSearchResult() {
        return getCore().getMutableLiveData("naviSearch");
    }
}
