/*
 * Hosts the recommended-friends list, which is reached through its router path, by placing a
 * RecommendFriendsFragment into a container layout at creation.
 */
package com.netease.bima.ui.activity.friend;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.RecommendFriendsFragment;

/**
 * 功能描述:推荐好友入口
 */
@Route(path = "/Main/RecommendFriends")
public class RecommendFriendsActivity extends BMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment goes into a container view from the layout set just above, so the layout
        // must be set first.
        replaceFragment(R.id.fragment_container, RecommendFriendsFragment.newInstance());
    }
}
