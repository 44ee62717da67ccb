package com.netease.bima.appkit.ui.base.adpter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of HybridAdapter parts. Its views are looked up in findViews just before the first
 * bind, so a holder may still be set up (setters called after construction) before that.
 */
public abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder {

    protected final Context context;

    protected T data;

    private boolean viewsFound;

    public BaseViewHolder2(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder2(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void findViews();

    protected abstract void onBindViewHolder(T data);

    public final void bind(T data) {
        ensureViews();
        this.data = data;
        onBindViewHolder(data);
    }

    /**
     * Looks the views up once; parts that bind their holders through their own methods rely on
     * the adapter calling this first.
     */
    final void ensureViews() {
        if (!viewsFound) {
            viewsFound = true;
            findViews();
        }
    }

    /**
     * Same as bind.
     */
    public final void bindItem(T data) {
        bind(data);
    }

    public final T getData() {
        return data;
    }

    protected final <V extends View> V findViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    /**
     * Rows that return false get no click listener from their part.
     */
    public boolean isClickable() {
        return true;
    }
}
