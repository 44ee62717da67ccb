/*
 * Pairs one week record with its zero-based place in the list, so row holders can draw rank
 * numbers without seeing the list itself.
 */
package com.netease.bima.coin.adapter.week;

import android.support.annotation.NonNull;

import com.netease.bima.core.coin.CoinWeekRecord;

public class WeekRankItem {
    private final int position;
    private CoinWeekRecord record;

    public WeekRankItem(@NonNull CoinWeekRecord record, int position) {
        this.record = record;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    public CoinWeekRecord getRecord() {
        return record;
    }
}
