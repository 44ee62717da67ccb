package com.netease.base.common.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row kind of a MultiTypeAdapter: it claims the positions it accepts, creates their holders
 * under its view type and binds them. T is the type of the adapter's item list.
 */
public abstract class ItemDelegate<T> {
    protected final int viewType;
    protected final RecyclerView.Adapter<?> adapter;

    public ItemDelegate(int viewType, RecyclerView.Adapter<?> adapter) {
        this.viewType = viewType;
        this.adapter = adapter;
    }

    public int getViewType() {
        return viewType;
    }

    public abstract boolean accepts(T items, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
