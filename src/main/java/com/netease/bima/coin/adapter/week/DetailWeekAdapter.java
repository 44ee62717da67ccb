/*
 * Full weekly ranking list made of a fixed tip row, a pinned row for the signed-in user's own
 * standing, one row per week record and a load-more footer. The own-standing row wraps a single
 * SelfRecord object that setSelfUser and updateSelfRecord change in place, so each of them only
 * has to redraw that one row.
 */
package com.netease.bima.coin.adapter.week;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.adapter.week.vh.DetailRecordSelfVH;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;

import java.util.ArrayList;

public class DetailWeekAdapter extends BaseWeekAdapter {
    protected LoadMoreController footerView;

    private DetailRecordSelfVH.SelfRecord selfRecord = new DetailRecordSelfVH.SelfRecord();

    public DetailWeekAdapter(BMFragment fragment, String userId, ItemClickListener2 listener) {
        super(fragment, userId, listener);

    }

    @Override
    protected void bindRecords(ArrayList<CoinWeekRecord> records) {
        clear();
        // view types: 25 tip, 26 own record, 2 rank item, 27 footer
        add(25, null);
        add(26, selfRecord);
        // Rank positions follow zero-based list order, and the holders add one when they display
        // them.
        int position = 0;
        for (CoinWeekRecord record : records) {
            add(2, new WeekRankItem(record, position));
            position++;
        }
        // The footer is whatever setFooterView stored before this bind; if nothing was set yet, a
        // null item is added.
        add(27, footerView);
        notifyDataSetChanged();
    }

    public void setSelfUser(CoinUser self) {
        selfRecord.setUser(self);
        refreshSelfItem();
    }

    public void updateSelfRecord(int position, CoinWeekRecord selfRecord) {
        this.selfRecord.setPosition(position);
        this.selfRecord.setRecord(selfRecord);
        refreshSelfItem();
    }

    private void refreshSelfItem() {
        int index = indexOfType(26);
        // A result of zero or below, including when no such row exists before the first bind,
        // triggers no refresh.
        if (index > 0) {
            notifyItemChanged(index);
        }
    }

    public void setFooterView(LoadMoreController footerView) {
        this.footerView = footerView;
    }
}
