/*
 * Hosts the team member search fragment, passing it the team id received from start.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.fragment.TeamMemberSearchFragment;

public class TeamMemberSearchActivity extends BMActivity {

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamMemberSearchActivity.class);
        // The "tid" key written here must match the one read in onCreate.
        intent.putExtra("tid", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // A missing extra gives null, which is handed to the fragment as is.
        String teamId = getIntent().getStringExtra("tid");
        replaceFragment(R.id.fragment_container,
                TeamMemberSearchFragment.newInstance(teamId));
    }
}
