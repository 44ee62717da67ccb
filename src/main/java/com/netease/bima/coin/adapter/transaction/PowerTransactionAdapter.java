/*
 * Mirrors CoinTransactionAdapter for CoinPowerRecord entries. Records collect in a list and a
 * duplicate-check set, and each change rebuilds the header and record rows. It then adds either an
 * error row for an empty, finished list or the load-more footer, and refreshes the view. Unlike
 * CoinTransactionAdapter, its delegate gets the adapter itself as the retry listener, and onRetry
 * passes the call on to the listener given to the constructor. setStatusView must be called before
 * either append method.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinPowerRecord;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PowerTransactionAdapter extends DelegateAdapter implements CoinLoadingViewHolder.OnRetryListener{
    private Set<CoinPowerRecord> seenItems = new HashSet<>();  // for check duplication;
    private List<CoinPowerRecord> items = new LinkedList<>();
    private LoadMoreController statusView;

    private CoinLoadingViewHolder.OnRetryListener retryListener;

    private CoinIndex headerData;

    private boolean lastNoMore;

    public PowerTransactionAdapter(CoinLoadingViewHolder.OnRetryListener listener) {
        super();
        // The delegate gets this adapter rather than the listener, so every retry from a loading
        // row goes through onRetry below.
        setDelegate(new PowerTransactionDelegate(this));

        this.retryListener = listener;
    }

    public void appendItems(List<CoinPowerRecord> list, boolean noMore) {

        if (list != null) {
            // Equal records are still added to items; seenItems only affects later addUniqueItems
            // calls.
            seenItems.addAll(list);
            items.addAll(list);
        }

        // For example, noMore=false with a null or empty page gives true, so the end is marked.
        statusView.setEndReached(!noMore && (list == null || list.size() == 0));

        rebuildItems(noMore);

        notifyDataSetChanged();
    }

    /**
     * Only records not already in seenItems are added. The end is marked when none were new, and the
     * footer is always kept.
     */
    public void addUniqueItems(List<CoinPowerRecord> list) {
        int addCount = 0;
        if (list != null) {
            for (CoinPowerRecord item : list) {
                // A record equal to one already seen is skipped. For example, with seen {a}, the
                // list [b, a] adds only b, so addCount is 1 and the end is not marked.
                if (seenItems.add(item)) {
                    addCount++;
                    items.add(item);
                }
            }
        }

        statusView.setEndReached(addCount == 0);


        // Passing false keeps the footer row and sets lastNoMore to false.
        rebuildItems(false);

        notifyDataSetChanged();
    }

    private void rebuildItems(boolean noMore) {
        // The row type ints must match PowerTransactionDelegate: 0 header, 1 loading, 2 record, 3
        // footer.
        lastNoMore = noMore;
        clear();

        //header
        add(0, headerData);

        //content
        for (CoinPowerRecord item : items) {
            add(2, item);
        }

        //loading_empty or loading_error
        if (items.size() == 0 && noMore) {
            // noMore is true here, so state 3 is passed, the error view of CoinLoadingViewHolder.
            // For example, an empty list with noMore true gives only the header row and this row.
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
        // isSet is true only while no header is held, so only the first non-null header rebuilds
        // the rows.
        boolean isSet = this.headerData == null;
        this.headerData = headerData;

        if (this.headerData != null && isSet) {
            rebuildItems(lastNoMore);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
        // With no listener, a tap only resets the loading row.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    private static class PowerTransactionDelegate extends AdapterDelegate {

        private CoinLoadingViewHolder.OnRetryListener listener;

        public PowerTransactionDelegate(CoinLoadingViewHolder.OnRetryListener listener) {
            this.listener = listener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder vh = null;
            switch (viewType) {
                case 0: //header
                    vh = new PowerTransactionHeaderVH(parent);
                    break;
                case 1: // loading
                    vh = new CoinLoadingViewHolder(parent, listener);
                    break;
                case 2:
                    vh = new PowerTransactionViewHolder(parent, R.layout.item_power_transaction);
                    break;
                case 3: // footer
                    vh = new CoinFooterViewHolder(parent);
                    break;
            }
            return vh;
        }
    }
}
