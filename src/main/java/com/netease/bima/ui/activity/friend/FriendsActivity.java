/*
 * Hosts the contacts list: at creation it places a FriendsFragment into a plain container layout,
 * and the activity itself holds no state.
 */
package com.netease.bima.ui.activity.friend;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.FriendsFragment;

/**
 * 功能描述：通讯录 Activity
 */

@Route(path = "/Main/Contact")
public class FriendsActivity extends BMActivity {

    //region lifeCyCle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        initFragment();
    }

    private void initFragment() {
        // This runs on every onCreate and always places a new fragment instance.
        replaceFragment(R.id.fragment_container, FriendsFragment.newInstance());
    }
    //endregion
}
