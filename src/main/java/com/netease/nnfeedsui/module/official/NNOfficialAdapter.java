/*
 * Drives a RecyclerView of account rows from two copies of the same data: a plain list kept in the
 * order given, and a SortedList kept in name order that reports its own changes to the adapter
 * through its callback. The mode field picks the source: mode 1 reads the sorted list behind one
 * leading slot, and other modes read the plain list. For the two followed-tab types, rows get a
 * search header at position 0 and, when hasMore is set, a notice row after the last item; other
 * types show bare rows. The fragment and listener must be set before holders are created, since
 * they are handed over only at creation.
 */
package com.netease.nnfeedsui.module.official;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.module.official.holder.FocusedOfficialViewHolder;
import com.netease.nnfeedsui.module.official.holder.NoticeViewHolder;
import com.netease.nnfeedsui.module.official.holder.OfficialBaseViewHolder;
import com.netease.nnfeedsui.module.official.holder.QueryListener;
import com.netease.nnfeedsui.module.official.holder.RecommendOfficialViewHolder;
import com.netease.nnfeedsui.module.official.holder.SearchViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class NNOfficialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SearchViewHolder searchViewHolder;
    public QueryListener listener;
    private NNOfficialListFragment listFragment;
    /**
     * Read on every count and bind call; 1 switches the adapter to the sorted list, and any other
     * value to the plain list. It is volatile, so a write from another thread is seen by the next
     * read.
     */
    private volatile int mode;
    /**
     * Only matters for the two followed-tab types outside mode 1, where it adds the trailing
     * notice row.
     */
    private boolean hasMore;
    private String type;
    /**
     * Filled only by appendItems and replaceItems; updateItems leaves it as it is.
     */
    private List<NNOfficialBaseInfo> items;
    private SortedList<NNOfficialBaseInfo> sortedItems;

    public NNOfficialAdapter(String type) {
        super();
        this.type = type;
        items = new ArrayList<>();
        // Structural changes of the sorted list are reported through the callbacks below as
        // adapter notifications, so changing sortedItems redraws the view without separate notify
        // calls.
        sortedItems = new SortedList<>(NNOfficialBaseInfo.class, new SortedList.Callback<NNOfficialBaseInfo>() {
            @Override
            public boolean areContentsTheSame(NNOfficialBaseInfo info, NNOfficialBaseInfo other) {
                return Intrinsics.areEqual(info, other);
            }

            @Override
            public boolean areItemsTheSame(NNOfficialBaseInfo info, NNOfficialBaseInfo other) {
                // Two entries count as the same row when their ids are equal; a null entry is
                // treated as having a null id, so two nulls match.
                return Intrinsics.areEqual(info != null ? info.getId() : null,
                        other != null ? other.getId() : null);
            }

            /**
             * 按名称排序，名称为空的排在前面
             */
            @Override
            public int compare(NNOfficialBaseInfo info, NNOfficialBaseInfo other) {
                // Named entries compare by String.compareTo, with a missing other name read as
                // empty: "B" against a nameless entry gives "B".compareTo("") = 1, so the named
                // one goes after it.
                if (info != null) {
                    String name = info.getName();
                    if (name != null) {
                        String otherName;
                        if (other == null || (otherName = other.getName()) == null) {
                            otherName = "";
                        }
                        return name.compareTo(otherName);
                    }
                }
                // An entry without a name ties (0) with another nameless or empty-named entry and
                // otherwise sorts before it (-1).
                String otherNameOrNull = other != null ? other.getName() : null;
                return otherNameOrNull == null || otherNameOrNull.isEmpty() ? 0 : -1;
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                NNOfficialAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                NNOfficialAdapter.this.notifyItemChanged(position, Integer.valueOf(count));
            }

            @Override
            public void onInserted(int position, int count) {
                NNOfficialAdapter.this.notifyItemChanged(position, Integer.valueOf(count));
            }

            @Override
            public void onRemoved(int position, int count) {
                NNOfficialAdapter.this.notifyItemRangeRemoved(position, count);
            }
        });
    }

    public final List<NNOfficialBaseInfo> getItems() {
        return items;
    }

    public final void setListFragment(NNOfficialListFragment listFragment) {
        this.listFragment = listFragment;
    }

    public final void setListener(QueryListener listener) {
        this.listener = listener;
    }

    public final int getMode() {
        return mode;
    }

    public final NNOfficialListFragment getListFragment() {
        return listFragment;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final boolean getHasMore() {
        return hasMore;
    }

    public final SortedList<NNOfficialBaseInfo> getSortedItems() {
        return sortedItems;
    }

    // 视图类型：7 底部提示，9 带搜索头的列表项，10 普通列表项，11 搜索头
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 10 and any other unlisted type fall to the default branch.
        switch (viewType) {
            case 7:
                holder = new NoticeViewHolder(parent);
                break;
            case 9:
                {
                    FocusedOfficialViewHolder focusedHolder = new FocusedOfficialViewHolder(parent);
                    // A holder created before setListFragment runs never gets the fragment, since
                    // it is handed over only here.
                    if (listFragment != null) {
                        focusedHolder.setFragment(listFragment);
                    }
                    holder = focusedHolder;
                    break;
                }
            case 11:
                {
                    // The header holder is kept in a field so callers can reach it later; it takes
                    // whatever listener is set at this moment, which may be null.
                    searchViewHolder = new SearchViewHolder(parent);
                    searchViewHolder.setListener(listener);
                    holder = searchViewHolder;
                    break;
                }
            default:
                {
                    RecommendOfficialViewHolder recommendHolder = new RecommendOfficialViewHolder(parent, type);
                    if (listFragment != null) {
                        recommendHolder.setFragment(listFragment);
                    }
                    holder = recommendHolder;
                    break;
                }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        String type = this.type;
        // Followed-tab example with 3 items: position 0 is the search header (11), positions 1 to
        // 3 are rows (9) and position 4 is the notice (7). The result does not depend on mode.
        return Intrinsics.areEqual(type, FeedsConfig.followedTab)
                || Intrinsics.areEqual(type, FeedsConfig.feedsFollowedTab) ? position == 0 ? 11 : position == items.size() + 1 ? 7 : 9
                : 10;
    }

    @Override
    public int getItemCount() {
        // Mode 1 gives the sorted size plus one leading slot. Followed tabs give the items plus
        // the header, plus the notice row only when hasMore is set, so 3 items give 5 with hasMore
        // and 4 without. Other types give exactly items.size().
        return mode == 1 ? sortedItems.size() + 1
                : !Intrinsics.areEqual(type, FeedsConfig.followedTab)
                && !Intrinsics.areEqual(type, FeedsConfig.feedsFollowedTab) ? items.size() : hasMore ? items.size() + 2 : items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NNOfficialBaseInfo info;
        // Picks the info by the same position layout as getItemCount; the slot at position 0 gets
        // null.
        if (mode == 1) {
            if (position > 0) {
                info = sortedItems.get(position - 1);
            } else {
                info = null;
            }
        } else if (!Intrinsics.areEqual(type, FeedsConfig.followedTab)
                && !Intrinsics.areEqual(type, FeedsConfig.feedsFollowedTab)) {
            info = items.get(position);
        } else if (position > 0 && items.size() > position - 1) {
            info = items.get(position - 1);
        } else {
            info = null;
        }
        // Rows with no info are left unbound unless they are notice rows, which get a fixed text.
        if (holder instanceof OfficialBaseViewHolder && info != null) {
            ((OfficialBaseViewHolder) holder).bind(info);
        } else if (holder instanceof NoticeViewHolder) {
            ((NoticeViewHolder) holder).bind("\u6ca1\u6709\u66f4\u591a\u4e86");
        }
    }

    public final void appendItems(List<NNOfficialBaseInfo> models) {
        // Both copies get the new models; the sorted list places each one by name and notifies the
        // adapter itself.
        sortedItems.addAll(models);
        items.addAll(models);
    }

    public final void updateItems(List<NNOfficialBaseInfo> models) {
        // Batching collects the removals and inserts below and dispatches them when
        // endBatchedUpdates runs.
        sortedItems.beginBatchedUpdates();
        // Walks backwards so removing an entry does not shift the ones still to be visited; an
        // entry stays only if models contains an equal object.
        for (int i = sortedItems.size() - 1; i >= 0; i--) {
            NNOfficialBaseInfo info = sortedItems.get(i);
            if (!models.contains(info)) {
                sortedItems.remove(info);
            }
        }
        // Only the sorted list is refreshed here; items keeps its old content, which mode 1 does
        // not read.
        sortedItems.addAll(models);
        sortedItems.endBatchedUpdates();
    }

    public final void replaceItems(List<NNOfficialBaseInfo> models) {
        items.clear();
        sortedItems.clear();
        items.addAll(0, models);
        sortedItems.addAll(models);
        // The clear and addAll calls already report through the sorted list's callbacks; this full
        // refresh also covers the plain list, which has no callback.
        notifyDataSetChanged();
    }
}
