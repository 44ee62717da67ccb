/*
 * Error handler for the news-detail request: it runs the caller's onFinish, then has
 * NewsClickHandler log the failure and toast its message.
 */
package com.netease.nnfeedsui.module.feeds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OnErrorCallback extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final Function0<Unit> onFinish;

    OnErrorCallback(Function0<Unit> onFinish) {
        super(1);
        this.onFinish = onFinish;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        onError(throwable);
        return Unit.INSTANCE;
    }

    public final void onError(Throwable it) {
        // onFinish runs before the error is logged and shown.
        onFinish.invoke();
        NewsClickHandler.access$logError(NewsClickHandler.INSTANCE, it);
    }
}
