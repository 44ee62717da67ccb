package com.netease.bima.ui.adapter.list;

import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;

import im.yixin.text.TextQuery;

/**
 * List Adapter with special hybrids to show empty state and search down state.
 */
public class EmptyStateAdapter<T extends Matchable> extends QueryListAdapter<T> {
    /**
     * Shown when the list has no query; may be null.
     */
    private EmptyHybrid emptyHybrid;
    /**
     * Used while a query is applied; may be null.
     */
    private EmptyHybrid footerHybrid;

    public EmptyStateAdapter(QueryHybridAdapter<T> mainHybrid, AdapterPart[] headerHybrids, EmptyHybrid middleHybrid, EmptyHybrid footerHybrid) {
        super(mainHybrid, headerHybrids, buildHybrids(middleHybrid, footerHybrid));
        this.emptyHybrid = middleHybrid;
        this.footerHybrid = footerHybrid;
    }

    /**
     * Returns null when both parts are null. The middle part comes first and the footer last; with
     * only a footer, it takes index 0.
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
        // The empty part is shown only when the list is empty and no query is set; the footer only
        // when the list is empty and a query is set.
        if (emptyHybrid != null) {
            emptyHybrid.setShowEmpty(isEmpty && query == null);
        }
        if (footerHybrid != null) {
            footerHybrid.setShowEmpty(isEmpty && query != null);
        }
    }

    /**
     * The base clear never calls onStateChanged, so it is called here with a state in which both
     * parts are off, before the refresh triggered by super.clear().
     */
    @Override
    public void clear() {
        onStateChanged(false, null);
        super.clear();
    }
}
