/*
 * Pages through the user's investment records and loads their total yield. loadInvestItems asks
 * the server for the page after the last held record, using that record's invest id and create
 * time as the cursor. appendPage converts the result, adds it to the running items list and
 * publishes only the new page through itemsLiveData. hasMoreLiveData tells observers whether
 * another page may exist, and errors go to the inherited state LiveData as an ApiException. The
 * Companion factories hand out one shared instance per activity or fragment.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.netease.base.NNBaseViewModel;
import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ApiException;
import com.netease.nnfeedsui.data.NNBaseVOs;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNContentProfit;
import com.netease.nnfeedsui.data.model.NNMyContentInvestItem;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.fragment.NNMyContentInvestHistoryFragment;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public final class NNContentInvestHistoryViewModel extends NNBaseViewModel {

    public static final Companion Companion = new Companion();

    private final String TAG = "NNContentInvestHistoryViewModel";
    /**
     * Every record loaded so far, in arrival order, and the source of the paging cursor. It is
     * never cleared here, so repeated loads only grow it.
     */
    private final List<NNBaseVO> items = new ArrayList<>();
    private final MutableLiveData<List<NNBaseVO>> itemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMoreLiveData = new MutableLiveData<>();
    /**
     * Filter passed to the server; null and 0 both result in no filter being sent.
     */
    @Nullable
    private Integer type;
    private final MutableLiveData<NNContentProfit> profitLiveData = new MutableLiveData<>();

    public NNContentInvestHistoryViewModel() {
    }

    public final void setType(@Nullable Integer type) {
        this.type = type;
    }

    @NonNull
    public final List<NNBaseVO> getItems() {
        return items;
    }

    @NonNull
    public final MutableLiveData<List<NNBaseVO>> getItemsLiveData() {
        return itemsLiveData;
    }

    @NonNull
    public final MutableLiveData<Boolean> getHasMoreLiveData() {
        return hasMoreLiveData;
    }

    /**
     * With an empty list, or a last entry whose data is not an NNMyContentInvestItem, both cursor
     * values are null and the first page is requested. lastItemCursor is evaluated up to three
     * times here, each time from the current last item.
     */
    public final void loadInvestItems() {
        Observable<List<NNMyContentInvestItem>> call = NNServerApi.get().getUserInvestDetails(
                type == null || type == 0 ? null : type,
                lastItemCursor() == null ? null : lastItemCursor().getFirst(),
                lastItemCursor() == null ? null : lastItemCursor().getSecond(),
                FeedsConfig.feedPageSize);

        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            LogUtil2.verbose(TAG, "获取我的投资数据失败：" + it.getMessage());
            // postValue delivers the error on the main thread after this callback returns, instead
            // of dispatching it synchronously.
            getStateLiveData().postValue(ApiException.from(it));
            return Unit.INSTANCE;
        }, null, it -> {
            appendPage(CollectionsKt.toMutableList(it));
            return Unit.INSTANCE;
        }, 2, null);
    }

    /**
     * A page of at least feedPageSize items sets hasMore to true, and a shorter one sets it to
     * false. The extra NNBaseVO(5, null) is added to vos after vos was copied into items, so
     * observers see it but it never enters items or becomes the cursor. Example with a page size
     * of 10: a first page of 10 sets hasMore true and adds no extra entry. A second page of 3 sets
     * it false, items now hold 13, and the extra entry is appended.
     */
    private void appendPage(@NonNull List<NNMyContentInvestItem> page) {
        List<NNBaseVO> vos = NNBaseVOs.companion.toBaseVOs(6, CollectionsKt.toMutableList(page));
        hasMoreLiveData.setValue(page.size() >= FeedsConfig.feedPageSize);
        items.addAll(vos);
        if (needsMoreLoading(items.size())) {
            vos.add(new NNBaseVO(5, null));
        }
        itemsLiveData.setValue(CollectionsKt.toMutableList(vos));
    }

    /**
     * True only when at least a page's worth of items is held and the last page came back short.
     * hasMoreLiveData must already hold the current page's result, which appendPage sets first.
     */
    private boolean needsMoreLoading(int size) {
        return size >= FeedsConfig.feedPageSize
                && Boolean.FALSE.equals(hasMoreLiveData.getValue())
                && size != 0;
    }

    /**
     * Returns the invest id and create time of the last held record, or null when nothing is held
     * or the last entry carries other data.
     */
    @Nullable
    private Pair<Integer, Long> lastItemCursor() {
        if (items.isEmpty()) {
            return null;
        }
        Object data = CollectionsKt.last(items).getData();
        if (data != null && (data instanceof NNMyContentInvestItem)) {
            return new Pair<>(((NNMyContentInvestItem) data).getInvestId(), ((NNMyContentInvestItem) data).getCreateTime());
        }
        return null;
    }

    @NonNull
    public final MutableLiveData<NNContentProfit> getProfitLiveData() {
        return profitLiveData;
    }

    /**
     * Failure is reported the same way as for the records, and success replaces profitLiveData's
     * value.
     */
    public final void loadProfit() {
        Observable<NNContentProfit> call = NNServerApi.get().getUserYield();
        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            LogUtil2.verbose(TAG, "获取我的投资数据失败：" + it.getMessage());
            getStateLiveData().postValue(ApiException.from(it));
            return Unit.INSTANCE;
        }, null, contentProfit -> {
            profitLiveData.setValue(contentProfit);
            return Unit.INSTANCE;
        }, 2, null);
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public final NNContentInvestHistoryViewModel forActivity(@NonNull NNContentInvestHistoryActivity activity) {
            return ViewModelProviders.of(activity).get(NNContentInvestHistoryViewModel.class);
        }

        @NonNull
        public final NNContentInvestHistoryViewModel forFragment(@NonNull NNMyContentInvestHistoryFragment activity, @Nullable Integer type) {
            // type is overwritten on every call, even with null, and affects only requests made
            // afterwards.
            NNContentInvestHistoryViewModel viewModel = ViewModelProviders.of(activity).get(NNContentInvestHistoryViewModel.class);
            viewModel.setType(type);
            return viewModel;
        }
    }
}
