/*
 * Feeds a Paging library list with investable goods fetched page by page from
 * NNServerApi.getInvestableGoods. loadInitial and loadAfter each subscribe to that request through
 * RxExtensionsKt.subscribeWithCallbacks. Each passes a toast singleton as the error handler and an
 * anonymous Function1 that hands the received page to the Paging callback. The next page key comes
 * from the page itself through lastStatusKey, so an empty page ends appending. loadBefore never
 * answers, so the list only grows forward from the initial page.
 */
package com.netease.nnfeedsui.module.goods.paging;

import kotlin.collections.CollectionsKt;
import android.arch.paging.PageKeyedDataSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.List;

public final class GoodsListDataSource extends PageKeyedDataSource<Integer, NNInvestableGoods> {
    private final String tag = "NNGoodsListDataSource";

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, NNInvestableGoods> callback) {
        // Both checks throw at once on a null argument, before any request is made.
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The trailing mask arguments select the Kotlin default values of the omitted parameters
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getInvestableGoods$default(
                NNServerApi.get(), 2,
                params.requestedLoadSize, 1, null, 8, null), InitialErrorToast.INSTANCE, null,
                new Function1<List<? extends NNInvestableGoods>, Unit>() {
                    // Casts the delivered page to the element type and forwards it; Unit is
                    // returned because the callback is a Kotlin Function1.
                    @Override
                    public Unit invoke(List<? extends NNInvestableGoods> p1) {
                        onLoaded((List<NNInvestableGoods>) p1);
                        return Unit.INSTANCE;
                    }

                    public final void onLoaded(List<NNInvestableGoods> it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // The previous key is null, so the Paging library asks for no earlier
                        // pages; the next key comes from the last item's status.
                        callback.onResult(it, null, lastStatusKey(it));
                    }
                }, 2, null);
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, NNInvestableGoods> callback) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The trailing mask arguments select the Kotlin default values of the omitted parameters
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getInvestableGoods$default(
                NNServerApi.get(), 2,
                params.requestedLoadSize, 0, null, 8, null), AfterErrorToast.INSTANCE, null,
                new Function1<List<? extends NNInvestableGoods>, Unit>() {
                    @Override
                    public Unit invoke(List<? extends NNInvestableGoods> p1) {
                        onLoaded((List<NNInvestableGoods>) p1);
                        return Unit.INSTANCE;
                    }

                    public final void onLoaded(List<NNInvestableGoods> it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // The page is delivered before load-more is tracked, so the event follows
                        // only a successful page; an empty page yields a null key and no further
                        // loadAfter call.
                        callback.onResult(it, lastStatusKey(it));
                        EventTracker.trackGoodsListLoadMore();
                    }
                }, 2, null);
    }


    /**
     * Leaves the callback uncalled, so nothing is ever prepended before the initial page.
     */
    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, NNInvestableGoods> callback) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        //No-op
    }

    /**
     * Returns null for an empty page, which ends paging. Otherwise the status of the element
     * picked by CollectionsKt.d becomes the next page key.
     */
    private final Integer lastStatusKey(List<NNInvestableGoods> list) {
        // Example: a page whose last item has status 3 gives key 3, while an empty page gives
        // null.
        if (list.isEmpty()) return null;
        else return Integer.valueOf(CollectionsKt.last(list).getStatus());
    }
}
