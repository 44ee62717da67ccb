/*
 * See-more footer under the home-page ranking: it labels itself with a right arrow and, when
 * tapped, logs a stat event and opens the full weekly record screen for the listed user with the
 * bound CoinIndex.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.LoadMoreTextViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.ui.CoinWeekRecordActivity;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.sys.ScreenUtil;

class FriendsFooterVH extends LoadMoreTextViewHolder {
    private final String userId;
    private Object boundData;

    FriendsFooterVH(ViewGroup parent, String userId) {
        super(parent, R.layout.coin_item_common_footer);
        this.userId = userId;
    }

    @Override
    public void findViews() {
        super.findViews();
        // The click listener is set once, when the views are found, and reads boundData at click
        // time, so it always follows the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a CoinIndex has been bound.
                if (boundData instanceof CoinIndex) {
                    StatTracker.trackEventWithParams("gpage_frd_clk", "game_page");
                    CoinWeekRecordActivity.start(v.getContext(), (CoinIndex) boundData, userId);
                }
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object data) {
        boundData = data;
        textView.setText(R.string.view_more_friends);
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(4.0F));
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.coin_right_arrow_indicator, 0);
    }
}
