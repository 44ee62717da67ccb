/*
 * Combines one ObjectListAdapter main part with optional header and footer parts into a single
 * HybridAdapter and exposes list operations on that main part. Each setItems and addItems call
 * updates the main part, passes the new empty state and the extra value to onStateChanged, then
 * calls notifyDataSetChanged, so subclasses can toggle their own parts before the refresh. clear
 * empties the main part and refreshes without calling onStateChanged.
 */
package com.netease.bima.ui.adapter.list;

import android.arch.core.util.Function;

import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.ui.adapter.hybrid.ObjectListAdapter;

import java.util.List;

/**
 * Holder for {@link ObjectListAdapter}.
 */
public class GenericListAdapter<T, A> extends HybridAdapter {
    private final ObjectListAdapter<T, A> delegate;

    public GenericListAdapter(ObjectListAdapter<T, A> mainHybrid, AdapterPart[] headerHybrids, AdapterPart[] footerHybrids) {
        super(merge(mainHybrid, headerHybrids, footerHybrids));
        this.delegate = mainHybrid;
    }

    /**
     * A missing main part counts as empty.
     */
    public final boolean isEmpty() {
        return (delegate == null) || delegate.isEmpty();
    }

    public final void setItems(List<T> items) {
        setItems(items, null);
    }

    /**
     * The overloads without an extra pass null for it, to both the main part and the hook.
     */
    public final void setItems(List<T> items, A append) {
        delegate.setData(items, append);
        onStateChanged(isEmpty(), append);
        notifyDataSetChanged();
    }

    public final void addItems(List<T> items) {
        addItems(items, null);
    }

    public final void addItems(List<T> items, A append) {
        delegate.appendData(items, append);
        onStateChanged(isEmpty(), append);
        notifyDataSetChanged();
    }

    public final void addItem(T item) {
        addItem(item, null);
    }

    public final void addItem(T item, A extra) {
        delegate.removeItem(item);
        onStateChanged(isEmpty(), extra);
        notifyDataSetChanged();
    }

    public final T findItem(Function<T, Boolean> function) {
        return delegate.findItem(function);
    }

    protected void onStateChanged(boolean isEmpty, A extra) {
        // sub-classes may override me
    }

    public void clear() {
        delegate.clear();
        notifyDataSetChanged();
    }
}
