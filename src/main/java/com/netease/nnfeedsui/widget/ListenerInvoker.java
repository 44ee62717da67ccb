/*
 * Adapts a Kotlin no-argument function to a View click listener, invoking it on each click and
 * ignoring the clicked view.
 */
package com.netease.nnfeedsui.widget;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class ListenerInvoker implements View.OnClickListener {

    final Function0 listener;

    @Override
    public final void onClick(View view) {
        this.listener.invoke();
    }

    ListenerInvoker(Function0 listener) {
        this.listener = listener;
    }
}
