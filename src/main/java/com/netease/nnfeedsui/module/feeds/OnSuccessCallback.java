/*
 * Success handler for the news-detail request. It holds the context, source and scene from the
 * fetch call, and once an NNNewsInfo arrives it runs onFinish and then opens the item with that
 * scene through NewsClickHandler.
 */
package com.netease.nnfeedsui.module.feeds;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.netease.nnfeedsui.data.model.NNNewsInfo;

final class OnSuccessCallback extends Lambda<Unit> implements Function1<NNNewsInfo, Unit> {
    final Function0<Unit> onFinish;
    final Context context;
    final String source;
    final String scene;

    OnSuccessCallback(Function0<Unit> onFinish, Context context, String source, String scene) {
        super(1);
        this.onFinish = onFinish;
        this.context = context;
        this.source = source;
        this.scene = scene;
    }

    @Override
    public Unit invoke(NNNewsInfo newsInfo) {
        onSuccess(newsInfo);
        return Unit.INSTANCE;
    }

    public final void onSuccess(NNNewsInfo it) {
        // onFinish runs first; for NNTempActivity this calls finish() before the detail screen is
        // started from that same activity as context.
        onFinish.invoke();
        NewsClickHandler.access$openWithScene(NewsClickHandler.INSTANCE, context, it, source, scene);
    }
}
