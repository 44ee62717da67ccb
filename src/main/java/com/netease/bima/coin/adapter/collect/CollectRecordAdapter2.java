/*
 * Turns a list of coin collect records into adapter rows: a header, a capped number of record
 * rows, then a footer. It also sets the host home fragment's visibility flag, depending on whether
 * any records arrived. The footer row opens the full record screen for the stored game id. Each
 * record row uses the home-page record layout. Row kinds are ListItem subclasses stored in the
 * inherited dataList.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.LoadMoreTextViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.ui.CoinCollectRecordActivity;
import com.netease.bima.coin.ui.CoinHomeFragment;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.stat.StatTracker;

import java.util.ArrayList;
import java.util.List;

public class CollectRecordAdapter2 extends CollectRecordBaseAdapter {
    /**
     * Kept here as well as handed to the superclass, so the footer click can pass it on to the
     * record activity.
     */
    private String gameId;

    public CollectRecordAdapter2(BMFragment fragment, String gameId) {
        this(fragment, gameId, null);
    }

    public CollectRecordAdapter2(BMFragment fragment, String gameId, ItemClickListener2 listener) {
        super(fragment, gameId, false, false, listener);
        this.gameId = gameId;
    }

    @Override
    public void setRecords(ArrayList<CoinCollectRecord> records) {
        List<ListItem> list = new ArrayList<>();
        // Null and empty input take the same path: the row list stays empty and the home fragment
        // gets false.
        if (records != null && records.size() > 0) {
            if(getHomeFragment()!= null)                    getHomeFragment().dispatchVisibility(true);

            list.add(new ListItem.HeaderItem());
            // currentUser is inherited and caps the record rows at 4 when true, 20 otherwise.
            // Example: 30 records with currentUser false give 1 header + 20 records + 1 footer =
            // 22 rows. 3 records give 5 rows either way.
            int maxSize = currentUser ? 4 : 20;
            int listSize = Math.min(maxSize, records.size());
            for (int i = 0; i < listSize; i++) {
                CoinCollectRecord record = records.get(i);
                list.add(new ListItem.RecordItem(record));
            }
            list.add(new ListItem.FooterItem());
        } else {
            if(getHomeFragment()!= null)
                getHomeFragment().dispatchVisibility(false);
        }
        // The whole list is swapped and the adapter refreshed in full, so no per-item change is
        // reported.
        this.dataList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected LoadMoreTextViewHolder createFooterViewHolder(ViewGroup parent) {
        LoadMoreTextViewHolder holder = new LoadMoreTextViewHolder(parent, R.layout.item_collect_record_footer) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithParams("gpage_cltrecord_clk", "game_page");
                // recordPage is an inherited field that is passed unchanged to the activity.
                CoinCollectRecordActivity.start(holder.itemView.getContext(), gameId, recordPage);
            }
        });
        return holder;
    }

    private CoinHomeFragment getHomeFragment() {
        // Yields null for any other host fragment, and setRecords then skips the visibility
        // dispatch.
        return fragment instanceof CoinHomeFragment ? (CoinHomeFragment) fragment : null;
    }

    @NonNull
    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent) {
        // Record rows share the adapter's fragment, listener and currentUser flag, with the last
        // argument fixed to true.
        return new CollectRecordItemViewHolder(fragment, parent, R.layout.item_collect_record_home, listener, currentUser, true);
    }

}
