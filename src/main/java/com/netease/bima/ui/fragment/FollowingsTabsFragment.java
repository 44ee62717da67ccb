/*
 * Shows a two-tab pager, with the followings list at tab 0 and the followers list at tab 1, both
 * created with false. The indicator is linked to the pager and titled only after the adapter is
 * set.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.widget.GLIndicatorView;

/**
 * Followings and followers as two tabs of one page.
 */
public class FollowingsTabsFragment extends BMFragment {

    /**
     * Both are read in onViewCreated right after ButterKnife.bind, and nothing in this file
     * assigns them, so that bind must set them.
     */
    GLIndicatorView tabLayout;
    ViewPager viewPager;

    public static FollowingsTabsFragment newInstance() {
        FollowingsTabsFragment fragment = new FollowingsTabsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_followings_tabs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The child fragment manager makes the tab fragments belong to this fragment.
        // FragmentPagerAdapter keeps the pages it has made and calls getItem only for a position
        // it has not built yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? FollowingsFragment.newInstance(false) : FollowersFragment.newInstance(false);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Title indexes 0 and 1 match the getItem positions: 0 is followings and any other
        // position is followers.
        tabLayout.setTabTitle(0, getString(R.string.follow));
        tabLayout.setTabTitle(1, getString(R.string.feature_navi_followers));
    }
}
