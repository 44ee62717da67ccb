/*
 * A single shared Kotlin function object taking no arguments; calling it does nothing and returns
 * Unit, so it can fill a required completion callback.
 */
package com.netease.nnfeedsui.report;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyAction extends Lambda implements Function0 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public final Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    EmptyAction() {
        super(0);
    }
}
