/*
 * Shows the feed of one user. start puts the user id under the "uid" extra, and onCreate reads it
 * back, sets up a light toolbar and places a FeedListHomePageFragment for that id into
 * R.id.content.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.statusbar.StatusBarDarkMode;
import com.netease.bima.timeline.ui.fragment.FeedListHomePageFragment;

public class DynamicActivity extends TitleActivity {

    private String userId;

    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.putExtra("uid", userId);

        intent.setClass(context, DynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        WindowUtils.setStatusBarLight(this);
        // Calls the home view model's onResume directly, once per activity creation, not from this
        // activity's own onResume.
        getDefaultViewModel().getHomeViewModel().onResume();
        // Null when the activity was launched without the "uid" extra; the null is passed on to
        // the fragment as is.
        userId = getIntent().getStringExtra("uid");
        initToolbar();
        replaceFragment(R.id.content, FeedListHomePageFragment.newInstance(userId, false));
    }


    private void initToolbar() {
        // Runs after setContentView, since the toolbar is looked up by R.id.tool_bar in that
        // layout.
        StatusBarDarkMode.setLightStatusBar(this);
        ToolbarOptions toolbarOptions = new ToolbarOptions();
        toolbarOptions.title = "圈圈";
        toolbarOptions.darkTheme = false;
        initTitleBar((BMCompatToolbar) findViewById(R.id.tool_bar), toolbarOptions);
    }
}
