/*
 * Fixes GenericListAdapter's extra value to TextQuery, so the query given to setItems or addItems
 * reaches both the main part and onStateChanged; the main part must be a QueryHybridAdapter, an
 * ObjectListAdapter over Matchable items built with an item click listener.
 */
package com.netease.bima.ui.adapter.list;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.ObjectListAdapter;

import im.yixin.text.TextQuery;

/**
 * List adapter whose items are shown with a {@link TextQuery}.
 */
public class QueryListAdapter<T extends Matchable> extends GenericListAdapter<T, TextQuery> {
    public QueryListAdapter(QueryHybridAdapter<T> mainHybrid, AdapterPart[] headerHybrids, AdapterPart[] footerHybrids) {
        super(mainHybrid, headerHybrids, footerHybrids);
    }

    public static abstract class QueryHybridAdapter<T extends Matchable> extends ObjectListAdapter<T, TextQuery> {
        public QueryHybridAdapter(ItemClickListener2 clickCallback) {
            super(clickCallback);
        }
    }
}
