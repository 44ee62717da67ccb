/*
 * Shared stateless listener that reports every long press as handled, so no other long-press
 * handling follows.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    @Override
    public final boolean onLongClick(View it) {
        return true;
    }

}
