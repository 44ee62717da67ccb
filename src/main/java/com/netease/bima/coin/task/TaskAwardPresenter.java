/*
 * Offers a daily coin-task award dialog while the fragment is started. observeAwards maps each
 * coin record bundle to the first matching daily task and stores it as pendingAward. start() and
 * new data both call showAwardIfNeeded, so the dialog appears once both conditions hold. The last
 * shown task id is kept in user settings, so each task is offered at most once, and the dialog's
 * claim action goes through CoinTaskActionHelper.
 */
package com.netease.bima.coin.task;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.coin.ui.CoinTaskDailyDialog;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.TaskDetail;

/**
 * @desc 帮助前台弹出领取奖励提示弹框的类
 */
public class TaskAwardPresenter {

    /**
     * Static, so it applies to every presenter; while true the dialog is skipped but the task id
     * is still recorded, so that award is not offered later.
     */
    private static boolean suppressed;
    private final BMFragment fragment;
    private TaskDetail pendingAward;
    private boolean started;
    private final Context context;
    /**
     * Called by the dialog to claim; it uses pendingAward as it stands at call time, whatever
     * actionType is passed.
     */
    private ActionStateProvider stateProvider = new ActionStateProvider() {
        @Override
        public LiveData<Boolean> loadActionState(int actionType) {
            return CoinTaskActionHelper.runTaskAction(fragment, pendingAward);
        }
    };

    public TaskAwardPresenter(BMFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
    }

    public void observeAwards(LiveData<Resource<CoinRecordBundle>> data) {
        LiveData<Resource<TaskDetail>> awards = Transformations.map(data, new Function<Resource<CoinRecordBundle>, Resource<TaskDetail>>() {
            @Override
            public Resource<TaskDetail> apply(Resource<CoinRecordBundle> resource) {
                return findAward(resource);
            }

            public Resource<TaskDetail> findAward(Resource<CoinRecordBundle> resource) {
                // On success, the first daily task passing isAchieveType wins; with none, or on
                // failure, the status is kept with null data.
                if (resource.isSuccess()) {
                    for (TaskDetail td : resource.getData().getDailyTasks()) {
                        if (CoinUtils.ActionChecks.isAchieveType(td.getRewardAmount())) {
                            return new Resource<>(resource.getStatus(), td);
                        }
                    }
                    return new Resource<>(resource.getStatus(), null);
                } else {
                    return new Resource<>(resource.getStatus(), null);
                }
            }
        });
        awards.observe(fragment, new Observer<Resource<TaskDetail>>() {
            @Override
            public void onChanged(@Nullable Resource<TaskDetail> resource) {
                onAwardChanged(resource);
            }

            public void onAwardChanged(@Nullable Resource<TaskDetail> resource) {
                if (resource != null && resource.isSuccess()) {
                    TaskDetail award = resource.getData();
                    // Needs a found task whose reward coin passes isCoinState; otherwise
                    // pendingAward keeps its previous value.
                    if (award != null && CoinUtils.StateChecks.isCoinState(award.getRewardCoin())) {
                        pendingAward = award;
                        showAwardIfNeeded();
                    }
                }
            }
        });
    }

    private void showAwardIfNeeded() {
        if (started && pendingAward != null) {
            long shownId = fragment.dispatchVisible().getUserSettings()
                    .getLong(false, "COIN_TASK_DAILY_AWARD_SHOWN");
            // With stored id 42 and pending id 42, nothing happens; with pending id 43, the dialog
            // shows (unless suppressed) and 43 is stored.
            if (pendingAward.getUserTaskId() != shownId) {
                if(!suppressed) {
                    CoinTaskDailyDialog.show(context, pendingAward.getAwardTip(), stateProvider);
                }
                fragment.dispatchVisible().getUserSettings().putLong(false, "COIN_TASK_DAILY_AWARD_SHOWN", pendingAward.getUserTaskId());
            }
        }
    }

    /**
     * An award that arrived while stopped is shown now.
     */
    public void start() {
        started = true;
        showAwardIfNeeded();
    }

    public void stop() {
        // Leaves pendingAward in place for the next start().
        started = false;
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public interface ActionStateProvider {
        LiveData<Boolean> loadActionState(int actionType);
    }

}
