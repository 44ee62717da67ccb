/*
 * Bundles four lists about coin tasks: daily task details, the user's task summaries, power
 * records and active tasks. The constructor stores the caller's lists without copying them, so
 * later changes to those lists show through the getters. hasUnsettledRecords looks only at the
 * user task summaries.
 */
package com.netease.bima.core.coin;

import android.support.annotation.NonNull;

import com.netease.bima.core.coin.task.ActiveTask;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;

import java.util.List;

public class CoinRecordBundle
{
    @NonNull
    private List<TaskDetail> dailyTasks;
    @NonNull
    private List<TaskSummary> userTasks;
    @NonNull
    private List<PowerRecord> powerRecords;
    @NonNull
    private List<ActiveTask> activeWorks;

    public CoinRecordBundle(
            @NonNull List<TaskDetail> dailyTasks,
            @NonNull List<TaskSummary> userTasks,
            @NonNull List<PowerRecord> powerRecords,
            @NonNull List<ActiveTask> activeWorks)
    {
        this.dailyTasks = dailyTasks;
        this.userTasks = userTasks;
        this.powerRecords = powerRecords;
        this.activeWorks = activeWorks;
    }

    @NonNull
    public List<TaskDetail> getDailyTasks()
    {
        return dailyTasks;
    }

    @NonNull
    public List<TaskSummary> getUserTasks()
    {
        return userTasks;
    }

    @NonNull
    public List<PowerRecord> getPowerRecords()
    {
        return powerRecords;
    }

    // True when at least one record is not an achieved one in pending state
    public boolean hasUnsettledRecords()
    {
        // An empty list counts as settled, so the result is false.
        if (0 == getUserTasks().size()) {
            return false;
        }
        int cnt = 0;
        for (TaskSummary record : getUserTasks()) {
            // A summary counts only when its achieve value is non-null and its reward coin passes
            // the pending check. For example, 2 such summaries out of 3 give cnt 2, which is not
            // 3, so the result is true; 3 out of 3 gives false.
            if (null != record.getAchieve() && CoinUtils.StateChecks.isPendingState(record.getRewardCoin())) {
                cnt++;
            }
        }
        return cnt != getUserTasks().size();
    }
}
