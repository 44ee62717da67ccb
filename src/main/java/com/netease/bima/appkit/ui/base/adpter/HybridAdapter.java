/*
 * Lays several AdapterParts end to end as one RecyclerView list. A global position is mapped to a
 * part and a position inside it by walking the parts in order and skipping the row counts of the
 * visible ones. Parts may reuse the same view type numbers, so each (part, type) pair gets a
 * global type in the order it is first seen, and onCreateViewHolder maps it back to ask that part
 * for the holder. Binding goes through the part's bindViewHolder after the holder's views are
 * looked up, and clicks reach the part's own listener with the position inside the part. Changing
 * a part's items or visibility does not notify the list by itself.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of several parts (headers, the main part, footers) laid end to end. Each part
 * keeps its own items and view types; a hidden part shows no rows.
 */
public class HybridAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    /**
     * Display order of the parts, fixed once the adapter is built.
     */
    private final AdapterPart[] parts;

    /**
     * Global view type = index in this list of (part, part's own view type).
     */
    private final List<Object[]> viewTypes = new ArrayList<>();

    public HybridAdapter(AdapterPart[] parts) {
        this.parts = parts != null ? parts : new AdapterPart[0];
    }

    /**
     * headers, then main, then footers; null arrays and null parts are left out.
     */
    public static AdapterPart[] merge(AdapterPart main, AdapterPart[] headers, AdapterPart[] footers) {
        // A null main becomes a null array, which addAll skips.
        return mergeAll(main != null ? new AdapterPart[]{main} : null, headers, footers);
    }

    public static AdapterPart[] mergeAll(AdapterPart[] mains, AdapterPart[] headers, AdapterPart[] footers) {
        List<AdapterPart> list = new ArrayList<>();
        addAll(list, headers);
        addAll(list, mains);
        addAll(list, footers);
        // E.g. headers {h1, null}, main m and footers null give {h1, m}.
        return list.toArray(new AdapterPart[list.size()]);
    }

    private static void addAll(List<AdapterPart> list, AdapterPart[] parts) {
        if (parts != null) {
            for (AdapterPart part : parts) {
                if (part != null) {
                    list.add(part);
                }
            }
        }
    }

    /**
     * Position of the part's first row in the whole list (its rows would start there when it
     * shows none).
     */
    protected final int getPartOffset(AdapterPart part) {
        // Sums the shown rows of the parts before it; e.g. parts of 2 (hidden), 3 and 4 rows give
        // offset 3 for the last one. A part not in the array gets the total row count.
        int offset = 0;
        for (AdapterPart p : parts) {
            if (p == part) {
                break;
            }
            offset += countOf(p);
        }
        return offset;
    }

    private static int countOf(AdapterPart part) {
        // A hidden part counts as zero rows, so it drops out of positions, counts and offsets
        // while its items stay as they are.
        return part.isVisible() ? part.getItemCount() : 0;
    }

    /**
     * The item of the row at the position.
     */
    public final Object getData(int position) {
        Object[] at = locate(position);
        // Positions past the last row give null.
        return at != null ? ((AdapterPart) at[0]).getItem((Integer) at[1]) : null;
    }

    /**
     * Called when the list is reset.
     */
    protected void onReset() {
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (AdapterPart part : parts) {
            count += countOf(part);
        }
        return count;
    }

    /**
     * {part, position inside the part}
     */
    private Object[] locate(int position) {
        // Subtracts each part's count until the position fits; e.g. counts 2, 0, 3 and position 4
        // go 4→2 past the first part, 2→2 past the empty one, then land at 2 in the third.
        for (AdapterPart part : parts) {
            int count = countOf(part);
            if (position < count) {
                return new Object[]{part, position};
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Object[] at = locate(position);
        AdapterPart part = (AdapterPart) at[0];
        int type = part.getItemViewType((Integer) at[1]);
        // Linear search over the pairs seen so far; the list only grows, so a global type stays
        // tied to its pair for the adapter's life.
        for (int i = 0; i < viewTypes.size(); i++) {
            Object[] known = viewTypes.get(i);
            // Parts are compared by identity and types by value, so two parts that both use type 0
            // get different global types.
            if (known[0] == part && (Integer) known[1] == type) {
                return i;
            }
        }
        viewTypes.add(new Object[]{part, type});
        // An unseen pair gets the next index, e.g. 0 for the first pair and 1 for the second.
        return viewTypes.size() - 1;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView asks getItemViewType before it creates a holder, so the index was handed
        // out there.
        Object[] known = viewTypes.get(viewType);
        final AdapterPart part = (AdapterPart) known[0];
        final BaseViewHolder2 holder = part.createViewHolder(parent, (Integer) known[1]);
        // Each part has its own listener; a part built without one gives its rows no click
        // handling.
        final ItemClickListener2 listener = part.getClickListener();
        if (holder != null && listener != null && holder.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the tap's global position back to the part; -1 when the row is gone
                    // or, after a change, no longer falls inside this part.
                    int inPart = positionInPart(part, holder.getAdapterPosition());
                    if (inPart >= 0) {
                        listener.onClick(v, inPart, part.getItem(inPart));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int inPart = positionInPart(part, holder.getAdapterPosition());
                    // The long press stays unconsumed when the row is gone or the listener returns
                    // false.
                    return inPart >= 0 && listener.onLongClick(v, inPart, part.getItem(inPart));
                }
            });
        }
        return holder;
    }

    private int positionInPart(AdapterPart part, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        // A position outside the part's current range, e.g. any position once the part is hidden
        // and counts 0, gives -1.
        int inPart = position - getPartOffset(part);
        return inPart >= 0 && inPart < countOf(part) ? inPart : -1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        Object[] at = locate(position);
        // Views are looked up before the part binds, since a part may fill the holder through its
        // own setters instead of bind.
        holder.ensureViews();
        ((AdapterPart) at[0]).bindViewHolder(holder, (Integer) at[1]);
    }

    /**
     * A part of a HybridAdapter: its rows, their view types and holders, and the listener of its
     * clickable rows.
     */
    public abstract static class AdapterPart<T> {

        private final ItemClickListener2 clickListener;

        /**
         * Parts start visible; setVisible only flips this flag, so the caller still has to notify
         * the adapter.
         */
        private boolean visible = true;

        public AdapterPart() {
            this(null);
        }

        public AdapterPart(ItemClickListener2 clickListener) {
            this.clickListener = clickListener;
        }

        public final ItemClickListener2 getClickListener() {
            return clickListener;
        }

        public final void setVisible(boolean visible) {
            this.visible = visible;
        }

        public final boolean isVisible() {
            return visible;
        }

        public boolean isEmpty() {
            return getItemCount() == 0;
        }

        /**
         * Binds the item to the holder.
         */
        protected final void bindItem(BaseViewHolder2 holder, T item) {
            // Goes through bind, so the data is stored and the views are looked up before
            // onBindViewHolder runs.
            holder.bind(item);
        }

        public abstract BaseViewHolder2<T> createViewHolder(ViewGroup parent, int viewType);

        public abstract int getItemViewType(int position);

        public abstract int getItemCount();

        public abstract T getItem(int position);

        /**
         * Receives the position inside this part, not the position in the whole list.
         */
        public abstract void bindViewHolder(BaseViewHolder2 holder, int position);
    }
}
