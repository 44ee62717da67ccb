/*
 * Turns one page of investment-history rows into the paging library's load-after result. invoke
 * casts the untyped reply and onPageLoaded forwards its rows with the next page key.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.data.model.GCHistoryHttpList;

final class HistoryLoadAfterCallback extends Lambda implements Function1 {
    /**
     * Callback for a single loadAfter request, supplied by GameInvestHistoryDataSource.
     */
    final PageKeyedDataSource.LoadCallback callback;

    HistoryLoadAfterCallback(PageKeyedDataSource.LoadCallback loadCallback) {
        super(1);
        this.callback = loadCallback;
    }

    @Override
    public Object invoke(Object o) {
        onPageLoaded((GCHistoryHttpList) o);
        return Unit.INSTANCE;
    }

    public final void onPageLoaded(GCHistoryHttpList<GCGameInvestHistory> gCHistoryHttpList) {
        Intrinsics.checkParameterIsNotNull(gCHistoryHttpList, "it");
        // The next key is the server's page index plus one: a reply for page 3 makes the library
        // request page 4 next.
        callback.onResult(gCHistoryHttpList.rows, gCHistoryHttpList.page.pageIndex + 1);
    }
}
