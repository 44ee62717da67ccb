/*
 * Shows a team chat screen. launch passes the team id as "account" plus an optional anchor
 * message, and createFragment hands those extras to a TeamMessageFragment along with the session
 * type and the input actions. On every resume the activity watches the team info and, through
 * updateTeam, stores the team, forwards it to the fragment and rebuilds the title. Observers
 * registered in onCreate refresh, update or close the screen when team data changes. All these
 * callbacks use messageFragment, which is assigned only in createFragment.
 */
package com.netease.nim.uikit.business.session.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.session.TeamManager;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.action.AlbumAction;
import com.netease.nim.uikit.business.session.action.CameraAction;
import com.netease.nim.uikit.business.session.action.CardAction;
import com.netease.nim.uikit.business.session.action.LocationAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.business.setting.team.activity.AdvancedTeamInfoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.util.ToastUtil;

import java.util.List;

/**
 * Keeps the latest Team seen by updateTeam; it stays null until the first successful fetch, and
 * the list and removal handlers ignore events until then.
 */
public class TeamMessageActivity extends TeamMessageActivityVM {
    private Team team;

    private TeamMessageFragment messageFragment;

    /**
     * 启动群聊
     *
     * @param context   上下文
     * @param tid       群ID
     * @param anchor    定位的消息
     */
    public static void launch(Context context, String tid, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);

        // A null anchor is left out, so the fragment receives no "anchor" extra at all.
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }

        intent.setClass(context, TeamMessageActivity.class);
        // If an instance is already in the task, these flags clear the activities above it and
        // send it the new intent instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAccount is an empty hook here, run before the view-model observers are attached.
        initAccount();
        observeViewModels();
    }

    protected void initAccount() {

    }

    @Override
    protected MessageFragment createFragment() {
        // The extras already hold "account" and, when given, "anchor" from launch, so the fragment
        // receives them along with the two keys added here.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        arguments.putSerializable("extra_action", getActions());
        messageFragment = new TeamMessageFragment();
        messageFragment.setArguments(arguments);

        return messageFragment;
    }

    @Override
    protected int getToolbarIcon() {
        return R.drawable.icon_more;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_team_message_activity;
    }

    @Override
    protected void initActions() {
        addActions(new AlbumAction(), new CameraAction(), new LocationAction(), new CardAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
        observeTeamInfo();
    }

    @Override
    public void onTitleBack() {
        // Opening team details needs a team that the user still belongs to; any other case,
        // including no team fetched yet, only shows a toast.
        trackEvent("group_details_clk", "group");

        if (team != null && team.isMyTeam()) {
            // The request code 6 is the one onActivityResult checks, so an OK result from the
            // details screen closes this chat too.
            AdvancedTeamInfoActivity.start(this, team.getId(), 6);
        } else {
            Toast.makeText(this, R.string.team_invalid_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void observeTeamInfo() {
        getTeamInfoViewModel().getTeam(account).observe(this, new Observer<TeamItem>() {
            @Override
            public void onChanged(@Nullable TeamItem teamItem) {
                handleTeamInfo(teamItem);
            }
        });
    }

    private void handleTeamInfo(@Nullable TeamItem teamItem) {
        // A null item or an item without a Team counts as a failed fetch, which shows a toast and
        // closes the screen.
        if (teamItem == null || teamItem.getTeam() == null) {
            onFetchTeamInfoFailed();
            return;
        }

        updateTeam(teamItem.getTeam());
    }

    private void onFetchTeamInfoFailed() {
        ToastUtil.showToast(this, getString(R.string.fetch_team_info_fail));
        finish();
    }

    private void updateTeam(Team team) {
        if (team != null) {
            this.team = team;
            messageFragment.setTeam(team);

            String memberCountStr = "(" + team.getMemberCount() + ")";
            // The team name is capped so that name plus count fits 13 characters. For 25 members
            // the suffix "(25)" is 4 long, giving a cap of 9. A 12-character name becomes its
            // first 7 characters plus "...", so the title reads 10 + 4 = 14 characters.
            String teamName = team == null ? account : team.getName();

            int chatNameLengthMax = 13 - memberCountStr.length();
            if (teamName.length() > chatNameLengthMax) {
                teamName = teamName.substring(0, chatNameLengthMax - 2) + "...";
            }

            getTitleView().setText(teamName + memberCountStr);

            // For a team the user is not in, the title action is hidden, matching onTitleBack
            // refusing to open details.
            if (!team.isMyTeam()) {
                getTitleActionView().setVisibility(View.GONE);
            }

            // Validity is watched only when the repository provider is not the master.
            if (!getDefaultViewModel().getRepositoryProvider().isMaster()) {
                observeMasterState(team);
            }
        }
    }

    private void observeMasterState(Team team) {
        getDefaultViewModel().getTeamManager().isTeamValid(team.getId()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isValid) {
                handleMasterState(isValid);
            }
        });
    }

    private void handleMasterState(@Nullable Boolean isValid) {
        // Only an explicit true leaves the screen alone. Null and false both show the title
        // action, hide the send area and raise the options dialog.
        if (isValid != null && isValid) {
            return;
        }

        getTitleActionView().setVisibility(View.VISIBLE);

        messageFragment.hideSendArea();

        showTeamOptionsDialog();
    }

    private void showTeamOptionsDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(TeamMessageActivity.this);
        dialog.addTitle(getString(R.string.tips));
        dialog.addItem(0, getString(R.string.not_master_tips));
        dialog.addItem(1, getString(R.string.delete_team));
        dialog.addItem(2, getString(R.string.look_detail));

        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, Object item) {
                handleItemClick(dialog, view, position, (ActionSheetDialog.ActionItem) item);
            }
        });

        dialog.show();
    }

    /**
     * Item ids match those given in showTeamOptionsDialog. Id 0 is only a notice and falls to
     * default. Id 1 removes the recent-contact entry and the local history for this team, then
     * closes. Id 2 opens a web page and keeps the chat open.
     */
    private void handleItemClick(ActionSheetDialog dialog, View view, int position, ActionSheetDialog.ActionItem item) {
        dialog.dismiss();
        switch (item.id) {
            case 1:
                //删除该群消息
                NIMClient.getService(MsgService.class).deleteRecentContact(account, SessionTypeEnum.Team);
                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.Team);
                finish();
                break;
            case 2:
                BimaRouter.WebPageRouter.openWebPage(WebUrls.getOfficialUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code used in onTitleBack. Other results are left to the superclass.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            finish();
        }
    }


    ///////////////////////////// view models stuff /////////////////////////////
    private void observeViewModels() {
        observeTeamData();

        observeMemberChanges();
    }

    private void observeTeamData() {
        TeamManager teamManager = getDefaultViewModel().getTeamManager();

        teamManager.teams().observe(TeamMessageActivity.this, new Observer<List<Team>>() {
            @Override
            public void onChanged(@Nullable List<Team> teams) {
                handleTeams(teams);
            }
        });

        teamManager.team().observe(TeamMessageActivity.this, new Observer<Team>() {
            @Override
            public void onChanged(@Nullable Team team) {
                handleTeamRemoved(team);
            }
        });

        teamManager.teamMembers().observe(this, new Observer<List<TeamMember>>() {
            @Override
            public void onChanged(@Nullable List<TeamMember> teamMembers) {
                handleMembers(teamMembers);
            }
        });
    }

    private void handleTeams(@Nullable List<Team> teams) {
        if (this.team == null) {
            return;
        }

        // Only the entry whose id equals the current team's id is applied; later entries are not
        // checked.
        for (Team team : teams) {
            if (team.getId().equals(this.team.getId())) {
                updateTeam(team);
                return;
            }
        }
    }

    private void handleTeamRemoved(@Nullable Team team) {
        // Closes only when the removed team is the one shown; events before the first fetch are
        // ignored.
        if (team != null && this.team != null && team.getId().equals(this.team.getId())) {
            finish();
        }
    }

    /**
     * The member list itself is not used; any change just redraws the messages, as the change
     * signal does.
     */
    private void handleMembers(@Nullable List<TeamMember> teamMembers) {
        messageFragment.refreshMessageView();
    }

    private void observeMemberChanges() {
        getDefaultViewModel().getSessionRepository().getChangeSignal().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                handleChange(aVoid);
            }
        });
    }

    private void handleChange(@Nullable Void aVoid) {
        messageFragment.refreshMessageView();
    }
}
