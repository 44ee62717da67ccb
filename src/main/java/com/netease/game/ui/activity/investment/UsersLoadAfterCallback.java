/*
 * Turns one page of a game's investor records into the paging library's load-after result. invoke
 * casts the untyped reply and onPageLoaded forwards its rows with the next page key.
 */
package com.netease.game.ui.activity.investment;

import android.arch.paging.PageKeyedDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.game.data.model.HttpList;

final class UsersLoadAfterCallback extends Lambda implements Function1 {
    /**
     * Callback for a single loadAfter request, supplied by GameInvestUsersDataSource.
     */
    final PageKeyedDataSource.LoadCallback callback;

    UsersLoadAfterCallback(PageKeyedDataSource.LoadCallback loadCallback) {
        super(1);
        callback = loadCallback;
    }

    @Override
    public Object invoke(Object o) {
        onPageLoaded((HttpList) o);
        return Unit.INSTANCE;
    }

   public final void onPageLoaded(HttpList<GCGameUserInvestRecord> httpList) {
        Intrinsics.checkParameterIsNotNull(httpList, "it");
        // The next key is the reply's page index plus one: a reply for page 2 makes the next
        // request ask for page 3.
        callback.onResult(httpList.rows, httpList.page.pageIndex + 1);
    }
}
