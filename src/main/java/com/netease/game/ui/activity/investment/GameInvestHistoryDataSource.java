/*
 * Feeds pages of the user's investment history to the Android paging library from the
 * getGameRedPacks request. loadInitial asks for page 1 and loadAfter for the page named by its
 * key. Each reply goes to a History callback that passes on the rows with the next key, pageIndex
 * + 1. Failures are only logged at verbose level, so the paging callback is not called for that
 * load. Loading backwards does nothing.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.netease.base.common.util.LogUtil2;
import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class GameInvestHistoryDataSource extends PageKeyedDataSource<Integer, GCGameInvestHistory> {

    /**
     * Used only as the log tag for failed loads.
     */
    private final String dataSourceName;

    public GameInvestHistoryDataSource() {
        this.dataSourceName = "GCGameInvesHistoryDataSource";
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> loadInitialParams, LoadInitialCallback<Integer, GCGameInvestHistory> loadInitialCallback) {
        Intrinsics.checkParameterIsNotNull(loadInitialParams, "params");
        Intrinsics.checkParameterIsNotNull(loadInitialCallback, "callback");
        // Always requests page 1, sized by the paging library's requested load size. The reply
        // goes to HistoryLoadInitialCallback, which reports no previous key.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.companion.getInstance().getGameRedPacks(Integer.valueOf(1),
                loadInitialParams.requestedLoadSize), new Function1() {
            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                LogUtil2.verbose(dataSourceName, "获取我的投资数据失败：" + th.getMessage());
            }
        }, null, new HistoryLoadInitialCallback(loadInitialCallback), 2, null);
    }

    @Override
    public void loadAfter(LoadParams<Integer> loadParams, LoadCallback<Integer, GCGameInvestHistory> loadCallback) {
        Intrinsics.checkParameterIsNotNull(loadParams, "params");
        Intrinsics.checkParameterIsNotNull(loadCallback, "callback");
        // The key is the next page number produced by the previous reply: for example, a reply
        // with pageIndex 1 leads here with key 2.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.companion.getInstance().getGameRedPacks(loadParams.key, loadParams.requestedLoadSize), new Function1() {
            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                LogUtil2.verbose(dataSourceName, "获取我的投资数据失败：" + th.getMessage());
            }
        }, null, new HistoryLoadAfterCallback(loadCallback), 2, null);
    }

    @Override
    public void loadBefore(LoadParams<Integer> loadParams, LoadCallback<Integer, GCGameInvestHistory> loadCallback) {
        Intrinsics.checkParameterIsNotNull(loadParams, "params");
        Intrinsics.checkParameterIsNotNull(loadCallback, "callback");
    }
}
