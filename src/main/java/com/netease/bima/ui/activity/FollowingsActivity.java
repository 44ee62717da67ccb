/*
 * Works like the followers screen but for followed users. FollowingsFragment.newInstance(false) is
 * shown first, and any "naviSearch" value pushes FollowingsFragment.newInstance(true) onto the
 * back stack so back returns to the list. A "fol_exp" event is recorded on each creation.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.FollowingsFragment;

public class FollowingsActivity extends BMActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FollowingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        getDefaultViewModel().getLiveData("naviSearch").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Each event builds a fresh fragment instance; nothing here checks whether a
                // search page is already shown.
                addFragmentToBackStack(R.id.fragment_container,FollowingsFragment.newInstance(true));
            }
        });
        replaceFragment(R.id.fragment_container, FollowingsFragment.newInstance(false));
        trackEvent("fol_exp", "follow");
    }
}
