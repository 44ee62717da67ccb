/*
 * Claims coin task rewards from the server and reports the outcome as LiveData<Boolean>. Both
 * runTaskAction overloads go through requestAward, which checks context and network, observes the
 * claim request, toasts on failure and opens a star-task dialog on success. The TaskDetail
 * overload also records the task id in user settings and, for matching reward types, clears coin
 * notifications once the claim succeeds.
 */
package com.netease.bima.coin.task;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.CoinRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.coin.R;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.session.DataRepository2;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.log.LogUtil;

import java.util.List;

/**
 * @desc 金币任务执行辅助类
 */
public class CoinTaskActionHelper {

    /**
     * Used by TaskAwardPresenter's dialog callback to claim a daily task.
     */
    public static LiveData<Boolean> runTaskAction(BMFragment fragment, TaskDetail detail) {
        // Claims as a daily task (dailyTask true).
        LiveData<Boolean> result = requestAward(fragment, detail.getUserTaskId(), true);
        if (CoinUtils.ActionChecks.isAchieveType(detail.getRewardAmount())) {
            // Records the id under the key TaskAwardPresenter reads, before the claim completes,
            // so that task's award dialog is not offered again even if the claim fails.
            fragment.dispatchVisible().getUserSettings().putLong(false, "COIN_TASK_DAILY_AWARD_SHOWN", detail.getUserTaskId());
            // Transformations.map runs only while the returned LiveData has an active observer, so
            // the clean-up below depends on the caller observing the result.
            result = Transformations.map(result, new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean input) {
                    return applyAward(input);
                }

                public Boolean applyAward(Boolean input) {
                    if (input != null && input) {
                        DataRepository2 dataRepo = fragment.dispatchVisible().getDataRepository2();
                        // Only the value this LiveData already holds is read; if it has not loaded
                        // yet, no notification is changed.
                        LiveData<List<CoinNotify>> notifies = dataRepo.observeEnabledNotifies();
                        if (notifies != null && notifies.getValue() != null && notifies.getValue().size() != 0) {
                            for (CoinNotify notify : notifies.getValue()) {
                                // Only COIN-type notifications are reset: badge cleared, disabled,
                                // then written back through the DAO.
                                if (notify.getType() == CoinMessageType.COIN) {
                                    notify.setBadge(0);
                                    notify.setEnabled(false);
                                    dataRepo.getCoinNotifyDao().insert(notify);
                                }
                            }
                        }
                    }
                    // The claim outcome passes through unchanged; the clean-up is a side effect.
                    return input;
                }
            });
        }
        return result;
    }

    /**
     * Summary tasks are claimed with dailyTask false and skip the notify clean-up.
     */
    public static LiveData<Boolean> runTaskAction(BMFragment fragment, TaskSummary summary) {
        return requestAward(fragment, summary.getUserTaskId(), false);
    }

    /**
     * 请求发送到服务端
     */
    private static LiveData<Boolean> requestAward(BMFragment fragment, long userTaskId, boolean dailyTask) {
        // Each early exit posts false; the network path posts one value for each emission of the
        // claim request.
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Context context = fragment.getContext();
        if (context != null) {
            if (NetworkUtil.getNetworkConnectionStatus(context)) {
                // Observed with the fragment as lifecycle owner, so results stop arriving once the
                // fragment is destroyed.
                fragment.dispatchVisible().getDataRepository2().claimTaskAward(userTaskId, dailyTask).observe(fragment, new Observer<Resource<Float>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Float> resource) {
                        onAwardResult(resource);
                    }

                    public void onAwardResult(@Nullable Resource<Float> resource) {
                        LogUtil.i("CoinTaskActionHelper", "领取结果:" + resource.getCode());
                        // Read before branching so the first successful claim can be told apart
                        // from later ones.
                        boolean shown = fragment.dispatchVisible().getUserSettings().
                                getBoolean(false, "COIN_TASK_INTRO_SHOWN");
                        if(!resource.isSuccess() || resource.getData() == null) {
                            result.postValue(false);
                            // Error code 10920 gets its own message; any other failure shows the
                            // generic server error.
                            ToastUtil.showToast(context, resource.getCode() == 10920 ? R.string.coin_award_error : R.string.coin_server_error);
                        } else if(resource.isSuccess()) {
                            result.postValue(true);
                            // On the first success the dialog opens with variant 2 and the intro
                            // flag is stored; every later success uses variant 3.
                            if(!shown) {
                                CoinRouter.openStarTaskDialog(2, resource.getData().floatValue());
                                fragment.dispatchVisible().getUserSettings().putBoolean(false, "COIN_TASK_INTRO_SHOWN", true);
                            } else {
                                CoinRouter.openStarTaskDialog(3, resource.getData().floatValue());
                            }
                        }
                    }
                });
            } else {
                // When offline, the claim fails at once without contacting the server.
                result.postValue(false);
                ToastUtil.showToast(context, R.string.coin_server_error);
            }
        } else {
            // With no context, the claim fails silently, with no toast.
            result.postValue(false);
        }
        return result;
    }
}
