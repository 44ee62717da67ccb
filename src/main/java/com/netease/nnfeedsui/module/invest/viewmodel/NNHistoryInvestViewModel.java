/*
 * Loads the total investment yield on each call and publishes it through totalProfitLiveData,
 * telling the caller through a callback when the request is over. Companion.forActivity hands out
 * one instance per activity.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class NNHistoryInvestViewModel extends ViewModel {

    public static final Companion Companion = new Companion();

    @NonNull
    private final String TAG = "NNHistoryInvestViewModel";
    @NonNull
    private MutableLiveData<Double> totalProfitLiveData = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<Double> getTotalProfitLiveData() {
        return totalProfitLiveData;
    }

    /**
     * onFinish is invoked unconditionally on both paths, so it must not be null. On success the
     * value is set before onFinish runs, so observers already hold the new total. On failure the
     * LiveData keeps its previous value.
     */
    public final void loadTotalProfit(Function0<Unit> onFinish) {
        Observable<Double> call = NNServerApi.get().getInvestYield();
        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            onFinish.invoke();
            LogUtil2.verbose(TAG, "获取总投资收益失败:" + it.getMessage());
            return Unit.INSTANCE;
        }, null, profit -> {
            totalProfitLiveData.setValue(profit);
            onFinish.invoke();
            return Unit.INSTANCE;
        }, 2, null);

    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public final NNHistoryInvestViewModel forActivity(@NonNull FragmentActivity activity) {
            NNHistoryInvestViewModel viewModel = ViewModelProviders.of(activity).get(NNHistoryInvestViewModel.class);
            return viewModel;
        }
    }
}
