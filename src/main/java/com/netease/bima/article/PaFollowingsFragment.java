/*
 * Embeds the feeds SDK's official-accounts list once the user-info ready state turns true, and
 * reports page clicks and exposure.
 */
package com.netease.bima.article;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;

/**
 * PA订阅列表
 */

public class PaFollowingsFragment extends BMFragment {

    /**
     * Takes no arguments; the empty Bundle only sets up the arguments slot.
     */
    public static PaFollowingsFragment newInstance() {
        PaFollowingsFragment fragment = new PaFollowingsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFollowingsWhenReady();
    }

    private void loadFollowingsWhenReady() {
        // Removing earlier observers first keeps a recreated view from stacking a second ready
        // observer.
        dispatchVisible().getUserInfoViewModel2().getReadyState().removeObservers(this);
        dispatchVisible().getUserInfoViewModel2().getReadyState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean ready) {
                onReadyChanged(ready);
            }

            public void onReadyChanged(@Nullable Boolean ready) {
                if (ready) {
                    // A null from the locator, before the SDK exists, leaves the container empty
                    // until the next ready signal.
                    BMFragment bmFragment = FeedFragmentLocator.createFollowingsFragment();
                    if (bmFragment != null) {
                        replaceChildFragment(R.id.article_container, bmFragment);
                    }
                }
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a click only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            trackEvent("fol_page_clk", "follow");
        }
    }

    @Override
    protected void markVisible(boolean visible) {
        super.markVisible(visible);
        // Reported on every markVisible call, whatever the flag value.
        trackEvent("folpage_exp", "follow_page");
    }

}
