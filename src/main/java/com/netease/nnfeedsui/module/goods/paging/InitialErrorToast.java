/*
 * Kotlin Function1 singleton used as the error callback of GoodsListDataSource.loadInitial: invoke
 * casts its argument to Throwable, shows that throwable's message as a toast and returns Unit.
 */
package com.netease.nnfeedsui.module.goods.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.ToastUtils;

final class InitialErrorToast extends Lambda implements Function1 {
    public static final InitialErrorToast INSTANCE = new InitialErrorToast();

    public final void showError(Throwable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        ToastUtils.showToast(it.getMessage());
    }

    InitialErrorToast() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        this.showError((Throwable)p1);
        return Unit.INSTANCE;
    }
}
