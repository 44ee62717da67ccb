/*
 * A stateless no-argument callback that does nothing and returns Unit; its INSTANCE serves as the
 * completion handler when the recommended list is fetched.
 */
package com.netease.nnfeedsui.module.official;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 不做任何处理的完成回调
 */
final class EmptyActionSecond extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyActionSecond INSTANCE = new EmptyActionSecond();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    EmptyActionSecond() {
        super(0);
    }
}
