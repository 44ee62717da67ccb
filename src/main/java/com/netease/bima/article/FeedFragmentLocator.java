/*
 * Asks the feeds SDK's Router for the fragments to embed. Each factory returns null when the SDK
 * has not been initialized, and callers such as ArticleFragment then leave their container
 * unchanged.
 */
package com.netease.bima.article;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.Router;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

public class FeedFragmentLocator {

    private static Router getRouter() {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        return sdkInstance != null ? sdkInstance.getRouter() : null;
    }

    /**
     * Asks the router for the feed of the given account id.
     */
    public static BMFragment createFeedFragment(String accountId) {
        BMFragment fragment = null;
        Router manager = getRouter();
        if (manager != null) {
            fragment = manager.getFeedsFragmentByTab(accountId);
        }
        return fragment;
    }

    public static BMFragment createDefaultFeedFragment() {
        BMFragment fragment = null;
        Router manager = getRouter();
        if (manager != null) {
            fragment = manager.getFeedsFragment();
        }
        return fragment;
    }

    /**
     * Returns the router's official-accounts fragment; PaFollowingsFragment embeds it.
     */
    public static BMFragment createFollowingsFragment() {
        BMFragment fragment = null;
        Router manager = getRouter();
        if (manager != null) {
            fragment = manager.getOfficialFragment();
        }
        return fragment;
    }

    /**
     * Only the SDK's news list exposes a state provider; any other fragment, or null, gives null.
     */
    public static PermissionLiveData getStateProvider(BMFragment feedFragment) {
        if (feedFragment != null && feedFragment instanceof NNNewsFeedsFragment) {
            return ((NNNewsFeedsFragment) feedFragment).getStateProvider();
        }
        return null;
    }

}
