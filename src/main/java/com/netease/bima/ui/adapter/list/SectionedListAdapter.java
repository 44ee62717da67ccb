/*
 * Wraps a SectionAdapter main part with optional header and footer parts in a HybridAdapter.
 * setItems hands a ListDataSource and an extra value to the section part, reports the empty state
 * to onStateChanged, then refreshes; clear empties the source and refreshes without calling the
 * hook.
 */
package com.netease.bima.ui.adapter.list;

import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.tree.ListDataSource;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.SectionAdapter;

/**
 * Simple wrapper for {@link SectionAdapter}.
 */
public class SectionedListAdapter<T extends Matchable, A> extends HybridAdapter {
    private final SectionAdapter<T, A> delegate;

    public SectionedListAdapter(SectionAdapter<T, A> mainHybrid, AdapterPart[] headerHybrids, AdapterPart[] footerHybrids) {
        super(merge(mainHybrid, headerHybrids, footerHybrids));
        this.delegate = mainHybrid;
    }

    /**
     * Adds the section part's own index for the key to getPartOffset(delegate); for example an
     * offset of 2 and a section index of 5 give 7.
     */
    public final int positionOf(String sectionKey) {
        return countItems() + delegate.indexOf(sectionKey);
    }

    public final boolean isEmpty() {
        return (delegate == null) || delegate.isEmpty();
    }

    protected final int countItems() {
        return getPartOffset(delegate);
    }

    public final void setItems(ListDataSource<T> source, A append) {
        delegate.setSource(source, append);
        onStateChanged(isEmpty(), append);
        notifyDataSetChanged();
    }

    protected void onStateChanged(boolean isEmpty, A append) {
        // sub-classes may override me
    }

    public void clear() {
        delegate.clearSource();
        notifyDataSetChanged();
    }
}
