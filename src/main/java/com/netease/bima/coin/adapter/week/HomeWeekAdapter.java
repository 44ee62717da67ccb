/*
 * Compact weekly ranking shown on a user's coin home page: it caps the list, adds a header and a
 * see-more footer, and tells the hosting CoinHomeFragment whether to show the section at all.
 */
package com.netease.bima.coin.adapter.week;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.coin.ui.CoinHomeFragment;
import com.netease.bima.core.coin.CoinWeekRecord;

import java.util.ArrayList;

public class HomeWeekAdapter extends BaseWeekAdapter {
    private final BMFragment fragment;

    public HomeWeekAdapter(BMFragment fragment, String userId, ItemClickListener2 listener) {
        super(fragment, userId, listener);
        this.fragment = fragment;
    }

    @Override
    public void bindRecords(ArrayList<CoinWeekRecord> weekRecords) {
        clear();
        // With no records, or only one, the section is hidden and the adapter stays empty.
        if (weekRecords != null && weekRecords.size() > 1) {
            if (getHomeFragment() != null) {
                getHomeFragment().setWeekListVisible(true);
            }
            // view types: 17 header, 2 rank item, 16 footer
            add(17, null);
            //RankList 在我的首页显示10条数据，在别人的首页显示20条
            int max = isSelf ? 10 : 20;
            // For example, 25 records on someone else's page give 20 rows, and 7 records on your
            // own page give 7 rows.
            final int size = Math.min(max, weekRecords.size());
            for (int i = 0; i < size; i++) {
                CoinWeekRecord record = weekRecords.get(i);
                add(2, new WeekRankItem(record, i));
            }
            // The footer carries the whole CoinIndex so the see-more row can open the full list
            // with it.
            add(16, weekData);
        } else if (getHomeFragment() != null) {
            getHomeFragment().setWeekListVisible(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null when the host is another fragment type, and the visibility calls are then
     * skipped.
     */
    private CoinHomeFragment getHomeFragment() {
        if (fragment instanceof CoinHomeFragment) {
            return ((CoinHomeFragment) fragment);
        }
        return null;
    }
}
