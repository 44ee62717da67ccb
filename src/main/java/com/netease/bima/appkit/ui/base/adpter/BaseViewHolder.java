package com.netease.bima.appkit.ui.base.adpter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the list adapters (ListAdapter, DelegateAdapter). The row's views are looked up
 * once, in findViews, when the holder is made; each bind hands the row's data to
 * onBindViewHolder.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    /**
     * The data of the last bind.
     */
    protected T data;

    /**
     * The adapter that made this holder.
     */
    private RecyclerView.Adapter ownerAdapter;

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        findViews();
    }

    public abstract void findViews();

    protected abstract void onBindViewHolder(T data);

    public final void bind(T data) {
        this.data = data;
        onBindViewHolder(data);
    }

    public final T getData() {
        return data;
    }

    protected final <V extends View> V findViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    final void setAdapter(RecyclerView.Adapter adapter) {
        this.ownerAdapter = adapter;
    }

    public final RecyclerView.Adapter getAdapter() {
        return ownerAdapter;
    }

    /**
     * true for the first row of the list.
     */
    protected final boolean isFirstItem() {
        return getAdapterPosition() == 0;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Only clickable rows get the adapter's click listeners.
     */
    public boolean isClickable() {
        return true;
    }

    /**
     * Called once the adapter has made the holder.
     */
    public void onItemCreated() {
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }
}
