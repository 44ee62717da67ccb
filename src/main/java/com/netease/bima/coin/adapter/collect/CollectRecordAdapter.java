/*
 * Builds a list of collect records grouped by day and keeps it updated. setRecords turns a flat
 * record list into a title row for each relative day followed by that day's record rows, with an
 * optional header row first and an optional footer row last. addRecord inserts one new record at
 * the top of that layout. The header holder calls back into a CoinFriendsHomeFragment host when it
 * is attached and recycled. The footer shows either a loading animation or a no-more message, and
 * addLoadMoreFooter decides whether an extra footer row is appended.
 */
package com.netease.bima.coin.adapter.collect;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.LoadMoreTextViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.time.CoinDateFormat;
import com.netease.bima.coin.ui.CoinFriendsHomeFragment;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CollectRecordAdapter extends CollectRecordBaseAdapter {
    private static final String tag2 = CollectRecordAdapter.class.getSimpleName();

    /**
     * The listener is always null here, so item holders created by this adapter receive no click
     * listener.
     */
    public CollectRecordAdapter(BMFragment fragment, String userId, boolean showHeader, boolean showFooter) {
        super(fragment, userId, showHeader, showFooter, null);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @NonNull
    @Override
    protected BaseViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new CollectRecordHeaderViewHolder(parent, R.layout.coin_friends_home_header) {
            @Override
            protected void bindHeader(ListItem headerItem) {
                super.bindHeader(headerItem);
            }

            @Override
            public void onAttached() {
                super.onAttached();
                // Only a CoinFriendsHomeFragment host is told to set up its views; any other host
                // gets no callback.
                if (CollectRecordAdapter.this.fragment instanceof CoinFriendsHomeFragment) {
                    ((CoinFriendsHomeFragment) CollectRecordAdapter.this.fragment).setupViews();
                }
            }

            @Override
            public void onDetached() {
                super.onDetached();
                AppLog.e(tag2, "onViewDetachedFromWindow coin_friends_home_header");
            }

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);
                // Recycling the header tells the home fragment that its header views are no longer
                // bound.
                if (CollectRecordAdapter.this.fragment instanceof CoinFriendsHomeFragment) {
                    ((CoinFriendsHomeFragment) CollectRecordAdapter.this.fragment).markUnbound();
                }
            }
        };
    }

    /**
     * Index of the first row after the optional header: 1 when the header is shown, otherwise 0.
     */
    private int getHeaderCount() {
        return showHeader ? 1 : 0;
    }

    /**
     * Requires more rows than the header plus one, so a list that holds only a header and a footer
     * counts as having no data. For example, [Header, Footer] has size 2, which is not greater
     * than 1 + 1, while [Header, Title, Record, Footer] has size 4 and passes.
     */
    private boolean hasDataItems() {
        return dataList.size() > getHeaderCount() + 1;
    }

    /**
     * 添加记录到头部
     */
    public void addRecord(CoinCollectRecord record) {
        int headerCount = getHeaderCount();

        if (hasDataItems()) {
            // The first row after the header is expected to be the title of the newest day; if it
            // is some other kind of row, the record is not added.
            ListItem item = dataList.get(headerCount);
            if (item instanceof ListItem.TitleItem) {
                ListItem.TitleItem titleItem = (ListItem.TitleItem) item;

                String relativeDay = CoinDateFormat.formatRelativeDay(record.getCreateTime());
                // If the record falls on the same relative day as the top title, only the record
                // row is inserted directly under that title. For example, with a header shown it
                // goes in at index 2. Otherwise a new title and the record are inserted above the
                // old group.
                if (TextUtils.equals(titleItem.getTitle(), relativeDay)) {
                    dataList.add(headerCount + 1, new ListItem.RecordItem(record));
                    notifyItemInserted(headerCount + 1);
                } else {
                    dataList.add(headerCount, new ListItem.TitleItem(relativeDay));
                    dataList.add(headerCount + 1, new ListItem.RecordItem(record));
                    notifyItemRangeInserted(headerCount, 2);
                }
            }
        } else {
            // With no data rows, the title and record go in at the header position, so they land
            // ahead of any footer row.
            String relativeDay = CoinDateFormat.formatRelativeDay(record.getCreateTime());
            dataList.add(headerCount, new ListItem.TitleItem(relativeDay));
            dataList.add(headerCount + 1, new ListItem.RecordItem(record));
            notifyItemRangeInserted(headerCount, 2);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent) {
        return new CollectRecordItemViewHolder(fragment, parent,
                R.layout.item_collect_record, listener, currentUser, false);
    }

    @Override
    public void setRecords(ArrayList<CoinCollectRecord> recordList) {
        // This local list shadows the field. It is built completely and only swapped in at the
        // end.
        List<ListItem> dataList = new ArrayList<>();

        if (showHeader) {
            dataList.add(new ListItem.HeaderItem());
        }
        if (recordList != null && recordList.size() > 0) {
            // LinkedHashMap keeps days in the order they are first seen, and records keep their
            // input order within each day. For example, records dated today, yesterday, today give
            // Title(today), r1, r3, Title(yesterday), r2.
            HashMap<String, List<CoinCollectRecord>> dateMap = new LinkedHashMap<>();
            for (CoinCollectRecord record : recordList) {
                List<CoinCollectRecord> value;
                String savedDate = CoinDateFormat.formatRelativeDay(record.getCreateTime());
                if (dateMap.containsKey(savedDate)) {
                    value = dateMap.get(savedDate);
                } else {
                    value = new ArrayList<>();
                    dateMap.put(savedDate, value);
                }
                value.add(record);
            }
            for (String savedDate : dateMap.keySet()) {
                dataList.add(new ListItem.TitleItem(savedDate));
                for (CoinCollectRecord record : dateMap.get(savedDate)) {
                    dataList.add(new ListItem.RecordItem(record));
                }
            }
        }

        if (showFooter) {
            dataList.add(new ListItem.FooterItem());
        }
        // The whole list is replaced, so a full refresh is used rather than range notifications.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected LoadMoreTextViewHolder createFooterViewHolder(ViewGroup parent) {
        return new LoadMoreTextViewHolder(parent, R.layout.coin_item_common_footer) {
            @Override
            protected void onBindViewHolder(Object data) {
                super.onBindViewHolder(data);

                TextView textView = (TextView) itemView.findViewById(R.id.textView);
                // When isNoMore() is true, the drawable is removed and the no-more text is shown.
                if (isNoMore()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textView.setText(R.string.has_no_more);
                } else {
                    // The drawable is started before it is attached, so the loading indicator
                    // animates while more records are fetched.
                    Drawable mDrawable = itemView.getContext().getDrawable(R.drawable.loading_animated_drawable);
                    if (mDrawable instanceof Animatable) {
                        ((Animatable) mDrawable).start();
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                    textView.setText(R.string.coin_load_more);
                }
            }
        };
    }

    /**
     * Called when noMore first turns true. With a header, the list is only refreshed and no row is
     * added. Without a header, a FooterItem is appended only when showFooter is false, because
     * setRecords already appended one when showFooter is true.
     */
    @Override
    protected void addLoadMoreFooter() {
        if(showHeader) {
            notifyDataSetChanged();
        }else{
            if (!showFooter) {
                dataList.add(new ListItem.FooterItem());
            }
            notifyDataSetChanged();
        }
    }
}
