/*
 * Turns the first page of investment-history rows into the paging library's initial-load result.
 * invoke casts the untyped reply, and onInitialPageLoaded forwards the rows with no previous key
 * and the following page number.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.data.model.GCHistoryHttpList;

final class HistoryLoadInitialCallback extends Lambda implements Function1 {
    final PageKeyedDataSource.LoadInitialCallback callback;

    HistoryLoadInitialCallback(PageKeyedDataSource.LoadInitialCallback loadInitialCallback) {
        super(1);
        callback = loadInitialCallback;
    }

    @Override
    public Object invoke(Object o) {
        onInitialPageLoaded((GCHistoryHttpList) o);
        return Unit.INSTANCE;
    }

    public final void onInitialPageLoaded(GCHistoryHttpList<GCGameInvestHistory> gCHistoryHttpList) {
        Intrinsics.checkParameterIsNotNull(gCHistoryHttpList, "it");
        // A null previous key tells the library there is nothing before this page. The next key
        // follows the reply, so page 1 yields key 2 for the first loadAfter.
        callback.onResult(gCHistoryHttpList.rows, null, Integer.valueOf(gCHistoryHttpList.page.pageIndex + 1));
    }
}
