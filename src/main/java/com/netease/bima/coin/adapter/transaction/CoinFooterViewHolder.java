/*
 * Load-more footer for the transaction lists: it reuses LoadMoreViewHolder with the
 * coin_item_common_footer layout and supplies only its label text.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.widget.LoadMoreViewHolder;
import com.netease.bima.coin.R;

public class CoinFooterViewHolder extends LoadMoreViewHolder {
    public CoinFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.coin_item_common_footer);
    }

    @Override
    protected String getLoadMoreText() {
        return context.getString(R.string.coin_load_more);
    }
}
