/*
 * Maps integer row types to view holders for the coin task list. The fragment given to the
 * constructor is passed only to the user-task and daily-task holders.
 */
package com.netease.bima.coin.adapter.task;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class CoinTaskAdapter extends AdapterDelegate {
    private final BMFragment fragment;

    public CoinTaskAdapter(BMFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        switch (viewType) {
            case 0: //header
                vh = new HeaderTaskViewHolder(parent);
                break;
            case 1:
                vh = new CoinPowerTaskViewHolder(parent);
                break;
            case 2:
                vh = new CoinUserTaskViewHolder(fragment, parent);
                break;
            case 3:
                vh = new CoinActiveTaskViewHolder(parent);
                break;
            case 4:
                vh = new CoinDailyTaskViewHolder(fragment, parent);
                break;
            case 5:
                vh = new CoinTitleViewHolder(parent);
                break;
            case 6:
                vh = new CoinTipViewHolder(parent);
                break;
            case 7:
                vh = new CoinSpace20ViewHolder(parent);
                break;
            case 8:
                vh = new CoinSpace34ViewHolder(parent);
                break;
            case 9:
                // Types 9 to 12 all use EmptyTaskViewHolder and differ only in the layout it
                // inflates, so another layout-only row can reuse it with a new case.
                vh= new EmptyTaskViewHolder(parent, R.layout.item_coin_line1);
                break;
            case 10:
                vh= new EmptyTaskViewHolder(parent, R.layout.item_coin_line_margin);
                break;
            case 11:
                vh= new EmptyTaskViewHolder(parent, R.layout.item_coin_footer_tip);
                break;
            case 12:
                vh= new EmptyTaskViewHolder(parent, R.layout.item_coin_split);
                break;
            case 13:
                // Type 13 is a third spacer, next to types 7 and 8, and each of the three has its
                // own fixed layout.
                vh= new CoinSpace300ViewHolder(parent);
                break;
        }
        return vh;
    }
}
