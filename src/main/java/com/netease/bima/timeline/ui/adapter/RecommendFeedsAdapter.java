/*
 * Builds the recommended feed list from feed rows, a trailing load-more row (-3), a text anchor
 * row, and a short-lived history anchor row (105) that announces how many feeds were prepended.
 * Feed rows are created through FeedItemTypeFactory; reposts always use view type 0 and other
 * feeds use their event type. The title and subtitle LiveData of the HomeViewModel drive
 * insertAnchor, which keeps at most one anchor row. prependRecommendedFeeds and
 * appendRecommendedFeeds grow both dataList and recommendedFeeds. After each structural change the
 * fragment's refreshContent is called, and the history anchor removes itself 2.5 seconds after the
 * last prepend.
 */
package com.netease.bima.timeline.ui.adapter;

import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.fragment.RecommendFeedsFragment;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.ui.viewholder.FeedHistoryAnchorViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐feed页面的适配器
 */
public class RecommendFeedsAdapter extends DelegateAdapter {

    private static final String TAG = RecommendFeedsAdapter.class.getSimpleName();

    private RecommendFeedsFragment fragment;
    private LoadMoreController loadMoreItem;
    private HomeViewModel session;
    private String anchorText;
    private boolean hasAnchor;

    /**
     * 已添加到列表的推荐feed
     */
    private List<RecommendFeed> recommendedFeeds;

    /**
     * Bound to the main looper, so hideAnchorTask runs on the UI thread.
     */
    private Handler handler;
    private Runnable hideAnchorTask = new Runnable() {
        @Override
        public void run() {
            removeHistoryAnchor();
        }
    };

    public RecommendFeedsAdapter(final RecommendFeedsFragment fragment, LoadMoreController loadMoreItem, FeedActions actions) {
        hasAnchor = false;
        recommendedFeeds = new ArrayList<>();
        final FeedItemTypeFactory factory = new FeedItemTypeFactory(this, fragment, actions, 3);
        this.fragment = fragment;
        session = fragment.getSessionProvider().getEnvironment().getHomeViewModel();
        handler = new Handler(Looper.getMainLooper());
        this.loadMoreItem = loadMoreItem;

        setDelegate(new FeedDelegateAdapter(this) {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Feed view types go to the factory after being converted back with fromViewType; -3
            // and 105 get their own holders, and any other type falls to the base delegate.
            return factory.isFeedViewType(viewType) ?
                factory.onCreateViewHolder(parent, FeedItemTypeFactory.fromViewType(viewType)) :
                (viewType == -3 ?
                    new LoadMoreViewHolder2(fragment, parent) :
                    (viewType == 105 ?
                        new FeedHistoryAnchorViewHolder(fragment, parent, R.layout.item_feed_history_anchor) {
                            @Override
                            public String formatNewPostCount(int count) {
                                // Formats the prepended count into the history anchor text.
                                return String.format("为你推荐%d条新圈圈", count);
                            }
                        } : super.onCreateViewHolder(parent, viewType)));
            }
        });

        session.getTitle().observe(fragment, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onTitleChanged(s);
            }

            public void onTitleChanged(@Nullable String s) {
                // A non-empty title always replaces any existing anchor and is placed before the
                // first feed.
                if (!TextUtils.isEmpty(s)) {
                    insertAnchor(s, false);
                }
            }
        });

        session.getSubtitle().observe(fragment, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onSubtitleChanged(s);
            }

            public void onSubtitleChanged(@Nullable String s) {
                // A subtitle adds an anchor only when none exists, and places it at the end, so a
                // title anchor takes precedence over a subtitle.
                if (!TextUtils.isEmpty(s) && !hasAnchor()) {
                    insertAnchor(s, true);
                }
            }
        });
    }

    private void insertAnchor(String anchor, boolean useLast) {
        // At most one anchor row exists, so any old one is removed first.
        if (hasAnchor()) {
            removeAnchor();
        }

        // The default position is the end of the list, moved back one when the last row is
        // load-more, so load-more stays last.
        int anchorIndex = dataList.size();

        if (anchorIndex > 0 && dataList.get(anchorIndex - 1).getViewType() == -3) {
            --anchorIndex;
        }

        if (!useLast) {
            // With useLast false, the anchor goes before the first FeedEntity row. For [feedA,
            // feedB, loadMore] the start index is 2, the scan stops at 0, and the result is
            // [anchor, feedA, feedB, loadMore]. This path returns early, skipping the load-more
            // re-add below.
            for (int index = 0; index < anchorIndex; index++) {
                ListItem item = dataList.get(index);
                if (item.getData() instanceof FeedEntity) {
                    anchorIndex = index;
                    add(FeedItemTypeFactory.toViewType(101), anchor, anchorIndex);
                    anchorText = anchor;
                    hasAnchor = true;
                    fragment.refreshContent();
                    return;
                }
            }

            // When no feed row is found, the anchor takes the end position computed above; for
            // example [loadMore] becomes [anchor, loadMore].
            add(FeedItemTypeFactory.toViewType(101), anchor, anchorIndex);
        } else {
            add(FeedItemTypeFactory.toViewType(101), anchor, anchorIndex);
        }

        anchorText = anchor;
        hasAnchor = true;

        // 无推荐内容时，把加载更多项重新加到末尾
        if (!hasRecommendedFeeds()) {
            // Only a trailing -3 row is removed, so if none was last, this appends the first
            // load-more row.
            removeLoadMoreItem();
            add(-3, loadMoreItem);
        }

        fragment.refreshContent();
    }

    public void removeAnchor() {
        anchorText = "";
        hasAnchor = false;

        Iterator<ListItem> iterator = dataList.iterator();
        while(iterator.hasNext()) {
            ListItem item = iterator.next();
            // Only the first anchor row is removed, and the fragment refreshes just before that;
            // if no anchor row exists, no refresh happens, but the flags are still cleared.
            if (item.getViewType() == FeedItemTypeFactory.toViewType(101)) {
                fragment.refreshContent();
                iterator.remove();
                break;
            }
        }
    }

    public boolean hasAnchor() {
        return hasAnchor;
    }

    public void prependRecommendedFeeds(@Nullable List<RecommendFeed> feeds, boolean loadMissed) {
        if (feeds == null || feeds.size() == 0) {
            return;
        }

        // recommendedFeeds keeps the same front-to-back order as the rows.
        recommendedFeeds.addAll(0, feeds);
        // Inserting each feed at its own index keeps their order: [a, b] lands with a at 0 and b
        // at 1, ahead of the old rows.
        for (int index = 0; index < feeds.size(); index++) {
            FeedEntity feed = feeds.get(index);
            if (feed.isRepost()) {
                add(FeedItemTypeFactory.toViewType(0), feed, index);
            } else {
                add(FeedItemTypeFactory.toViewType(feed.getEventType()), feed, index);
            }
        }

        // Any earlier history anchor is replaced by one at the top whose data is the number of
        // feeds just added.
        removeHistoryAnchor();
        add(105, feeds.size(), 0);
        // Cancelling first restarts the 2500 ms timer, so after several quick prepends the anchor
        // hides 2.5 s after the last one.
        handler.removeCallbacks(hideAnchorTask);
        handler.postDelayed(hideAnchorTask, 2500L);
        fragment.refreshContent();
    }

    private void removeHistoryAnchor() {
        // Removes the first 105 row and notifies only that single removal.
        for (int index = 0; index < dataList.size(); index++) {
            if (dataList.get(index).getViewType() == 105) {
                dataList.remove(index);
                notifyItemRemoved(index);
                break;
            }
        }
    }

    public void appendRecommendedFeeds(@Nullable List<RecommendFeed> feeds) {
        if (feeds == null || feeds.size() == 0) {
            return;
        }

        recommendedFeeds.addAll(feeds);
        // The trailing load-more row is taken off and re-added after the new feeds so it stays
        // last.
        removeLoadMoreItem();

        for (FeedEntity feed : feeds) {
            if (feed.isRepost()) {
                add(FeedItemTypeFactory.toViewType(0), feed);
            } else {
                add(FeedItemTypeFactory.toViewType(feed.getEventType()), feed);
            }
        }

        add(-3, loadMoreItem);
        fragment.refreshContent();
    }

    private void removeLoadMoreItem() {
        if (dataList.size() > 0) {
            int lastIndex = dataList.size() - 1;
            ListItem item = dataList.get(lastIndex);
            // Only a last row of type -3 is removed; any other last row is left in place.
            if (item.getViewType() == -3) {
                dataList.remove(lastIndex);
            }
        }
    }

    public final boolean hasRecommendedFeeds() {
        return recommendedFeeds != null && recommendedFeeds.size() != 0;
    }

    public int indexOfFeed(FeedEntity feed) {
        // Matches by event id, not object identity; returns -1 when no feed row has that id.
        for (int index = 0; index < dataList.size(); index++) {
            ListItem item = dataList.get(index);
            if (item.getData() instanceof FeedEntity
                && ((FeedEntity) item.getData()).getEventId() == feed.getEventId()) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        // A shown anchor counts as content even when there are no recommended feeds.
        return hasAnchor ? false : recommendedFeeds.isEmpty();
    }
}
