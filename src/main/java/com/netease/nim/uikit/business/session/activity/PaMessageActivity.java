/*
 * Chat screen for a PA session on top of the base message activity. It supplies its own layout,
 * only album and camera input actions, and a fragment marked with the PA session type. The title
 * comes from observing the PA info for the account, and the title bar callback opens the PA's
 * session info page.
 */
package com.netease.nim.uikit.business.session.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.action.AlbumAction;
import com.netease.nim.uikit.business.session.action.CameraAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.setting.pa.activity.PaSessionInfoActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class PaMessageActivity extends BaseMessageActivity {

    /**
     * Uses the same extras and flags as the one-to-one start: "account", an optional "anchor", and
     * CLEAR_TOP with SINGLE_TOP.
     */
    public static void start(Context context, String paId, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", paId);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, PaMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAccount();
        observePaInfo();
    }

    /**
     * This empty hook does not override the base class's private initAccount; the account is
     * already read in the base onCreate.
     */
    protected void initAccount() {

    }

    @Override
    protected MessageFragment createFragment() {
        // The intent extras carry "account" and "anchor" through, with the PA type and the action
        // list added.
        Bundle extras = getIntent().getExtras();
        extras.putSerializable("type", SessionTypeEnum.PA);
        extras.putSerializable("extra_action", getActions());
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private void observePaInfo() {
        getDefaultViewModel().getContactRepository().getPaInfo(account).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTeamInfoLoaded((TeamInfo) o);
            }

            public void onTeamInfoLoaded(@Nullable TeamInfo teamInfo) {
                // A null info sets an empty title rather than keeping the previous one.
                setTitleText(teamInfo != null? teamInfo.getName() : "");
            }
        });
    }

    @Override
    public void onTitleBack() {
        PaSessionInfoActivity.start(this, account);
    }

    @Override
    protected int getToolbarIcon() {
        return R.drawable.icon_more;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_pa_message_activity;
    }

    @Override
    protected void initActions() {
        // Only album and camera are offered in this session type.
        addActions(new AlbumAction(), new CameraAction());
    }
}
