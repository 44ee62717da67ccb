/*
 * Binds a PowerRecord into the shared task row and a CoinTaskActionPanel. In the empty coin state
 * it shows a to-do with a reward amount of quota times getEng. The to-do button and the whole row
 * then log a stat event and route to the record's URI. In the pending state the same amount is
 * shown as awarded. Any other state leaves the panel as it was.
 */
package com.netease.bima.coin.adapter.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.stat.StatTracker;

public class CoinPowerTaskViewHolder extends BaseViewHolder {
    @BindView(R.id.remark)
    public TextView remark;

    @BindView(R.id.tips)
    public TextView tips;



    private CoinTaskActionPanel rewardView;

    private PowerRecord task;

    /**
     * Reads the task field at click time and uses its URI both as the stat label and as the route
     * target.
     */
    private View.OnClickListener taskListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatTracker.trackEventWithCategory("task_all_clk", "task", null, new StatTracker.Builder()
                    .put("task", task.getUri())
                    .getParams());
            UriRouter.getInstance().route(context, task.getUri());
        }
    };

    @Override
    protected void onBindViewHolder(Object obj) {

        bindTask((PowerRecord) obj);
    }

    public CoinPowerTaskViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_task);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        rewardView = new CoinTaskActionPanel(itemView);

        // Installed once here; the whole-row click is set per bind in bindTask instead.
        rewardView.setTodoClickListener(taskListener);
    }


    protected void bindTask(PowerRecord task) {
        this.task = task;

        remark.setText(task.getRemark());
        tips.setText(task.getAchieve().getTips());
        // Cleared first, so a reused row loses the click handler of an earlier empty-state record.
        itemView.setOnClickListener(null);
        if (CoinUtils.StateChecks.isEmptyState(task.getCoin())) {
            // Example: quota 3 and getEng 10 give "+30" followed by the unit suffix. The %d format
            // needs the product to be an integral type.
            rewardView.showTodo(String.format("+%d引力", task.getAchieve().getQuota() * task.getAchieve().getEng()));
            itemView.setOnClickListener(taskListener);
        } else if (CoinUtils.StateChecks.isPendingState(task.getCoin())) {
            rewardView.showAwarded(String.format("+%d引力", task.getAchieve().getQuota() * task.getAchieve().getEng()));
        }
    }
}
