/*
 * Shared base for collect-record lists. It fixes how ListItem kinds map to view types and view
 * holders, and it keeps the host fragment, listener and display flags. Building the rows
 * (setRecords) and the item holder is left to subclasses. setRecordPage feeds a page's records
 * into setRecords, and setNoMore calls addLoadMoreFooter when the flag changes from false to true.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.LoadMoreTextViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.CoinBaseAdapter;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;

import java.util.ArrayList;

public abstract class CollectRecordBaseAdapter extends CoinBaseAdapter<ListItem> {

    protected CoinIndex recordPage;
    protected BMFragment fragment;
    protected ItemClickListener2 listener;
    protected boolean currentUser;
    private boolean noMore;
    protected boolean showHeader;
    protected boolean showFooter;

    public CollectRecordBaseAdapter(final BMFragment fragment, String userId, boolean showHeader, boolean showFooter, ItemClickListener2 listener) {
        // The data list starts null and is only assigned when a subclass's setRecords runs, so
        // setRecords must run before any method that touches dataList.
        super(null, null);
        this.fragment = fragment;
        this.listener = listener;
        // True when userId matches the account id from the fragment's default view model.
        // TextUtils.equals also treats two nulls as equal.
        this.currentUser = TextUtils.equals(fragment.getDefaultViewModel().getAccid(), userId);
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        setDelegate(new AdapterDelegate2() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // View types used here: 0 is the header, 2 the footer, 3 a day title, and anything
                // else a record row.
                switch (viewType) {
                    case 0:
                        return createHeaderViewHolder(parent);
                    case 2:
                        return createFooterViewHolder(parent);
                    case 3:
                        return createSectionViewHolder(parent);
                    default:
                        return createItemViewHolder(parent);
                }
            }

            @Override
            public int getItemViewType(Object item, int position) {
                // Checked in this order, and every unrecognised item falls through to type 1, the
                // record row.
                if (item instanceof ListItem.HeaderItem) {
                    return 0;
                }
                if (item instanceof ListItem.FooterItem) {
                    return 2;
                }
                if (item instanceof ListItem.TitleItem) {
                    return 3;
                }
                return 1;
            }
        });

    }

    public void setRecordPage(CoinIndex recordPage) {
        this.recordPage = recordPage;
        // A null page is stored as null, and the current rows are left as they are.
        if (recordPage == null) {
            return;
        }
        this.setRecords(recordPage.getCollectRecords());
        this.notifyDataSetChanged();
    }

    @NonNull
    protected BaseViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new CollectRecordHeaderViewHolder(parent, R.layout.item_collect_record_header);
    }

    @NonNull
    protected LoadMoreTextViewHolder createFooterViewHolder(ViewGroup parent) {
        return new LoadMoreTextViewHolder(parent, R.layout.item_common_footer);
    }

    @NonNull
    protected BaseViewHolder createSectionViewHolder(ViewGroup parent) {
        return new CollectRecordSectionViewHolder(parent, R.layout.coin_section_item);
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent);

    public abstract void setRecords(ArrayList<CoinCollectRecord> recordList);

    public void setNoMore(boolean noMore) {
        // The footer is added only on a false-to-true change, so repeated true calls add nothing.
        // Setting the flag to false and then true again adds another footer.
        if(!this.noMore && noMore) {
            addLoadMoreFooter();
        }

        this.noMore = noMore;
    }

    public boolean isNoMore() {
        return noMore;
    }

    //添加 loadmore 中footer
    protected void addLoadMoreFooter() {
        dataList.add(new ListItem.FooterItem());
        notifyDataSetChanged();
    }

}
