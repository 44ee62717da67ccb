/*
 * Base for the followings list: on view creation it fetches the view model, lets it observe follow
 * state against this fragment and routes keyword changes through LiveDatas.accumulate to the
 * onKeywordChanged hook. Unlike the followers base, it requests no refresh here. Subclasses write
 * keywords with getSearchKeyword and reach the "naviSearch" LiveData through getNaviSearchResult.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.FollowingInfoViewModel;

import im.yixin.aacex.LiveDatas;

public class FollowingsFragmentVM extends BMFragment {
    protected FollowingInfoViewModel followingInfoViewModel;

    private final MutableLiveData<String> searchKeyword = new MutableLiveData<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        followingInfoViewModel = getViewModel(FollowingInfoViewModel.class);
        followingInfoViewModel.observeFollowState(this);

        // Keyword values reach onKeywordChanged only through this accumulated stream.
        LiveDatas.accumulate(getContext(), searchKeyword).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onSearchKeywordChanged(s);
            }

            protected void onSearchKeywordChanged(@Nullable String s) {
                onKeywordChanged(s);
            }

        });
    }

    protected void onKeywordChanged(String keyword) {

    }

    protected final MutableLiveData<Void> getNaviSearchResult() {
        return dispatchVisible().getMutableLiveData("naviSearch");
    }

    protected final MutableLiveData<String> getSearchKeyword() {
        return searchKeyword;
    }
}
