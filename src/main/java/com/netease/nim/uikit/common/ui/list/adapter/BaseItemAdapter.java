package com.netease.nim.uikit.common.ui.list.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.list.holder.ItemViewHolder;

import java.util.List;

/**
 * A list adapter over a list of items that the owner may share and change.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    protected final List<T> data;

    public BaseItemAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
