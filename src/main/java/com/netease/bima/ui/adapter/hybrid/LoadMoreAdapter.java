/*
 * Shows one load-more footer row while count is nonzero. The count is handed to
 * LoadMoreViewHolder, which turns it into a status text.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;

public class LoadMoreAdapter extends AdapterPart<Integer> {

    public LoadMoreAdapter() {
    }

    private int count = 0;

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public BaseViewHolder2<Integer> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LoadMoreViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        // Count 0 hides the row. Any other value, including a negative one, shows exactly one row.
        return count == 0 ? 0 : 1;
    }

    @Override
    public Integer getItem(int position) {
        // Every position yields the same count, since the part has at most one row.
        return count;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        holder.bind(count);
    }
}
