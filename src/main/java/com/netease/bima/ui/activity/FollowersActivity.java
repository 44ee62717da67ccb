/*
 * Hosts the followers list. onCreate records a "fans_exp" event and shows
 * FollowersFragment.newInstance(false). Each value posted to the shared "naviSearch" LiveData
 * pushes FollowersFragment.newInstance(true) onto the back stack, so back returns to the list.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.FollowersFragment;

public class FollowersActivity extends BMActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FollowersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        trackEvent("fans_exp", "fans");
        // Observed with this activity as the lifecycle owner, so values are delivered only while
        // it is active and the observer is dropped when it is destroyed.
        getDefaultViewModel().getLiveData("naviSearch").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                addFragmentToBackStack(R.id.fragment_container,FollowersFragment.newInstance(true));
            }
        });
        replaceFragment(R.id.fragment_container, FollowersFragment.newInstance(false));
    }
}
