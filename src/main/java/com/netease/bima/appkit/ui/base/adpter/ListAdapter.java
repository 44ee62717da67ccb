/*
 * Binds a list of items to a RecyclerView. The delegate picks each position's view type and
 * creates its holders. The adapter links each new holder to itself and wires its row clicks, and
 * binding hands the holder the item at its position. The data list is held by reference and is
 * replaced or appended to in place. An observer registered at construction passes full data-set
 * changes on to the delegate. setDelegate has to be called before the list first lays out, because
 * view types and holders come only from the delegate.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over one list of items; an AdapterDelegate2 picks the view types and makes the holders,
 * and the item click listener gets clicks and long clicks of the clickable rows.
 */
public class ListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so appendDataAndNotify also grows the list the
     * caller passed in. May be null, which every reader treats as an empty list.
     */
    public List<T> dataList;

    private AdapterDelegate2 delegate;

    private ItemClickListener2 itemClickListener;

    /**
     * Only onChanged is overridden, so only notifyDataSetChanged reaches the delegate. Range
     * notices such as the notifyItemRemoved in removeItem do not.
     */
    private final RecyclerView.AdapterDataObserver changeObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (delegate != null) {
                delegate.onDataSetChanged();
            }
        }
    };

    public ListAdapter(List<T> dataList) {
        this(dataList, null);
    }

    public ListAdapter(List<T> dataList, ItemClickListener2 itemClickListener) {
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
        // Registered in the constructor so that every later notifyDataSetChanged, including those
        // from updateDataAndNotify and appendDataAndNotify, reaches the delegate.
        registerAdapterDataObserver(changeObserver);
    }

    public final void setDelegate(AdapterDelegate2 delegate) {
        this.delegate = delegate;
    }

    public final void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the items with the given list and redraws.
     */
    public final void updateDataAndNotify(List<T> list) {
        // The new list is kept by reference; null is allowed and shows an empty list.
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end and redraws.
     */
    public final void appendDataAndNotify(List<T> list) {
        // A null list leaves the data as it is, but the adapter still redraws below.
        if (list != null) {
            if (dataList == null) {
                dataList = new ArrayList<T>();
            }
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The last item, null when there is none.
     */
    public final T getLastData() {
        // Checking getItemCount first returns null for a null list instead of failing on
        // dataList.size().
        return getItemCount() > 0 ? dataList.get(dataList.size() - 1) : null;
    }

    /**
     * Removes the item at the position and redraws that row away.
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored silently. With 3 items, position 3 or -1 changes
        // nothing and sends no notice.
        if (position >= 0 && position < getItemCount()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public T getItem(int position) {
        // Returns null for a null list or a position out of range, so holders may be bound with
        // null.
        return dataList != null && position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(getItem(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // setAdapter and onItemCreated run only when the delegate returned a holder; listenClick
        // checks for null itself.
        BaseViewHolder holder = delegate.onCreateViewHolder(parent, viewType);
        if (holder != null) {
            holder.setAdapter(this);
            holder.onItemCreated();
        }
        listenClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        holder.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The base callback runs first, then both ItemHolder pairs, so a holder hears about the
        // row under whichever names it implements.
        holder.onViewAttachedToWindow();
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).onViewAttached();
            ((ItemHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        holder.onViewDetachedFromWindow();
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).onViewDetached();
            ((ItemHolder) holder).onDetached();
        }
    }

    /**
     * Sends the clicks of a clickable row to the item click listener, with the row's current
     * position and item; a row whose holder handles its own clicks keeps them.
     */
    protected void listenClick(final BaseViewHolder holder) {
        // A holder that already set a click listener on its itemView keeps its own handling, and
        // non-clickable rows get no listeners at all.
        if (holder == null || !holder.isClickable() || holder.itemView.hasOnClickListeners()) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so after a row above it is
                // removed the listener still gets the current item. A click with NO_POSITION (a
                // removed row or a pending update) is dropped.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onClick(v, position, getItem(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns false when there is no listener or no position, so the long click is not
                // consumed and the view can go on handling it.
                return itemClickListener != null && position != RecyclerView.NO_POSITION
                        && itemClickListener.onLongClick(v, position, getItem(position));
            }
        });
    }
}
