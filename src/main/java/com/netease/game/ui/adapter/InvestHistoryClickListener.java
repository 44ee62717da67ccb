/*
 * Click listener holding one history entry and its view holder. A click goes through the holder's
 * static bindFromClick, which opens that entry's detail screen and logs an event.
 */
package com.netease.game.ui.adapter;

import android.view.View;

import com.netease.game.data.model.GCGameInvestHistory;

final class InvestHistoryClickListener implements View.OnClickListener{

    final GCGameInvestHistory history;
    final InvestHistoryViewHolder holder;

    @Override
    public void onClick(View v) {
        InvestHistoryViewHolder.bindFromClick(holder , history);
    }
    InvestHistoryClickListener(GCGameInvestHistory history , InvestHistoryViewHolder holder){
        this.history = history;
        this.holder = holder;
    }
}
