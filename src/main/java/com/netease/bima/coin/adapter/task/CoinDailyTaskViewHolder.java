/*
 * Binds a TaskDetail into the shared task row. It fills the remark and tips text and sets up a
 * CoinTaskActionPanel, whose to-do, claim or awarded state comes from the reward-coin value. An
 * info icon shows a rules dialog chosen by the task's action type. The panel's two click handlers
 * are installed once in findViews and read the task field set by the latest bindTask, so a reused
 * holder acts on whatever task it last showed. To-do clicks log a stat event for social tasks and
 * open the task's URI. Claim clicks pass the fragment and task to CoinTaskActionHelper.
 */
package com.netease.bima.coin.adapter.task;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.router.MainRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.coin.R;
import com.netease.bima.coin.task.CoinTaskActionHelper;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.stat.StatTracker;

public class CoinDailyTaskViewHolder extends BaseViewHolder {
    private static final String TAG = CoinDailyTaskViewHolder.class.getSimpleName();

    @BindView(R.id.remark)
    public TextView remark;

    @BindView(R.id.tips)
    public TextView tips;

    @BindView(R.id.tip_icon)
    public View tipIcon;

    /**
     * Built in findViews on top of the bound itemView; the panel owns the reward action views.
     */
    private CoinTaskActionPanel rewardView;

    private BMFragment fragment;

    /**
     * Null until the first bind, which is why both panel handlers check it first.
     */
    private TaskDetail task;

    /**
     * Attached to the tip icon for achieve-type tasks; it only shows a fixed explanatory dialog.
     */
    private View.OnClickListener enterPlanetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogHelper.showMessageDialog(null,
                    context,
                    "每日进入小行星",
                    "1、每日第一次点击进入小行星时奖励发放，可直接领取\n\n2、若未提醒领取，可能是因为网络等原因，需检查网络后重试",
                    R.string.sure,
                    5);
        }
    };
    /**
     * Attached to the tip icon for social-type tasks.
     */
    private View.OnClickListener activeTaskListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogHelper.showMessageDialog(null,
                    context,
                    "每日活跃任务",
                    "1、你说一句，TA说一句，视为一次来回对话\n\n2、24:00截止领取，完成任务后，会提醒你来领取",
                    R.string.sure,
                    5);
        }
    };

    public CoinDailyTaskViewHolder(BMFragment fragment, ViewGroup parent) {
        super(parent, R.layout.item_coin_task);
        this.fragment = fragment;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        // Created after ButterKnife.bind so the panel works on an itemView whose fields are
        // already resolved.
        rewardView = new CoinTaskActionPanel(itemView);
        rewardView.setTodoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null) {
                    // The action type comes from getRewardAmount, the same value bindTask uses to
                    // pick the tip icon.
                    if (CoinUtils.ActionChecks.isSocialType(task.getRewardAmount()))
                        StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                                .put("task", "chat")
                                .getParams());

                    MainRouter.openSchemaParser(task.getUri());
                }
            }
        });

        rewardView.setToAwardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task != null)
                    CoinTaskActionHelper.runTaskAction(fragment, task);
            }
        });

    }

    @Override
    protected void onBindViewHolder(Object obj) {
        bindTask((TaskDetail) obj);
    }

    protected void bindTask(TaskDetail task) {
        this.task = task;
        remark.setText(this.task.getRemark());

        TaskDetail.Achieve achieve = this.task.getAchieve();
        tips.setText(achieve.getTips());

        // Three exclusive checks on the reward-coin value. If none matches, the panel keeps the
        // state from a previous bind.
        if (CoinUtils.StateChecks.isEmptyState(this.task.getRewardCoin())) {
            rewardView.showTodo(this.task.getActionTitle());
        } else if (CoinUtils.StateChecks.isCoinState(this.task.getRewardCoin())) {
            rewardView.showToAward("领取星钻");
        } else if (CoinUtils.StateChecks.isPendingState(this.task.getRewardCoin())) {
            // A coin string of "-1" hands showAwarded null, so no amount is shown. Otherwise, for
            // example, "5" becomes "+5" followed by the currency suffix.
            String award = TextUtils.equals(achieve.getCoin(), "-1") ? null : String.format("+%s星钻", achieve.getCoin());
            rewardView.showAwarded(award);
        }


        // Starts hidden with no listener, so a reused holder loses the previous task's icon and
        // handler unless the type is social or achieve.
        int show = View.GONE;
        View.OnClickListener listener = null;
        int type = this.task.getRewardAmount();
        if (CoinUtils.ActionChecks.isSocialType(type)) {
            show = View.VISIBLE;
            listener = activeTaskListener;
        } else if (CoinUtils.ActionChecks.isAchieveType(type)) {
            show = View.VISIBLE;
            listener = enterPlanetListener;
        }
        tipIcon.setVisibility(show);
        tipIcon.setOnClickListener(listener);

    }


}
