/*
 * Shows one fixed title row at position 0 through SessionHeaderViewHolder, which is not clickable.
 * The title is set once in the constructor and bound on every bind.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;

public class TitleAdapter extends AdapterPart<String> {

    private final String title;

    public TitleAdapter(String title) {
        this.title = title;
    }

    @Override
    public BaseViewHolder2<String> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SessionHeaderViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 for any other position makes createViewHolder return null.
        return position == 0 ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        // Always one row, even when the title is null or empty.
        return 1;
    }

    @Override
    public String getItem(int position) {
        // The title reaches the holder only through bindViewHolder, never through getItem.
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        holder.bind(title);
    }
}
