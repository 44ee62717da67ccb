/*
 * Maps the view-type numbers used by the two week adapters to row holders: 2 is a rank item, 16
 * and 17 are the home footer and header, and 25, 26 and 27 are the detail tip, the own-standing
 * row and the load-more footer. Rank rows get the fragment and listener, and the home footer gets
 * the owner id.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.coin.adapter.transaction.CoinFooterViewHolder;

public class WeekViewHolderFactory extends AdapterDelegate {
    private final BMFragment fragment;
    private final boolean isSelf;
    private final ItemClickListener2 listener;
    private final String userId;

    public WeekViewHolderFactory(BMFragment fragment, String userId, boolean isSelf,
                                 ItemClickListener2 listener) {
        this.fragment = fragment;
        this.isSelf = isSelf;
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Any other view type returns null, so the adapters must add only these six types.
        switch (viewType) {
            case 27:
                holder = new CoinFooterViewHolder(parent);
                break;
            case 2:
                holder = new WeekRecordItemVH(fragment, parent, listener);
                break;
            case 16:
                holder = new FriendsFooterVH(parent, userId);
                break;
            case 17:
                holder = new RecordHeaderVH(parent);
                break;
            case 25:
                holder = new DetailTipVH(parent);
                break;
            case 26:
                holder = new DetailRecordSelfVH(parent);
                break;
        }
        return holder;
    }
}
