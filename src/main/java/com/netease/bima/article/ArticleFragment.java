/*
 * Hosts the feeds SDK's news list as a child fragment. Once the user-info ready state turns true,
 * it asks FeedFragmentLocator for a feed: the account's own feed, or the default feed when the
 * account id is empty. It also listens to the shared secondary tab state so that reselecting tab 1
 * scrolls the list to the top. Visibility hints are forwarded to the child, and page exposure and
 * viewing time are reported.
 */
package com.netease.bima.article;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.viewmodel.Home2ContentViewModel;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

public class ArticleFragment extends BMFragment {

    protected Home2ContentViewModel homeViewModel;

    /**
     * The account id travels in the "accid" argument so the fragment can be recreated by the
     * system.
     */
    public static ArticleFragment newInstance(String accountId) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accid", accountId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private PermissionLiveData stateProvider;
    private BMFragment feedFragment;
    private String accountId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        accountId = args != null ? args.getString("accid") : null;
        // Reads the activity-scoped ViewModel, so this page sees the tab positions posted by the
        // home screen.
        homeViewModel = getActivityViewModel(Home2ContentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The feed is loaded only when "accid" was passed, even if empty. Without it the container
        // stays empty and no tab observer is added.
        if (accountId != null) {
            loadFeedWhenReady();
        }
    }

    @Override
    protected void markVisible(boolean visible) {
        super.markVisible(visible);
        // Reported on every markVisible call, whatever the flag. The matching costTime stop is in
        // markInvisible below.
        trackEvent("rec_exp", "recommend");
        //起始访问时间
        costTime("rec_time_sys", "recommend", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        //终止访问时间
        costTime("rec_time_sys", "recommend", null, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (feedFragment != null) {
            // The feed child is nested, so it gets its hint only through this forwarding.
            feedFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void loadFeedWhenReady() {
        // Clears earlier ready-state observers bound to this fragment, so that reloading the view
        // does not add a duplicate one.
        dispatchVisible().getUserInfoViewModel2().getReadyState().removeObservers(this);
        dispatchVisible().getUserInfoViewModel2().getReadyState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean ready) {
                onReadyChanged(ready);
            }

            public void onReadyChanged(@Nullable Boolean ready) {
                // Each ready signal replaces the child with a new feed and updates feedFragment
                // and stateProvider. A null from the locator keeps the current child.
                if (ready) {
                    BMFragment bmFragment;
                    if (TextUtils.isEmpty(accountId)) {
                        bmFragment = FeedFragmentLocator.createDefaultFeedFragment();
                    } else {
                        bmFragment = FeedFragmentLocator.createFeedFragment(accountId);
                    }
                    if (bmFragment != null) {
                        feedFragment = bmFragment;
                        stateProvider = FeedFragmentLocator.getStateProvider(bmFragment);
                        replaceChildFragment(R.id.article_container, bmFragment);
                    }
                }
            }
        });

        homeViewModel.getSecondaryTabs().observe(this, new Observer<Home2ContentViewModel.TabPosition>() {
            @Override
            public void onChanged(@Nullable Home2ContentViewModel.TabPosition tab) {
                onTabChanged(tab);
            }

            public void onTabChanged(@Nullable Home2ContentViewModel.TabPosition tab) {
                // For example, TabPosition(prev=1, now=1) scrolls to the top, while (prev=0,
                // now=1) is a plain switch and does nothing.
                if (tab.getNow() == 1 && tab.getNow() == tab.getPrev()) {
                    refreshFeeds();
                }
            }
        });
    }

    public void refreshFeeds() {
        // Only the SDK's news list can scroll to top; any other child is left as is.
        if (feedFragment instanceof NNNewsFeedsFragment) {
            ((NNNewsFeedsFragment) feedFragment).scrollToTop();
        }
    }

}
