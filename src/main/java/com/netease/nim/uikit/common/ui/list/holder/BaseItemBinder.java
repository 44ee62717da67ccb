package com.netease.nim.uikit.common.ui.list.holder;

import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;

/**
 * Fills one row with one item. Each row gets its own binder, so a binder may keep the row's views.
 */
public abstract class BaseItemBinder<A extends BaseItemAdapter, VH extends ItemViewHolder, T> {

    protected final A adapter;

    public BaseItemBinder(A adapter) {
        this.adapter = adapter;
    }

    public abstract void bind(VH holder, T data, int position, boolean isScrolling);
}
