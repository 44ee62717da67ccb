/*
 * A shared error callback that checks the Throwable is non-null and then discards it.
 * loadRecommendAd uses it, so failed ad requests are silently ignored, with no logging and no
 * LiveData update.
 */
package com.netease.nnfeedsui.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class NoOpErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override // Function1
    public Unit invoke(Throwable th) {
        ignoreError(th);
        return Unit.INSTANCE;
    }

    public final void ignoreError(@NotNull Throwable it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }

    NoOpErrorHandler() {
        super(1);
    }
}
