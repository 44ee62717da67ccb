/*
 * Shows one clickable title row. Any click posts a fixed integer, given at construction, to
 * clickTrigger. It uses SessionHeaderViewHolder with its click check turned on.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;

public class TitleHeaderAdapter extends AdapterPart<String> {

    private final String title;

    /**
     * value and clickTrigger are captured by the listener, so every click posts the same value.
     */
    public TitleHeaderAdapter(String title, final int value, final MutableLiveData<Integer> clickTrigger) {
        super(new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object data) {
                // Position and data are ignored, since the part has only one row.
                clickTrigger.postValue(value);
            }

            @Override
            public boolean onLongClick(View v, int position, Object data) {
                return false;
            }
        });
        this.title = title;
    }

    @Override
    public BaseViewHolder2<String> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // SessionHeaderViewHolder returns false from isClickable. This anonymous subclass
            // returns true so the click listener can fire.
            return new SessionHeaderViewHolder(parent) {

                @Override
                public boolean isClickable() {
                    return true;
                }
            };
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the title.
        return 1;
    }

    @Override
    public String getItem(int position) {
        // The title reaches the holder only through bindViewHolder.
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        holder.bind(title);
    }
}
