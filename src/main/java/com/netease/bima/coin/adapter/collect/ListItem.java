/*
 * Marker types for the rows of the collect-record adapters. Header and footer rows carry no data,
 * a title row carries one string, and a record row wraps one CoinCollectRecord.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.annotation.NonNull;

import com.netease.bima.core.coin.CoinCollectRecord;

public class ListItem {
    static class HeaderItem extends ListItem {

    }

    static class FooterItem extends ListItem {

    }

    static class TitleItem extends ListItem{
        private String title;

        public TitleItem(String title){
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RecordItem extends ListItem {
        private CoinCollectRecord record;

        /**
         * The non-null contract on the constructor is what lets getRecord promise a non-null
         * record.
         */
        public RecordItem(@NonNull CoinCollectRecord record) {
            this.record = record;
        }

        @NonNull
        public CoinCollectRecord getRecord() {
            return record;
        }
    }
}
