/*
 * Binds an ActiveTask into the shared task row layout. The remark and achievement tips fill two
 * text views. The achievement status picks the action button's label, background and click
 * handler. Status 0 offers a chat action that logs a stat event and routes to the friend-talk deep
 * link; a coin state gets a purple button whose handler does nothing; status 1 shows a done icon
 * with no text or background. The info icon opens a confirmation dialog with the daily active task
 * rules.
 */
package com.netease.bima.coin.adapter.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.task.ActiveTask;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.stat.StatTracker;

@Deprecated
public class CoinActiveTaskViewHolder extends BaseViewHolder {
    @BindView(R.id.remark)
    public TextView remark;

    @BindView(R.id.tips)
    public TextView tips;

    @BindView(R.id.action)
    public TextView action;

    @BindView(R.id.tip_icon)
    public View tipIcon;

    @Override
    protected void onBindViewHolder(Object obj) {
        bindTask((ActiveTask) obj);
    }

    public CoinActiveTaskViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_task);
    }

    @Override
    public void findViews() {
        // ButterKnife fills the @BindView fields here, and bindTask depends on them being set.
        ButterKnife.bind(this, itemView);
    }

    protected void bindTask(final ActiveTask task) {
        remark.setText(task.getRemark());
        tips.setText(task.getAchieve().getTips());

        final ActiveTask.Achieve achieve = task.getAchieve();
        // Drops the listener from a previously bound task, since holders are reused. The status-1
        // branch and unmatched statuses set no new one, so the button stays inert for them.
        action.setOnClickListener(null);
        if (achieve.getStatus() == 0) {
            action.setText("去聊天");
            // Removes any done icon that the holder still shows from an earlier status-1 task.
            action.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            action.setBackgroundResource(R.drawable.coin_blue_solid_round_box_4);
            action.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "chat")
                            .getParams());
                    UriRouter.getInstance().route(context, "quanquan://dl/Im/FriendTalk");
                }
            });
        } else if (CoinUtils.StateChecks.isCoinState(achieve.getStatus())) {
            action.setText("领取星钻");
            action.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            action.setBackgroundResource(R.drawable.coin_purple_solid_round_box_4);
            action.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

        } else if (achieve.getStatus() == 1) {
            // For a status that matches no branch, the label, icon and background keep whatever
            // the previous bind left.
            action.setText("");
            action.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_task_done, 0, 0);
            action.setBackgroundResource(0);
        }

        // Made visible on every bind, whatever the status.
        tipIcon.setVisibility(View.VISIBLE);
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog(context, "每日活跃任务", "1、你说一句，TA说一句，视为一次来回对话\n\n2、24:00截止领取，完成任务后，会提醒你来领取",
                        R.string.sure);
            }
        });

    }
}
