/*
 * Routes the adapter's callbacks through one DelegatesManager. getItemViewType asks the delegates,
 * in the order they were added, which one accepts a position, and returns that delegate's view
 * type. RecyclerView passes the type back to onCreateViewHolder, and onBindViewHolder finds the
 * delegate again from the holder's own type. The whole list, not one item, goes to each delegate.
 */
package com.netease.base.common.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are created and bound by the delegates added to
 * delegatesManager: the first delegate that accepts a position owns it.
 */
public class MultiTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final DelegatesManager delegatesManager = new DelegatesManager();
    /**
     * Null is allowed here: getItemCount then reports zero rows, so no other callback reaches the
     * delegates.
     */
    protected List<?> items = new ArrayList<T>();

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class DelegatesManager {
        private final List<ItemDelegate> delegates = new ArrayList<>();

        public DelegatesManager addDelegate(ItemDelegate delegate) {
            delegates.add(delegate);
            return this;
        }

        // Example: delegate A (type 1) accepts even positions and B (type 2) accepts all; position
        // 4 gives 1 and position 3 gives 2. A position that no delegate accepts throws
        // IllegalStateException.
        public int getItemViewType(Object items, int position) {
            for (ItemDelegate delegate : delegates) {
                if (delegate.accepts(items, position)) {
                    return delegate.getViewType();
                }
            }
            throw new IllegalStateException("No delegate accepts the item at position " + position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return forViewType(viewType).onCreateViewHolder(parent);
        }

        public void onBindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
            // The holder's type picks the binder, not accepts, so a holder is bound by the
            // delegate that created it.
            forViewType(holder.getItemViewType()).onBindViewHolder(items, position, holder);
        }

        // If two delegates share a view type, this always returns the one added earlier.
        private ItemDelegate forViewType(int viewType) {
            for (ItemDelegate delegate : delegates) {
                if (delegate.getViewType() == viewType) {
                    return delegate;
                }
            }
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
    }
}
