/*
 * Shared base for the weekly coin ranking lists: setData stores the CoinIndex and passes its week
 * records to the subclass's bindRecords, which lays out the rows that WeekViewHolderFactory
 * builds.
 */
package com.netease.bima.coin.adapter.week;

import android.text.TextUtils;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.coin.adapter.week.vh.WeekViewHolderFactory;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinWeekRecord;

import java.util.ArrayList;

public abstract class BaseWeekAdapter extends DelegateAdapter {
    protected CoinIndex weekData;
    protected boolean isSelf;
    protected String userId;

    public BaseWeekAdapter(BMFragment fragment, String userId, ItemClickListener2 listener) {
        this.userId = userId;
        // isSelf is fixed here by comparing the list owner with the signed-in account, and the
        // factory receives the same value.
        this.isSelf = TextUtils.equals(userId, fragment.dispatchVisible().getAccid());
        setDelegate(new WeekViewHolderFactory(fragment, userId, this.isSelf, listener));
    }

    public void setData(CoinIndex weekData) {
        this.weekData = weekData;
        // A null index is stored, but the current rows and the view are left as they were.
        if (this.weekData != null) {
            bindRecords(weekData.getWeekRecords());
            notifyDataSetChanged();
        }
    }

    /**
     * Row holders call this to decide whether to show the pick marker; it reads the stored index,
     * so setData must have supplied a non-null one first.
     */
    public boolean containsUser(String accountId) {
        return weekData.getCollectEnableUsers().contains(accountId);
    }

    protected abstract void bindRecords(ArrayList<CoinWeekRecord> weekRecords);
}
