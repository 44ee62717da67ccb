/*
 * Backs a view pager with one page, a FeedListHomePageFragment created for the given session key,
 * and lets callers read that page's load state. startUpdate stores the pager container's view id.
 * getLoadState combines that id with the page's item id to find the already-added fragment in the
 * FragmentManager and asks it for its PermissionLiveData. getLoadState therefore returns null
 * until the pager has started an update and added the page, and also when the fragment it finds is
 * of another type.
 */
package com.netease.bima.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.timeline.ui.fragment.FeedListHomePageFragment;

/**
 * Implementation of {@link android.support.v4.app.FragmentPagerAdapter} hosting the feed list page.
 */
public class FeedPagerAdapter extends FragmentPagerAdapter {

    public FeedPagerAdapter(Context context, FragmentManager fm, String sessionKey) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.sessionKey = sessionKey;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        // Recorded for the tag lookup in getLoadState. Until the first startUpdate it stays 0, so
        // lookups find nothing.
        containerId = container.getId();
    }

    public PermissionLiveData getLoadState(int position) {
        Fragment fragment;
        // getItemId is not overridden, so FragmentPagerAdapter's default returns the position
        // itself; position 0 gives item id 0 and a tag ending in ":0".
        long itemId = getItemId(position);
        String name = makeFragmentTag(containerId, itemId);
        fragment = fragmentManager.findFragmentByTag(name);
        return fragment instanceof FeedListHomePageFragment ? ((FeedListHomePageFragment) fragment).getLoadState() : null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only position 0 produces a fragment; any other position returns null, and getCount of 1
        // keeps the pager from asking for one.
        switch (position) {
            case 0:
                fragment = FeedListHomePageFragment.newInstance(sessionKey, true);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions without a case fall through to the empty string.
        String title = "";
        Resources resources = context.getResources();
        switch (position) {
            case 0:
                title = resources.getString(R.string.dynamic_info);
                break;
            case 1:
                title = resources.getString(R.string.article);
                break;
        }
        return title;
    }

    // Same tag format FragmentPagerAdapter uses for the fragments it adds.
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private final FragmentManager fragmentManager;
    private int containerId;
    private Context context;
    private String sessionKey;
}
