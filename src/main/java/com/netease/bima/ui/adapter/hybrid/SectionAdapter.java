/*
 * Lays out a ListDataSource as rows of headers and items, with an optional count row after them.
 * The source gives countItems(false) rows. When the count row is enabled, one more row at index
 * countItems(false) shows countItems(true). View type 2 marks the count row, 1 a group header, and
 * 0 an item. getItemViewType, getItem and bindViewHolder all test for the count row before asking
 * the source, so that index is never passed to it.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;
import com.netease.bima.appkit.ui.tree.ListDataSource;

/**
 * Adapts a ListDataSource to an adapter part.
 */

public abstract class SectionAdapter<T, A> extends AdapterPart {

    /**
     * Defaults to no count row.
     */
    public SectionAdapter(ItemClickListener2 clickListener) {
        this(false, clickListener);
    }

    public SectionAdapter(boolean withCountHeader, ItemClickListener2 clickListener) {
        super(clickListener);
        hasHeader = withCountHeader;
    }

    private ListDataSource<T> source;
    /**
     * Controls the trailing count row only. Group headers come from the source either way.
     */
    private final boolean hasHeader;

    /**
     * Passed to every item bind and cleared together with the source.
     */
    protected A extra;

    public final int getCount() {
        // Reports the same figure the count row displays, and 0 without a source.
        return source != null ? source.countItems(true) : 0;
    }

    public final boolean isEmpty() {
        return getCount() == 0;
    }

    public final void setSource(ListDataSource<T> source, A extra) {
        this.source = source;
        this.extra = extra;
    }

    public final void clearSource() {
        source = null;
        extra = null;
    }

    public final int indexOf(String header) {
        // Returns -1 when no source is set.
        return source != null ? source.indexOfGroup(header) : -1;
    }

    protected abstract BaseViewHolder2<T> createViewHolder(ViewGroup parent);

    /**
     * Overridable. The default header holder is not clickable.
     */
    protected BaseViewHolder2<String> createHeaderHolder(ViewGroup parent) {
        return new SessionHeaderViewHolder(parent);
    }

    protected BaseViewHolder2<Integer> createCountHolder(ViewGroup parent) {
        return new SessionCountViewHolder(parent);
    }

    protected void bindHeader(BaseViewHolder2<String> holder, int position, String s) {
        holder.bind(formatHeader(s));
    }

    protected void bindCount(BaseViewHolder2<Integer> holder, int position, Integer i) {
        holder.bind(i);
    }

    /**
     * Hook for subclasses, applied by bindHeader before binding. The default returns the header
     * unchanged.
     */
    protected String formatHeader(String header) {
        return header;
    }

    protected abstract void bindViewHolder(BaseViewHolder2<T> holder, int position,  T t, A extra);

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        // Without a source nothing is bound, which matches getItemCount returning 0.
        if (source != null) {
            // Must be tested first, because this index lies just past the source's own rows.
            if (hasHeader && position == source.countItems(false)) {
                bindCount(holder, position, source.countItems(true));
            } else if (source.isHeader(position)) {
                bindHeader(holder, position, source.getName(position));
            } else {
                bindViewHolder(holder, position, source.getItem(position), extra);
            }
        }
    }

    @Override
    public BaseViewHolder2 createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 ret = null;
        switch (viewType) {
            case 0:
                ret = createViewHolder(parent);
                break;

            case 1:
                ret = createHeaderHolder(parent);
                break;

            case 2:
                ret = createCountHolder(parent);
                break;
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        if (source == null) {
            // With no source the type is -1, though getItemCount is then 0.
            return -1;
        }
        if (hasHeader && position == source.countItems(false)) {
            return 2;
        }
        if (source.isHeader(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        // For example, a source with countItems(false) = 5 and the count row enabled gives 6 rows:
        // positions 0 to 4 come from the source and position 5 is the count row.
        int count = 0;
        if (source != null) {
            count += source.countItems(false);
            if (hasHeader) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        if (source == null) {
            return null;
        } else if (hasHeader && position == source.countItems(false)) {
            // The count row's item is the boxed countItems(true) value, the same one bindCount
            // receives.
            return source.countItems(true);
        } else if (source.isHeader(position)) {
            return source.getName(position);
        } else {
            return source.getItem(position);
        }
    }
}
