/*
 * Thin generic base that hands the initial data list and click listener straight to ListAdapter
 * and adds no behaviour of its own.
 */
package com.netease.bima.coin.adapter;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;

import java.util.List;

public abstract class CoinBaseAdapter<T> extends ListAdapter<T> {
    private static final String tag = CoinBaseAdapter.class.getSimpleName();
    protected CoinBaseAdapter(List<T> dataList, ItemClickListener2 listener) {
        super(dataList, listener);

    }
}
