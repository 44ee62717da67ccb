/*
 * Keeps a flat list of ListItem rows, each with a view type and its data. getItemViewType reads
 * the row's type, onCreateViewHolder asks the single AdapterDelegate for a holder of that type,
 * and onBindViewHolder hands the row's data to the holder's bind. The delegate must be set before
 * the first holder is made. Rows change through add, clear and updateDataAndNotify, and only the
 * last of these notifies the RecyclerView, so callers of add or clear notify it themselves.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over typed rows (ListItem): each row carries its view type, the AdapterDelegate makes
 * the holder for it, and the holder is bound with the row's data.
 */
public class DelegateAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Public and changed in place; the click listeners read it at tap time, so a tap reports
     * whatever row is at that position now.
     */
    public final List<ListItem> dataList = new ArrayList<>();

    private AdapterDelegate delegate;

    private ItemClickListener2 itemClickListener;

    public DelegateAdapter() {
    }

    public final void setDelegate(AdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public final AdapterDelegate getDelegate() {
        return delegate;
    }

    public final void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void add(int viewType, Object data) {
        dataList.add(new ListItem<>(viewType, data));
    }

    /**
     * Inserts the row at the index.
     */
    public final void add(int viewType, Object data, int index) {
        dataList.add(index, new ListItem<>(viewType, data));
    }

    public final void clear() {
        dataList.clear();
    }

    /**
     * Replaces the rows with the given list (none for null) and redraws.
     */
    public final void updateDataAndNotify(List<ListItem> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * Position of the first row of the view type, -1 when there is none.
     */
    public final int indexOfType(int viewType) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getViewType() == viewType) {
                return i;
            }
        }
        return -1;
    }

    public final ListItem getData(int position) {
        // Out-of-range positions give null instead of throwing, e.g. getData(5) on three rows.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A delegate that doesn't own the type returns null; the setup below is then skipped.
        final BaseViewHolder holder = delegate.onCreateViewHolder(parent, viewType);
        if (holder != null) {
            // Lets the holder reach this adapter through getAdapter; onItemCreated runs
            // afterwards, so it can already use it.
            holder.setAdapter(this);
            holder.onItemCreated();
        }
        // Listeners are set once per holder, not per bind: a listener set after a holder is made
        // never reaches that holder, and holders whose isClickable is false get none.
        if (holder != null && itemClickListener != null && holder.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because the holder may have moved;
                    // NO_POSITION, for a row being removed or not yet laid out, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onClick(v, position, dataList.get(position));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    // Returns false, leaving the long press unconsumed, when the position is gone
                    // or the listener declines it.
                    return position != RecyclerView.NO_POSITION
                            && itemClickListener.onLongClick(v, position, dataList.get(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only the row's data goes to the holder; its view type was used when the holder was made.
        holder.bind(dataList.get(position).getData());
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        holder.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        holder.onViewAttachedToWindow();
        // ItemHolder rows get both of its attach callbacks, after the base callback.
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
}
