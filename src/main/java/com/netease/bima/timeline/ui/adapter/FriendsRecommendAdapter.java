/*
 * Holds its own copy of RecommendEntity items and binds each one to a
 * FeedFriendsRecommendNestedViewHolder, with extra side margins on the first and last holders.
 * Single items leave through dismissItem or dismissItemById, which first pass the item to the
 * session repository's addMember. Bulk removal by accid goes through dismissItems and calls no
 * addMember. Each removal is posted to the fragment's view and runs later on that view's message
 * queue, where the list change, notifyDataSetChanged and the empty check happen together. onEmpty
 * is the hook that runs once a removal leaves the list empty.
 */
package com.netease.bima.timeline.ui.adapter;

import android.arch.core.util.Function;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.ui.viewholder.FeedFriendsRecommendNestedViewHolder;

import im.yixin.aacex.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友推荐适配器
 */
public class FriendsRecommendAdapter extends RecyclerView.Adapter {

    private final FeedActions listener;
    private List<RecommendEntity> items;
    private BMFragment fragment;

    public FriendsRecommendAdapter(BMFragment fragment, List<RecommendEntity> items, FeedActions listener) {
        this.fragment = fragment;
        this.listener = listener;
        // The caller's list is copied, so later removals never change it; a null list gives an
        // empty adapter.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @NonNull
    public FeedFriendsRecommendNestedViewHolder createNestedViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_timeline_nested_friends_recommend, parent, false);
        // Each holder is an anonymous subclass whose onBindRecommend dismisses the given non-null
        // item from this adapter.
        return new FeedFriendsRecommendNestedViewHolder(fragment, view, listener) {
            @Override
            protected void onBindRecommend(RecommendEntity item) {
                if (item != null) {
                    dismissItem(item);
                }
            }
        };
    }

    public void bindNestedViewHolder(@NonNull FeedFriendsRecommendNestedViewHolder holder, int position) {
        holder.bind(items.get(position));

        // The first and last positions get side margins, and a one-item list gets both.
        if (position == 0) {
            holder.applyLeftMargin();
        }

        if (position == items.size() - 1) {
            holder.applyRightMargin();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Linear search by accid. The argument must be non-null because equals is called on it.
     * Returns null when no item matches.
     */
    private RecommendEntity findItem(String accid) {
        for (RecommendEntity r : items) {
            if (accid.equals(r.getAccid())) {
                return r;
            }
        }
        return null;
    }

    public final RecommendEntity getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Does nothing by default; subclasses override it to react when the list becomes empty.
     */
    protected void onEmpty() {
    }

    private void checkEmpty() {
        if (items.isEmpty()) {
            onEmpty();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNestedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNestedViewHolder((FeedFriendsRecommendNestedViewHolder) holder, position);
    }

    private void dismissItem(RecommendEntity item) {
        reportDislike(item);
        removeItemFromList(item);
    }

    /**
     * Unlike dismissItems, this single-item path also reports the item through addMember; an
     * unknown accid does nothing.
     */
    public final void dismissItemById(String accid) {
        RecommendEntity item = findItem(accid);
        if (item != null) {
            reportDislike(item);
            removeItemFromList(item);
        }
    }

    /**
     * Bulk removal by accid, with no addMember call.
     */
    public final void dismissItems(List<String> accids) {
        removeExcludedItems(accids);
    }

    private void reportDislike(RecommendEntity item) {
        fragment.getSessionProvider()
                .getEnvironment().getSessionRepository()
                .addMember(item);
    }

    private void removeExcludedItems(final List<String> accids) {
        // Posting defers the change to the view's message queue, so replacing the list and
        // notifying the adapter happen in one step on that thread.
        fragment.getView()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        // The items field is replaced by whatever CollectionUtil.excludeFilter
                        // returns for these accids, matched on each entity's getAccid.
                        items = CollectionUtil.excludeFilter(items, accids, new Function<RecommendEntity, String>() {
                            @Override
                            public String apply(RecommendEntity input) {
                                return input.getAccid();
                            }
                        });
                        notifyDataSetChanged();
                        checkEmpty();
                    }
                });
    }

    private void removeItemFromList(final RecommendEntity item) {
        fragment.getView()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        // Notification and the empty check run only if the item was still present,
                        // so dismissing the same item twice does nothing the second time.
                        if (items.remove(item)) {
                            notifyDataSetChanged();
                            checkEmpty();
                        }
                    }
                });
    }
}
