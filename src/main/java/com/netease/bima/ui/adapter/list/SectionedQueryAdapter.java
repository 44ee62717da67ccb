/*
 * Fixes SectionedListAdapter's extra value to TextQuery and supplies the main part type,
 * SectionedHybridAdapter, whose constructors forward the header-or-index-title flag and the click
 * listener to SectionAdapter.
 */
package com.netease.bima.ui.adapter.list;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.SectionAdapter;
import com.netease.bima.ui.search.QueryIndexedList;

import im.yixin.text.TextQuery;

/**
 * List Adapter with query used in sectioned list.
 */
public class SectionedQueryAdapter<T extends Matchable> extends SectionedListAdapter<T, TextQuery> {
    public SectionedQueryAdapter(SectionedHybridAdapter<T> mainHybrid, AdapterPart[] headerHybrids, AdapterPart[] footerHybrids) {
        super(mainHybrid, headerHybrids, footerHybrids);
    }

    /**
     * The list's own query is passed as the extra, so onStateChanged sees it; data must not be
     * null.
     */
    public final void setSectionData(QueryIndexedList<T> data) {
        setItems(data, data.getQuery());
    }

    public abstract static class SectionedHybridAdapter<T extends Matchable> extends SectionAdapter<T, TextQuery> {
        public SectionedHybridAdapter(boolean hasHeaderOrIndexTitle, ItemClickListener2 itemCallback) {
            super(hasHeaderOrIndexTitle, itemCallback);
        }

        public SectionedHybridAdapter(ItemClickListener2 clickCallback) {
            super(clickCallback);
        }
    }
}
