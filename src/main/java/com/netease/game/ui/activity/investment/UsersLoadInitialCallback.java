/*
 * Turns the first page of a game's investor records into the paging library's initial-load result.
 * invoke casts the untyped reply, and onInitialPageLoaded forwards the rows with no previous key
 * and the following page number.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.game.data.model.HttpList;

final class UsersLoadInitialCallback extends Lambda implements Function1 {
    final PageKeyedDataSource.LoadInitialCallback callback;

    UsersLoadInitialCallback(PageKeyedDataSource.LoadInitialCallback loadInitialCallback) {
        super(1);
        callback = loadInitialCallback;
    }

    @Override
    public Object invoke(Object o) {
        onInitialPageLoaded((HttpList) o);
        return Unit.INSTANCE;
    }

    public final void onInitialPageLoaded(HttpList<GCGameUserInvestRecord> httpList) {
        Intrinsics.checkParameterIsNotNull(httpList, "it");
        // A null previous key means the library never asks for earlier pages. The next key comes
        // from the reply, so page 1 gives key 2 for the first loadAfter.
        callback.onResult(httpList.rows, null, Integer.valueOf(httpList.page.pageIndex + 1));
    }
}
