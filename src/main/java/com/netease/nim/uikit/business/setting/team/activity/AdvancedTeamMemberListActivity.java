/*
 * Shows a team's members in a five-column grid, each cell opening that member's homepage when
 * tapped. onCreate sets up the adapter over the shared members list before registering any
 * observer, because every observer callback touches memberAdapter or members. Three LiveData
 * sources feed the screen: the team record supplies creatorId, the member list is sorted and
 * rebuilt into grid items, and the session change signal only redraws. The toolbar's back action
 * opens member search instead of closing, while the system back button returns RESULT_OK with
 * dataChanged to the caller.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.business.setting.team.decoration.SpacingDecoration;

import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvancedTeamMemberListActivity extends TeamActivityVM {

    /**
     * Intent key for the team id; start writes it and readExtras reads it.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    private String teamId;
    private RecyclerView recyclerView;
    private TeamMemberAdapter memberAdapter;
    /**
     * Backing list handed to the adapter; addMembers clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    private List<TeamMemberAdapter.TeamMemberItem> members;
    /**
     * Latest creator id from the team observer; null until the team arrives or when it is null, in
     * which case the sort puts nobody first.
     */
    private String creatorId;
    private boolean dataChanged = false;

    /**
     * Launches for a result; onBackPressed sets the result the caller receives under requestCode.
     */
    public static void start(Activity context, String teamId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, teamId);
        intent.setClass(context, AdvancedTeamMemberListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_team_member_grid_layout);
        readExtras();
        initToolBar();
        findRecyclerView();
        observeCreator();
        setupAdapter();
        observeMemberChanges();
        observeMembers();
    }

    private void readExtras() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra(EXTRA_ID);
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.team_member);
        options.rightIcon = R.drawable.search_icon_grey;
        initTitleBar(R.id.tool_bar, options);
    }

    private void observeMemberChanges() {
        getDefaultViewModel().getSessionRepository().getChangeSignal()
                .observe(this, new Observer<Void>() {
                    @Override
                    public void onChanged(@Nullable Void aVoid) {
                        refreshAdapterOnChange(aVoid);
                    }

                    public void refreshAdapterOnChange(@Nullable Void anObject) {
                        memberAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onTitleBack() {
        // Overridden so the toolbar's back action opens search for this team rather than finishing
        // the screen.
        TeamMemberSearchActivity.start(this, teamId);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", dataChanged);
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // it.
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    private void findRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.team_member_grid_view);
    }

    private void observeCreator() {
        getTeamInfoViewModel().getTeam(teamId)
                .observe(this, new Observer<TeamItem>() {
                    @Override
                    public void onChanged(@Nullable TeamItem teamItem) {
                        updateCreatorId(teamItem);
                    }

                    public void updateCreatorId(@Nullable TeamItem team) {
                        // Only records the id; members already shown are not re-sorted until the
                        // member list is delivered again.
                        creatorId = team != null ? team.getTeam().getCreator() : null;
                    }
                });
    }

    private void setupAdapter() {
        members = new ArrayList<>();
        // Fixed at five columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        memberAdapter = new TeamMemberAdapter(members, new ItemClickListener<TeamMemberAdapter.TeamMemberItem>() {
            @Override
            public void onClick(View view, int position, TeamMemberAdapter.TeamMemberItem item) {
                onItemClick(view, position, item);
            }

            public void onItemClick(View view, int position, TeamMemberAdapter.TeamMemberItem item) {
                // Only type 0 reacts to clicks, and addMembers creates every item as type 0.
                switch (item.getType()) {
                    case 0:
                        // The FriendSourceInfo carries the source code 2 together with this team's
                        // id.
                        BimaRouter.MainRouter.openHomepage(item.getSubtitle(), new FriendSourceInfo(2, teamId));
                        break;
                }
            }
        });
        recyclerView.addItemDecoration(new SpacingDecoration(ScreenUtil.dip2px(20.0F)));
        recyclerView.setAdapter(memberAdapter);
    }

    private void handleMembers(List<MemberItem> members) {
        // A null or empty delivery is ignored, so the grid keeps the members it showed before.
        if (members != null && !members.isEmpty()) {
            addMembers(members);
        }
    }

    private void addMembers(List<MemberItem> membersList) {
        // Sorts the delivered list in place before copying it into the adapter's list.
        sortMembers(membersList);

        members.clear();
        for (MemberItem member : membersList) {
            String name = member.getId();
            String icon = member.getName();
            String url = member.getAvatar();
            // Each item gets type 0, the team id, the member id, an empty string, the member name
            // and the avatar URL, in that order.
            members.add(new TeamMemberAdapter.TeamMemberItem(
                    0, teamId, name, "", icon, url));
        }
        refreshAdapter();

        // The title gains the member count, e.g. 12 members gives the team_member string followed
        // by "(12)".
        setTitle(String.format(getString(R.string.team_member) + "(%d)", membersList.size()));
    }

    private void sortMembers(List<MemberItem> membersList) {
        Collections.sort(membersList, new Comparator<MemberItem>() {
            @Override
            public int compare(MemberItem o1, MemberItem o2) {
                // Defaults to -1, which is what remains when o1 is the creator, placing o1 first.
                int result = -1;
                // 创建者永远排在第一位
                // 其余人员按照加入群的早晚排序
                if (!o1.getId().equals(creatorId) && !o2.getId().equals(creatorId)) {
                    // The long difference is mapped to -1, 0 or 1 rather than cast to int, which
                    // could overflow and flip the sign for large gaps.
                    long time = o1.getTeamMember().getCreateTime() - o2.getTeamMember().getCreateTime();
                    if (time == 0) {
                        result = 0;
                    } else if ( time > 0) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                } else if (!o1.getId().equals(creatorId)) {
                    // o2 is the creator here, so o1 goes after it; e.g. a member who joined before
                    // the creator still lands second.
                    result = 1;
                }
                return result;
            }
        });
    }

    private void refreshAdapter() {
        memberAdapter.notifyDataSetChanged();
    }

    private void observeMembers() {
        // Each delivery rebuilds the whole grid through handleMembers, which reads creatorId as it
        // stands at that moment.
        getDefaultViewModel().getTeamManager().teamMembersOf(teamId)
                .observe(this, new Observer<List<MemberItem>>() {
                    @Override
                    public void onChanged(@Nullable List<MemberItem> memberItems) {
                        onMembersChanged(memberItems);
                    }

                    public void onMembersChanged(@Nullable List<MemberItem> members) {
                        handleMembers(members);
                    }
                });
    }
}
