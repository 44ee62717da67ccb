/*
 * Feeds pages of the people who invested in one game to the Android paging library from the
 * getGameAttendUsers request, keyed by the game id fixed at construction. loadInitial asks for
 * page 1 and loadAfter for the page in its key. Each reply passes through a Users callback that
 * forwards the rows with next key pageIndex + 1. Errors are logged at verbose level only, and the
 * paging callback is not called for them.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.netease.base.common.util.LogUtil2;
import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class GameInvestUsersDataSource extends PageKeyedDataSource<Integer, GCGameUserInvestRecord> {
    /**
     * Used only as the log tag for failed loads.
     */
    private final String dataSourceName;
    /**
     * Sent with every request, so one instance only ever pages through a single game's investors.
     */
    private final int gameId;

    public GameInvestUsersDataSource(int i) {
        this.gameId = i;
        this.dataSourceName = "GCGameInvestUsersDataSource";
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> loadInitialParams, LoadInitialCallback<Integer, GCGameUserInvestRecord> loadInitialCallback) {
        Intrinsics.checkParameterIsNotNull(loadInitialParams, "params");
        Intrinsics.checkParameterIsNotNull(loadInitialCallback, "callback");
        // The first request is always page 1, sized by the paging library's requested load size.
        // UsersLoadInitialCallback reports a null previous key and the next page number.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.companion.getInstance().getGameAttendUsers(this.gameId, Integer.valueOf(1), loadInitialParams.requestedLoadSize), new Function1() {
            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                LogUtil2.verbose(dataSourceName, "获取投资人数据失败：" + th.getMessage());
            }
        }, null, new UsersLoadInitialCallback(loadInitialCallback), 2, null);
    }

    @Override
    public void loadAfter(LoadParams<Integer> loadParams, LoadCallback<Integer, GCGameUserInvestRecord> loadCallback) {
        Intrinsics.checkParameterIsNotNull(loadParams, "params");
        Intrinsics.checkParameterIsNotNull(loadCallback, "callback");
        // The key comes from the previous reply: for example, a reply for page 2 makes this
        // request page 3.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.companion.getInstance().getGameAttendUsers(this.gameId, loadParams.key, loadParams.requestedLoadSize), new Function1() {
            @Override
            public Object invoke(Object o) {
                onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                LogUtil2.verbose(dataSourceName, "获取投资人数据失败：" + th.getMessage());
            }
        }, null, new UsersLoadAfterCallback(loadCallback), 2, null);
    }

    @Override
    public void loadBefore(LoadParams<Integer> loadParams, LoadCallback<Integer, GCGameUserInvestRecord> loadCallback) {
        Intrinsics.checkParameterIsNotNull(loadParams, "params");
        Intrinsics.checkParameterIsNotNull(loadCallback, "callback");
    }
}
