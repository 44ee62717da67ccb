/*
 * Backs the coin transaction list. Records collect in an ordered list and in a HashSet used for
 * duplicate checks, and every change rebuilds all rows from scratch. A rebuild lays out a header
 * row and one row per record. After them comes an error row if the list is empty and no more is
 * expected, or otherwise a footer that carries the load-more controller. Then the whole view is
 * refreshed. setStatusView must be called before either append method, because both of them call
 * statusView.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinTransactionRecord;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CoinTransactionAdapter extends DelegateAdapter {
    /**
     * Holds every record added so far, so addUniqueItems can reject equal ones through equals and
     * hashCode; items keeps the display order.
     */
    private Set<CoinTransactionRecord> seenItems = new HashSet<>();  // for check duplication;
    private List<CoinTransactionRecord> items = new LinkedList<>();
    private LoadMoreController statusView;
    private CoinLoadingViewHolder.OnRetryListener retryListener;

    private CoinIndex headerData;

    /**
     * The noMore value from the last rebuild, kept so setHeaderData can redraw the same rows.
     */
    private boolean lastNoMore;

    public CoinTransactionAdapter(CoinLoadingViewHolder.OnRetryListener listener) {
        super();
        setDelegate(new CoinTransactionDelegate(listener));

        this.retryListener = listener;
    }

    public void appendItems(List<CoinTransactionRecord> list, boolean noMore) {

        if (list != null) {
            // Records are added even if they equal earlier ones; seenItems only lets later
            // addUniqueItems calls skip them.
            seenItems.addAll(list);
            items.addAll(list);
        }

        // The end is marked only when more may come but this page brought nothing. For example,
        // noMore=false with 0 records gives true.
        statusView.setEndReached(!noMore && (list == null || list.size() == 0));

        rebuildItems(noMore);

        notifyDataSetChanged();
    }

    /**
     * Adds only records absent from seenItems, so record equality decides what counts as a
     * duplicate. The end is marked when nothing was new, and the footer is always kept.
     */
    public void addUniqueItems(List<CoinTransactionRecord> list) {
        int addCount = 0;
        if (list != null) {
            for (CoinTransactionRecord item : list) {
                // Set.add returns false for a record already present. For example, with seen {a},
                // the list [a, b, b] adds b once, so addCount is 1 and the end is not marked.
                if (seenItems.add(item)) {
                    addCount++;
                    items.add(item);
                }
            }
        }

        statusView.setEndReached(addCount == 0);


        rebuildItems(false);

        notifyDataSetChanged();
    }

    private void rebuildItems(boolean noMore) {
        // The row type ints must match the delegate's switch: 0 header, 1 loading, 2 record, 3
        // footer. The header row is added even when headerData is null.
        clear();
        lastNoMore = noMore;

        //header
        add(0, headerData);

        //content
        for (CoinTransactionRecord item : items) {
            add(2, item);
        }

        //loading_empty or loading_error
        if (items.size() == 0 && noMore) {
            // Inside this branch noMore is true, so state 3 is passed, which CoinLoadingViewHolder
            // shows as its error view.
            add(1, noMore? 3 : 2);
        }

        // footer hint
        if (!noMore) {
            add(3, statusView);
        }
    }

    public void setStatusView(LoadMoreController statusView) {
        this.statusView = statusView;
    }

    public void setHeaderData(CoinIndex headerData) {
        // Only the first non-null header triggers a rebuild. A later header replaces the stored
        // value but is not drawn until the next append.
        boolean isSet = this.headerData == null;
        this.headerData = headerData;

        if (this.headerData != null && isSet) {
            rebuildItems(lastNoMore);
            notifyDataSetChanged();
        }
    }

    /**
     * Turns row type ints into holders, and gives the constructor's retry listener to every
     * loading holder; an unknown type returns null.
     */
    private static class CoinTransactionDelegate extends AdapterDelegate {

        private CoinLoadingViewHolder.OnRetryListener listener;

        public CoinTransactionDelegate(CoinLoadingViewHolder.OnRetryListener listener) {
            this.listener = listener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder vh = null;
            switch (viewType) {
                case 0: //header
                    vh = new CoinTransactionHeaderVH(parent);
                    break;
                case 1: // loading
                    vh = new CoinLoadingViewHolder(parent, listener);
                    break;
                case 2:
                    vh = new CoinTransactionViewHolder(parent, R.layout.item_coin_transaction);
                    break;
                case 3: // footer
                    vh = new CoinFooterViewHolder(parent);
                    break;
            }
            return vh;
        }
    }
}
