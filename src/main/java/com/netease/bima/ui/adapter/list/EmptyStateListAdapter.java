/*
 * Sectioned, query-aware list adapter that adds an optional middle empty part and an optional
 * footer empty part, and toggles them from the empty state and query that
 * SectionedListAdapter.setItems reports. The middle part appears only when the list is empty with
 * no query and the footer only when it is empty with a query, so at most one shows.
 */
package com.netease.bima.ui.adapter.list;

import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;

import im.yixin.text.TextQuery;

/**
 * Derived from {@link SectionedQueryAdapter} to reserve empty hybrid adapters
 */
public class EmptyStateListAdapter<T extends Matchable> extends SectionedQueryAdapter<T> {
    private EmptyHybrid emptyHybrid;
    private EmptyHybrid footerHybrid;

    public EmptyStateListAdapter(SectionedHybridAdapter<T> mainHybrid, AdapterPart[] headerHybrids,
                                 EmptyHybrid middleHybrid, EmptyHybrid footerHybrid) {
        super(mainHybrid, headerHybrids, buildHybrids(middleHybrid, footerHybrid));
        this.emptyHybrid = middleHybrid;
        this.footerHybrid = footerHybrid;
    }

    /**
     * Middle goes first and footer last: with both the array is [middle, foot], with one it has
     * length 1, and with neither it is null.
     */
    private static AdapterPart[] buildHybrids(EmptyHybrid middle, EmptyHybrid foot) {
        final int footCount = foot == null ? 0 : 1;
        final int count = (middle != null ? 1 : 0) + footCount;

        AdapterPart[] hybrids = null;
        if (count != 0) {
            hybrids = new AdapterPart[count];
            if (middle != null) {
                hybrids[0] = middle;
            }
            if (foot != null) {
                hybrids[hybrids.length - 1] = foot;
            }
        }
        return hybrids;
    }

    @Override
    protected void onStateChanged(boolean isEmpty, TextQuery query) {
        if (emptyHybrid != null) {
            emptyHybrid.setShowEmpty(isEmpty && query == null);
        }
        if (footerHybrid != null) {
            footerHybrid.setShowEmpty(isEmpty && query != null);
        }
    }


    /**
     * The base clear does not call onStateChanged, so both parts are hidden here before
     * super.clear() triggers the refresh.
     */
    @Override
    public void clear() {
        if (emptyHybrid != null) {
            emptyHybrid.setShowEmpty(false);
        }
        if (footerHybrid != null) {
            footerHybrid.setShowEmpty(false);
        }
        super.clear();
    }
}
