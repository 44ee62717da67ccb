/*
 * Supplies a base for list-backed parts whose rows all share view type 0. It holds a list of items
 * and one extra value that is passed to every bind. Subclasses supply the holder factory and the
 * typed bind. Data is replaced with setData, extended with appendData, or dropped with clear.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.arch.core.util.Function;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;

import java.util.List;

public abstract class ObjectListAdapter<T, A> extends AdapterPart<T> {

    protected List<T> items;
    protected A extra;

    public ObjectListAdapter(ItemClickListener2 clickListener) {
        super(clickListener);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change what this part shows.
     */
    public final void setData(List<T> list, A extra) {
        items = list;
        this.extra = extra;
    }

    /**
     * When items are already held, the new entries are added into the held list, which is the list
     * first given to setData or appendData. When nothing is held, the new list is adopted as is.
     */
    public final void appendData(List<T> list, A extra) {
        if (items == null) {
            items = list;
        } else {
            items.addAll(list);
        }
        this.extra = extra;
    }

    /**
     * Only the items are dropped, and the extra value is kept.
     */
    public final void clear() {
        items = null;
    }

    public final void removeItem(T t) {
        // Needs items to be set. After clear, items is null and this call fails.
        items.remove(t);
    }

    /**
     * Returns the first item the matcher accepts, or null when none does. Items must not be null.
     */
    public final T findItem(Function<T, Boolean> matcher) {
        T found = null;
        for (T item : items) {
            // Unboxes the Boolean, so a matcher must never return null.
            boolean matches = matcher.apply(item);
            if (matches) {
                found = item;
                break;
            }
        }
        return found;
    }

    protected abstract BaseViewHolder2<T> createViewHolder(ViewGroup parent);
    protected abstract void bindViewHolder(BaseViewHolder2<T> holder, int position, T t, A extra);

    @Override
    public BaseViewHolder2<T> createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2<T> ret = null;
        switch (viewType) {
            case 0:
                ret = createViewHolder(parent);
                break;

        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final T getItem(int position) {
        // Returns null rather than throwing for a negative position, a position past the end, or a
        // missing list.
        return position >= 0 && items != null && position < items.size() ?
                items.get(position) : null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        // Unlike getItem, this has no bounds check, so position must be within the list.
        bindViewHolder(holder, position, items.get(position), extra);
    }
}
