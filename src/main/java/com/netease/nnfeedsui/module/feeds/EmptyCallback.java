/*
 * Shared zero-argument callback that does nothing and returns Unit; fetchAndOpen$default uses it
 * in place of onFinish when its mask selects it.
 */
package com.netease.nnfeedsui.module.feeds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyCallback extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    EmptyCallback() {
        super(0);
    }

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}
