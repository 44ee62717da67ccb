/*
 * Shows a fixed array of IndexTriple entries as navigation rows. A click posts the clicked entry's
 * first value to clickTrigger. ItemIndexTriple entries get view type 1 and the badge holder, and
 * all other entries get type 0 and the plain holder. bindViewHolder passes the entry at the row's
 * position to bindItem.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;
import com.netease.bima.ui.adapter.holder.FeatureNaviViewHolder;
import com.netease.bima.ui.adapter.holder.FeatureNaviWithBadgeViewHolder;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.search.ItemIndexTriple;

public class FeatureNaviAdapter extends AdapterPart<IndexTriple> {

    private final IndexTriple[] items;

    public FeatureNaviAdapter(final IndexTriple[] items, final MutableLiveData<Integer> clickTrigger) {
        super(new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object data) {
                // Clicks are ignored when the array is null or the position is past its end.
                if (items != null && position < items.length) {
                    // postValue hands the value to the LiveData for delivery on the main thread,
                    // so observers see it later rather than inside this click.
                    clickTrigger.postValue(items[position].first);
                }
            }

            @Override
            public boolean onLongClick(View v, int position, Object data) {
                return false;
            }
        });
        this.items = items;
    }

    @Override
    public BaseViewHolder2<IndexTriple> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new FeatureNaviViewHolder(parent);
        } else if (viewType == 1) {
            return new FeatureNaviWithBadgeViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Reads the array length directly, so the array passed in must not be null for this part
        // to be counted.
        return items.length;
    }

    @Override
    public IndexTriple getItem(int position) {
        return items[position];
    }

    @Override
    public int getItemViewType(int position) {
        // An ItemIndexTriple entry, for example, gets type 1 and is created as
        // FeatureNaviWithBadgeViewHolder.
        if (items[position] instanceof ItemIndexTriple) {
            return 1;
        }
        return 0;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        bindItem(holder, items[position]);
    }
}
