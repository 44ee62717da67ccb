/*
 * Shows a team's card (icon, name, member count) from a TeamInfo passed in the launching intent,
 * and lets the user apply to join using the QR identifier from the same intent. onCreate parses
 * the intent first and stops if no team was given. It then finds the views, wires the join button,
 * sets the title and binds the data, in that order, because binding and the click listener use the
 * views and the team. While the card is open it observes the team manager's live record for this
 * team. Once that record shows the user is a member, or a join request succeeds, the card closes
 * and opens the team chat.
 */
package com.netease.nim.uikit.business.setting.team;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.proto.model.TeamInfo;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.media.BMImageLoader;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

/**
 * 群名片
 */
@Route(path = "/Im/Card")
public class TeamCardActivity extends TitleActivity {


    private ImageView teamHead;

    private TextView teamName;

    private TextView memberCountText;

    private TextView joinButton;

    // 群信息
    private TeamInfo team;

    // 群成员数量
    private int memberCount;

    // 二维码标识
    private String qrIdentify;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up this
        // layout.
        setContentView(R.layout.nim_team_card_activity);

        // 解析 intent
        parseIntent();

        // 没有群信息时页面已关闭，不再继续初始化
        if (team == null) {
            return;
        }

        // 初始化组件
        initViews();

        // 初始化监听
        initListeners();

        // 初始化标题栏
        initToolbar();

        // 绑定群信息
        bindTeamInfo();
    }

    /**
     * 解析 intent
     */
    private void parseIntent() {
        // The "team" extra must hold a serializable TeamInfo; a missing or null extra finishes the
        // activity and leaves memberCount and qrIdentify unset.
        team = (TeamInfo) getIntent().getSerializableExtra("team");

        if (team == null) {
            finish();
            return;
        }

        // A missing "count" extra shows as 0 members; qrIdentify may be null and is passed
        // unchanged to applyJoinTeam.
        memberCount = getIntent().getIntExtra("count", 0);
        qrIdentify = getIntent().getStringExtra("qr_identify");
    }

    /**
     * 初始化各种组件
     */
    private void initViews() {
        teamHead = (ImageView) findViewById(R.id.team_head);
        teamName = (TextView) findViewById(R.id.team_name);
        memberCountText = (TextView) findViewById(R.id.member_count);
        joinButton = (TextView) findViewById(R.id.join_team);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.team_qr_code_card);
        initTitleBar(R.id.tool_bar, options);
    }

    /**
     * 绑定群信息到各 view 中
     */
    private void bindTeamInfo() {

        // 加载组件
        BMImageLoader.displayImage(teamHead, team.getIcon());
        teamName.setText(team.getName());
        // The count comes from the intent value, not from the live team record, so it does not
        // change while the card is open.
        memberCountText.setText(getString(R.string.team_member_count, memberCount));


        // 监听我是否已经加入了对应的群
        getDefaultViewModel().getTeamManager().teamById(team.getTid()).observe(this, new Observer<TeamItem>() {
            @Override
            public void onChanged(@Nullable TeamItem teamItem) {

                // A null item or a missing Team is reported as a network problem, but the card
                // stays open so the user can still press join.
                if (teamItem == null || teamItem.getTeam() == null) {
                    ToastUtil.showLongToast(TeamCardActivity.this, getString(R.string.network_is_not_available));
                    return;
                }

                Team currentTeam = teamItem.getTeam();

                // finish runs before launching the chat, so the card does not stay on the back
                // stack behind the conversation.
                if (currentTeam.isMyTeam()) {
                    // 跳转到聊天页面
                    finish();
                    TeamMessageActivity.launch(TeamCardActivity.this, currentTeam.getId(), null);
                }
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToJoin();
            }
        });
    }

    /**
     * 加入对应的群聊
     */
    private void applyToJoin() {
        // The offline check runs before any request; without a network the toast is shown and the
        // join service is never called.
        if (!NetworkUtil.isNetAvailable(this)) {
            // 没网络
            ToastUtil.showLongToast(this, getString(R.string.network_is_not_available));
            return;
        }

        // 加群
        NIMSDK.getTeamService().applyJoinTeam(team.getTid(), qrIdentify)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        // 加群成功
                        finish();
                        // The chat is opened with the id of the Team returned by the service, not
                        // the tid from the intent.
                        TeamMessageActivity.launch(TeamCardActivity.this, param.getId(), null);
                    }

                    @Override
                    public void onFailed(int code) {

                        // 加群失败
                        if (code == 801 || code == 847) {
                            // 群人数上限
                            ToastUtil.showLongToast(TeamCardActivity.this, getString(R.string.team_member_over_limit_not_join));
                        } else {
                            // 二维码已重置
                            ToastUtil.showLongToast(TeamCardActivity.this, getString(R.string.team_qr_is_reset));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // 加群异常
                        ToastUtil.showLongToast(TeamCardActivity.this, getString(R.string.network_is_not_available));
                    }
                });
    }
}
