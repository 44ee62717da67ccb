// Stand-in for android.arch.paging (Paging runtime, not served): a RecyclerView adapter over the current PagedList; reading an item lets the list load its next page, whose items are shown as they come.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> currentList;

    private final PagedList.Callback insertCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    public void submitList(final PagedList<T> pagedList) {
        if (pagedList == currentList) {
            return;
        }
        final PagedList<T> previous = currentList;
        if (previous != null) {
            previous.removeWeakCallback(insertCallback);
        }
        currentList = pagedList;
        if (pagedList != null) {
            pagedList.addWeakCallback(null, insertCallback);
        }
        if (previous == null || pagedList == null) {
            notifyDataSetChanged();
            return;
        }
        // The diff runs at once on the calling thread, while the library computes it on a
        // background thread and applies it later.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return previous.size();
            }

            @Override
            public int getNewListSize() {
                return pagedList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areItemsTheSame(previous.get(oldItemPosition), pagedList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return diffCallback.areContentsTheSame(previous.get(oldItemPosition), pagedList.get(newItemPosition));
            }
        }).dispatchUpdatesTo(this);
    }


    protected T getItem(int position) {
        if (currentList == null) {
            return null;
        }
        currentList.loadAround(position);
        return currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList != null ? currentList.size() : 0;
    }
}
