/*
 * Binds a TaskSummary into the shared task row with a CoinTaskActionPanel, whose state comes from
 * the reward-coin value. That state is a to-do with the task's action title, a claim, or an
 * awarded state with the coin amount. The to-do handler logs a stat event labelled by task type
 * and opens the task's URI. The claim handler passes the fragment and task to
 * CoinTaskActionHelper. Both handlers are set once in findViews and read the task field from the
 * latest bind.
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
import com.netease.bima.coin.R;
import com.netease.bima.coin.task.CoinTaskActionHelper;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.TaskSummary;
import com.netease.bima.stat.StatTracker;

public class CoinUserTaskViewHolder extends BaseViewHolder {
    private static final String TAG = CoinUserTaskViewHolder.class.getSimpleName();

    @BindView(R.id.remark)
    public TextView remark;

    @BindView(R.id.tips)
    public TextView tips;


    private CoinTaskActionPanel rewardView;

    private BMFragment fragment;

    /**
     * Set by bindTask. The panel handlers use it without a null check, so a bind must come before
     * any click.
     */
    private TaskSummary task;

    @Override
    protected void onBindViewHolder(Object obj) {
        bindTask((TaskSummary) obj);
    }

    public CoinUserTaskViewHolder(BMFragment fragment, ViewGroup parent) {
        super(parent, R.layout.item_coin_task);
        this.fragment = fragment;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        rewardView = new CoinTaskActionPanel(itemView);
        rewardView.setTodoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type codes map to stat labels: 1 redevl, 2 timeline, 3 comment, 4 read, 5 share.
                // Any other type logs nothing.
                if (task.getType() == 2) {
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "timeline")
                            .getParams());
                } else if (task.getType() == 3) {
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "comment")
                            .getParams());
                } else if (task.getType() == 4) {
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "read")
                            .getParams());
                } else if (task.getType() == 5) {
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "share")
                            .getParams());
                } else if (task.getType() == 1){
                    StatTracker.trackEventWithCategory("task_collect_clk", "task", null, new StatTracker.Builder()
                            .put("task", "redevl")
                            .getParams());
                }
                // Routing happens for every type, after the stat branch.
                MainRouter.openSchemaParser(task.getUri());
            }
        });

        rewardView.setToAwardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the claim flow for whichever task was bound last.
                CoinTaskActionHelper.runTaskAction(fragment, task);
            }
        });

    }

    protected void bindTask(TaskSummary task) {
        this.task = task;
        remark.setText(task.getRemark());
        tips.setText(task.getAchieve().getTips());

        TaskSummary.Achieve achieve = task.getAchieve();
        // The choice runs in a fixed order; a value matching none of the three checks leaves the
        // panel in its previous state.
        if (CoinUtils.StateChecks.isEmptyState(task.getRewardCoin())) {
            rewardView.showTodo(task.getActionTitle());
        } else if (CoinUtils.StateChecks.isCoinState(task.getRewardCoin())) {
            rewardView.showToAward("领取星钻");
        } else if (CoinUtils.StateChecks.isPendingState(task.getRewardCoin())) {
            // A coin of "-1" shows the awarded state without an amount. Otherwise, for example,
            // "12" becomes "+12" with the currency suffix.
            String award = TextUtils.equals(achieve.getCoin(), "-1") ? null : String.format("+%s星钻", achieve.getCoin());
            rewardView.showAwarded(award);
        }
    }

}
