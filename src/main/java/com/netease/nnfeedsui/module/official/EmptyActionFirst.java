/*
 * A stateless no-argument callback that does nothing and returns Unit; the view model passes its
 * single INSTANCE as the completion handler of the exposure query.
 */
package com.netease.nnfeedsui.module.official;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 不做任何处理的完成回调
 */
final class EmptyActionFirst extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyActionFirst INSTANCE = new EmptyActionFirst();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    EmptyActionFirst() {
        super(0);
    }
}
