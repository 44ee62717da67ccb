/*
 * Lists Country entries, letting each entry pick one of two row layouts through its own view type.
 * Click listeners are attached only to rows whose item view is clickable.
 */
package com.netease.bima.ui.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.ui.adapter.holder.CountryListViewHolder;
import com.netease.bima.ui.adapter.holder.CountryViewHolder;

import im.yixin.util.country.CountryHelper.Country;

import java.util.List;

public final class CountryAdapter extends ListAdapter<Country> {

    public CountryAdapter(List<Country> data) {
        super(data);
        // The field initializer for delegate runs after super(data) and before this line, so the
        // delegate is already set.
        setDelegate(delegate);
    }

    @Override
    protected void listenClick(BaseViewHolder holder) {
        if (holder.itemView.isClickable()) {
            super.listenClick(holder);
        }
    }

    /**
     * View type 0 builds a CountryListViewHolder and 1 a CountryViewHolder; any other value from
     * Country.getViewType leaves the holder null.
     */
    private AdapterDelegate2<Country, BaseViewHolder> delegate = new AdapterDelegate2<Country, BaseViewHolder>() {
        @Override
        public int getItemViewType(@NonNull Country item, int position) {
            return viewTypeOf(item, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder h = null;
            switch (viewType) {
                case 0:
                    h = new CountryListViewHolder(parent);
                    break;
                case 1:
                    h = new CountryViewHolder(parent);
                    break;
            }
            return h;
        }

        public int viewTypeOf(Country item, int position) {
            return item.getViewType();
        }

    };
}
