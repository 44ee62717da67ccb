/*
 * Shows the team list in a single fragment container. A change to the "naviSearch" value pushes
 * the search fragment onto the back stack, and a change to "finish" closes the activity. The
 * values carried by these keys are ignored; only the fact that they changed matters.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.TeamsFragment;
import com.netease.bima.ui.fragment.TeamsSearchFragment;

/**
 * 团队列表Activity
 */
public class TeamsActivity extends BMActivity {
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TeamsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        getDefaultViewModel().getLiveData("naviSearch").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                addFragmentToBackStack(R.id.fragment_container, TeamsSearchFragment.newInstance());
            }
        });
        getDefaultViewModel().getLiveData("finish").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                finish();
            }
        });
        // The list is the base content, so going back from search returns to it.
        replaceFragment(R.id.fragment_container, TeamsFragment.newInstance());
    }
}
