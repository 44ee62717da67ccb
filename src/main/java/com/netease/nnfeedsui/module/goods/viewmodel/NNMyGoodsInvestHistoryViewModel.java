/*
 * Loads the current user's product investment records in batches and publishes each batch.
 * loadHistory asks NNServerApi for feedPageSize records, passing the count already held.
 * onRecordsLoaded wraps them, appends them to records, updates hasMoreLiveData and emits the batch
 * on historyLiveData. Errors are posted to the inherited state LiveData as an ApiException.
 * Factory.obtain scopes the instance to a NNMyGoodsInvestHistoryFragment, so records accumulates
 * while that fragment's scope lives.
 */
package com.netease.nnfeedsui.module.goods.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.NNBaseViewModel;
import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ApiException;
import com.netease.nnfeedsui.data.NNBaseVOs;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistory;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistoryWrapper;
import com.netease.nnfeedsui.module.goods.activity.NNMyGoodsInvestHistoryFragment;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NNMyGoodsInvestHistoryViewModel extends NNBaseViewModel {
    private final String tag = "NNContentInvestHistoryViewModel";
    /**
     * Holds every wrapped record loaded so far. Its size is the count sent with the next request,
     * and it never holds the end marker.
     */
    private final List<NNBaseVO> records = (List)(new ArrayList());
    private final MutableLiveData<List<NNBaseVO>> historyLiveData = new MutableLiveData();
    private final MutableLiveData<Boolean> hasMoreLiveData = new MutableLiveData();

    public static final NNMyGoodsInvestHistoryViewModel.Factory factory;

    public final List<NNBaseVO> getRecords() {
        return this.records;
    }

    public final MutableLiveData<List<NNBaseVO>> getHistoryLiveData() {
        return this.historyLiveData;
    }

    public final MutableLiveData<Boolean> getHasMoreLiveData() {
        return this.hasMoreLiveData;
    }

    /**
     * A second call made before the first response arrives sends the same record count, because
     * records only grows when a response is handled.
     */
    public final void loadHistory() {
        final class ErrorCallback extends Lambda implements Function1 {
            ErrorCallback() {
                super(1);
            }

            public Object invoke(Object o) {
                this.onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // postValue may be called from any thread. The success path uses setValue, which
                // LiveData allows only on the main thread.
                NNMyGoodsInvestHistoryViewModel.this.getStateLiveData().postValue(ApiException.from(it));
                LogUtil2.verbose(NNMyGoodsInvestHistoryViewModel.this.tag, "获取我的投资数据失败：" + it.getMessage());
            }
        }
        final class HistoryCallback extends Lambda implements Function1 {
            HistoryCallback() {
                super(1);
            }

            public Object invoke(Object o) {
                this.onHistory((NNGoodsInvestHistoryWrapper) o);
                return Unit.INSTANCE;
            }

            public final void onHistory(NNGoodsInvestHistoryWrapper it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                NNMyGoodsInvestHistoryViewModel model = NNMyGoodsInvestHistoryViewModel.this;
                List<NNGoodsInvestHistory> list = it.getList();
                // A wrapper whose list is null counts as an empty batch. That sets hasMore to
                // false, and it can still add the end marker if earlier loads already reached
                // feedPageSize records.
                addRecords(model, list == null ? CollectionsKt.emptyList() : list);
            }
        }
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getMyGoodsInvestInfo$default(NNServerApi.get(),
                this.getRecordCount(),
                FeedsConfig.feedPageSize,null,4,null),
                (Function1) new ErrorCallback(), null, (Function1) new HistoryCallback(), 2, null);
    }

    /**
     * hasMore is true only for a full batch. The marker NNBaseVO(5, null) is appended to this
     * batch when canLoadMore passes; since this happens after addAll, records stays free of it.
     * Only this batch is emitted, as a fresh copy. Example with feedPageSize 20: loads of 20 and
     * then 7 leave 27 records and hasMore false, so the batch of 7 gets the marker.
     */
    private final void onRecordsLoaded(List<NNGoodsInvestHistory> data) {
        List models = NNBaseVOs.companion.toBaseVOs(3, CollectionsKt.toMutableList((Collection) data));
        this.hasMoreLiveData.setValue(data.size() >= FeedsConfig.feedPageSize);
        this.records.addAll((Collection)models);
        if (this.canLoadMore(this.records.size())) {
            models.add(new NNBaseVO(5, null));
        }

        this.historyLiveData.setValue(CollectionsKt.toMutableList((Collection) models));
    }

    /**
     * True only when at least feedPageSize records are held and hasMore is false, so a history
     * shorter than one page never gets the marker.
     */
    private final boolean canLoadMore(int dataSize) {
        return dataSize >= FeedsConfig.feedPageSize
                && Intrinsics.areEqual(this.hasMoreLiveData.getValue(), false) && dataSize != 0;
    }

    private final int getRecordCount() {
        return this.records.size();
    }

    static {
        NNMyGoodsInvestHistoryViewModel.Factory instance = new NNMyGoodsInvestHistoryViewModel.Factory((DefaultConstructorMarker)null);
        factory = instance;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Scopes to the given fragment, so each call from that fragment returns the same instance
         * along with the records it holds.
         */
        public final NNMyGoodsInvestHistoryViewModel obtain(NNMyGoodsInvestHistoryFragment activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            ViewModel viewModel = ViewModelProviders.of((Fragment) activity).get(NNMyGoodsInvestHistoryViewModel.class);
            NNMyGoodsInvestHistoryViewModel model = (NNMyGoodsInvestHistoryViewModel)viewModel;
            Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac…oryViewModel::class.java)");
            return model;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static bridge that lets the success callback reach the private onRecordsLoaded.
     */
    public static final void addRecords(NNMyGoodsInvestHistoryViewModel model,List data) {
        model.onRecordsLoaded(data);
    }
}
