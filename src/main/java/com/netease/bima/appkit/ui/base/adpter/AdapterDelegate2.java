package com.netease.bima.appkit.ui.base.adpter;

import android.view.ViewGroup;

/**
 * Picks the view type of each ListAdapter row and makes its holder.
 */
public abstract class AdapterDelegate2<T, VH extends BaseViewHolder> {

    public abstract int getItemViewType(T data, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Called after every full change of the adapter's data (notifyDataSetChanged).
     */
    public void onDataSetChanged() {
    }
}
