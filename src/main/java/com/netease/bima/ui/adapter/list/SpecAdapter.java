/*
 * Shows several filtered item groups, called slots, in one HybridAdapter. Each slot contributes a
 * hint title part, its item adapter and an optional load-more part, laid out in slot order by
 * collectHybrids and merged with any header and footer parts. applyFilter asks the subclass's
 * applySlot to refill every slot from the SPEC guidance, and only when something changed reports
 * the combined empty state and refreshes. reset clears and hides every slot, runs onReset, then
 * refreshes.
 */
package com.netease.bima.ui.adapter.list;

import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.ui.adapter.hybrid.ObjectListAdapter;
import com.netease.bima.ui.adapter.hybrid.TitleAdapter;
import com.netease.bima.ui.adapter.hybrid.TitleHeaderAdapter;

import im.yixin.text.TextQuery;

import java.util.List;

/**
 * Simple implementation for List Adapter which support a group of lists with filter.
 *
 * @param <SPEC> as Filter Guidance. {@link SPEC} will be passed to implementations to calculate filtered data.
 */
public abstract class SpecAdapter<SPEC> extends HybridAdapter {
    private final SpecSlot[] slots;

    protected SpecAdapter(SpecSlot[] slots, HybridAdapter.AdapterPart headerHybrid) {
        // A single header is wrapped in a one-element array, and no footer parts are used.
        this(slots, headerHybrid != null ? new HybridAdapter.AdapterPart[]{headerHybrid} : null, null);
    }

    protected SpecAdapter(SpecSlot[] slots, HybridAdapter.AdapterPart[] headerHybrids, HybridAdapter.AdapterPart[] footerHybrids) {
        super(mergeAll(SpecSlot.collectHybrids(slots), headerHybrids, footerHybrids));
        this.slots = slots;
    }

    /**
     * Update filter on this adapter.
     *
     * @param guidance guide to decide which entry to display
     * @return if entries list has been changed
     */
    public final boolean applyFilter(SPEC guidance) {
        boolean changed = false;
        for (SpecSlot slot : slots) {
            // The |= form still calls applySlot for every slot after an earlier one reported a
            // change, so each slot is refiltered.
            changed |= applySlot(slot, guidance);
        }
        if (changed) {
            // The empty-state hook and the refresh run only when some slot changed, so an
            // unchanged filter causes no redraw.
            onEmptyStateChanged(allSlotsEmpty());
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * 重置列表。
     */
    public final void reset() {
        for (SpecSlot slot : slots) {
            slot.resetAdapter();
        }
        // onReset runs after every slot is cleared and hidden; onEmptyStateChanged is not called
        // here.
        onReset();
        notifyDataSetChanged();
    }

    protected void onReset() {
        // sub-classes may override to make more reset work
    }

    protected void onEmptyStateChanged(boolean isEmpty) {
        // sub-classes may override me
    }

    /**
     * <p>Update entry list in one slot with {@param guidance}</p>
     *
     * @param slot     slot to update
     * @param guidance guide to filter entries
     * @return if entries list has been changed
     */
    protected abstract boolean applySlot(SpecSlot slot, SPEC guidance);

    public boolean isEmpty() {
        return allSlotsEmpty();
    }

    protected final boolean allSlotsEmpty() {
        for (SpecSlot slot : slots) {
            if (!slot.isAdapterEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * One group inside the adapter: maxCount caps how many items its adapter shows, and the hint
     * and load-more parts surround those items.
     */
    public static final class SpecSlot<Item extends Matchable> {
        final int index;
        final SpecItemAdapter<Item> adapter;
        final AdapterPart hintHybrid;
        final AdapterPart loadMoreHybrid;
        final int maxCount;

        public SpecSlot(int index, SpecItemAdapter<Item> adapter, String hint) {
            this.index = index;
            this.adapter = adapter;
            this.hintHybrid = new TitleAdapter(hint);
            // With no cap nothing is truncated, and no load-more part exists.
            this.maxCount = Integer.MAX_VALUE;
            this.loadMoreHybrid = null;
            // Each new slot starts with all its parts hidden, so it takes no rows until it gets
            // items.
            hideHybrids();
        }

        public SpecSlot(int index, SpecItemAdapter<Item> adapter, String hint, int maxCount, String title, MutableLiveData<Integer> slotIndexChangeNoticeOfUI) {
            this.index = index;
            this.adapter = adapter;
            this.hintHybrid = new TitleAdapter(hint);
            this.maxCount = maxCount;
            // The load-more part is built with the title, this slot's index and the LiveData given
            // here.
            this.loadMoreHybrid = new TitleHeaderAdapter(title, index, slotIndexChangeNoticeOfUI);
            hideHybrids();
        }

        public final int getIndex() {
            return index;
        }

        public final void setItems(List<Item> items, TextQuery query) {
            final int newSize = items != null ? items.size() : 0;

            // Longer lists are cut to a subList view of the first maxCount items; with maxCount 3,
            // five items show 3 and make load-more visible because 5 > 3, while exactly 3 items
            // show all with load-more hidden.
            List<Item> adapterItems = (newSize > maxCount) ? items.subList(0, maxCount) : items;
            adapter.setData(adapterItems, query);

            // An empty or null list hides the hint and load-more parts as well as the items.
            if (newSize == 0) {
                hideHybrids();
            } else {
                adapter.setVisible(true);
                hintHybrid.setVisible(true);
                if (loadMoreHybrid != null) {
                    loadMoreHybrid.setVisible(newSize > maxCount);
                }
            }
        }

        final boolean isAdapterEmpty() {
            return adapter.isEmpty();
        }

        final void resetAdapter() {
            adapter.clear();
            hideHybrids();
        }

        final void hideHybrids() {
            adapter.setVisible(false);
            hintHybrid.setVisible(false);
            if (loadMoreHybrid != null) {
                loadMoreHybrid.setVisible(false);
            }
        }

        static AdapterPart[] collectHybrids(SpecSlot... slots) {
            // Two parts per slot plus one per load-more part; three slots with one load-more part
            // give 7 entries, ordered hint, items, then load-more when present, per slot.
            int hybridCount = slots.length * 2;
            for (SpecSlot slot : slots) {
                if (slot.loadMoreHybrid != null) {
                    hybridCount++;
                }
            }

            int i = 0;
            AdapterPart[] hybrids = new AdapterPart[hybridCount];
            for (SpecSlot slot : slots) {
                hybrids[i++] = slot.hintHybrid;
                hybrids[i++] = slot.adapter;
                if (slot.loadMoreHybrid != null) {
                    hybrids[i++] = slot.loadMoreHybrid;
                }
            }
            return hybrids;
        }
    }

    public abstract static class SpecItemAdapter<T extends Matchable> extends ObjectListAdapter<T, TextQuery> {
        public SpecItemAdapter(ItemClickListener2 clickCallback) {
            super(clickCallback);
        }
    }
}
