package com.netease.bima.core.coin;

import android.support.annotation.NonNull;

import com.netease.bima.core.coin.task.ActiveTask;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;

import java.util.List;

/**
 * Stores the four lists exactly as passed, without copying them.
 */
public class CoinRecordBundle
{
    @NonNull
    private List<TaskDetail> indices;
    @NonNull
    private List<TaskSummary> userRecords;
    @NonNull
    private List<PowerRecord> slots;
    @NonNull
    private List<ActiveTask> collectRecords;

    public CoinRecordBundle(
            @NonNull List<TaskDetail> indices,
            @NonNull List<TaskSummary> userRecords,
            @NonNull List<PowerRecord> slots,
            @NonNull List<ActiveTask> collectRecords)
    {
        this.indices = indices;
        this.userRecords = userRecords;
        this.slots = slots;
        this.collectRecords = collectRecords;
    }

    @NonNull
    public List<TaskDetail> getIndices()
    {
        return indices;
    }

    @NonNull
    public List<TaskSummary> getUserRecords()
    {
        return userRecords;
    }

    @NonNull
    public List<PowerRecord> getSlots()
    {
        return slots;
    }

    // True when at least one record is not an achieved one in pending state
    public boolean hasUnsettledRecords()
    {
        // No records means nothing to settle.
        if (0 == getUserRecords().size()) {
            return false;
        }
        int cnt = 0;
        // Counts records that have an achievement and a pending reward.
        for (TaskSummary record : getUserRecords()) {
            if (null != record.getAchieve() && CoinUtils.StateChecks.isPendingState(record.getRewardCoin())) {
                cnt++;
            }
        }
        // True when any record falls outside that group. For example, 2 of 3 counted gives true,
        // while 3 of 3 gives false.
        return cnt != getUserRecords().size();
    }
}
