/*
 * Holds the rows of a feed timeline: posts, an optional history anchor, a friends-recommendation
 * block and a footer. Rows are stored under codes shifted by FeedItemTypeFactory.toViewType. The
 * delegate set in the constructor routes each code to FeedLoadMoreViewHolder, the type factory, an
 * optional extra delegate or FeedDelegateAdapter. The fragment's LiveData pushes recommendations
 * and follow changes in, and list changes call fragment.updateEmptyState so the empty view tracks
 * isEmpty.
 */
package com.netease.bima.timeline.ui.adapter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.core.post.model.Post;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.media.HasDuration;
import com.netease.bima.timeline.ui.fragment.FeedListBaseFragment;
import com.netease.bima.timeline.ui.fragment.FeedListTimelineFragment;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.viewmodel.FeedStreamDataSourceViewModel;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import java.util.Iterator;
import java.util.List;

/**
 * 动态 信息流 Adapter
 */
public class FeedTimelineAdapter extends DelegateAdapter {

    private static final String className = FeedTimelineAdapter.class.getSimpleName();

    private final FeedActions feedListener;
    private FeedListBaseFragment fragment;
    private FeedItemTypeFactory typeFactory;
    private AdapterDelegate extraAdapter;
    private Handler handler;
    private List<FeedEntity> feedList;
    /**
     * True while a recommendation block should be shown. It survives a setFeedsWithAnchor reload
     * so the block comes back, and isEmpty counts it.
     */
    private boolean hasTopFeeds;
    /**
     * The last recommendation list shown, which setFeedsWithAnchor reuses and
     * removeRecommendedFeeds clears.
     */
    private List<RecommendEntity> cachedRecommendFeeds;
    private boolean loading;

    /**
     * Removes the first history-anchor row and notifies only that position. It is posted 2.5
     * seconds after setFeedsWithAnchor adds an anchor.
     */
    private Runnable removeAnchorTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getViewType() == FeedItemTypeFactory.toViewType(FeedItemTypeFactory.VIEW_TYPE_ANCHOR_HISTORY)) {
                    dataList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    };

    public FeedTimelineAdapter(FeedListBaseFragment fragment, int listMode, FeedActions feedListener) {
        this.fragment = fragment;
        this.feedListener = feedListener;
        handler = new Handler();
        // Ids come from getItemId, which uses HasDuration.getStableId when the row data provides
        // one.
        setHasStableIds(true);
        typeFactory = new FeedItemTypeFactory(this, fragment, feedListener, listMode);
        // The order of the checks matters. Feed-range codes go first, with raw 106 becoming the
        // footer. Next comes the extra delegate, then FeedDelegateAdapter's 569xxx codes.
        setDelegate(new FeedDelegateAdapter(this) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (typeFactory.isFeedViewType(viewType)) {
                    int type = FeedItemTypeFactory.fromViewType(viewType);
                    // 106: load more footer
                    if (type == 106) {
                        return new FeedLoadMoreViewHolder(parent);
                    }
                    return typeFactory.onCreateViewHolder(parent, type);
                }
                if (extraAdapter != null) {
                    BaseViewHolder holder = extraAdapter.onCreateViewHolder(parent, viewType);
                    if (holder != null) return holder;
                }
                return super.onCreateViewHolder(parent, viewType);
            }
        });

        // Recommendations are observed only on the timeline fragment, while follow changes are
        // observed for every fragment. Both observers are tied to the fragment's lifecycle.
        if (fragment instanceof FeedListTimelineFragment) {
            ((FeedListTimelineFragment) fragment).dataSourceViewModel.getRecommendList().observe(fragment, this::handleRecommendations);
        }
        fragment.getViewModel(FeedViewModel.class).getFollowState()
                .observe(fragment, this::onFollowChanged);

    }

    /**
     * A null pair is ignored. When second is false, posts whose author official id equals first
     * are dropped.
     */
    public void onFollowChanged(@Nullable Pair<String, Boolean> uidStatus) {
        if (uidStatus == null)
            return;
        if (!uidStatus.second) {
            removeFeedById(uidStatus.first);
        }
    }

    /**
     * Removes every Post by that uid, then updates the empty view and redraws the list. Rows
     * whose data is not a Post are left in place.
     */
    private void removeFeedById(String uid) {
        Iterator<ListItem> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ListItem next = iterator.next();
            Object content = next.getData();
            if (content instanceof Post) {
                Post post = (Post)content;
                if (TextUtils.equals(post.getAuthor().getOfficialId(), uid)) {
                    // Iterator.remove keeps the walk valid while several rows are deleted.
                    iterator.remove();
                }
            }
        }
        fragment.updateEmptyState();
    }

    @Override
    public long getItemId(int position) {
        Object o = getData(position).getData();
        if (o instanceof HasDuration) {
            return ((HasDuration) o).getStableId();
        }
        return super.getItemId(position);
    }

    public void setFeedsWithAnchor(List<FeedEntity> feedList, int anchorFeedId, LoadMoreController loadMore) {
        // Captured before hasTopFeeds is reset below, so the recommendation block can be restored
        // after the rebuild.
        boolean hadTopFeeds = hasTopFeeds;
        this.feedList = feedList;
        clear();
        hasTopFeeds = false;

        // An id of 0 means there is no anchor. Otherwise the anchor row goes first, with the id as
        // its data.
        if (anchorFeedId != 0)
            add(FeedItemTypeFactory.toViewType(FeedItemTypeFactory.VIEW_TYPE_ANCHOR_HISTORY), anchorFeedId);

        for (int i = 0; i < feedList.size(); i++) {
            FeedEntity item = feedList.get(i);
            // Reposts use raw type 0 and other posts use their event type, so event type 2 is
            // stored as 18602.
            if (item.isRepost()) {
                add(FeedItemTypeFactory.toViewType(0), item);
            } else {
                add(FeedItemTypeFactory.toViewType(item.getEventType()), item);
            }
        }
        // Recommendations are re-inserted before the footer is appended, so showRecommendedFeeds
        // sees only anchor and post rows.
        if (hadTopFeeds) {
            hasTopFeeds = true;
            showRecommendedFeeds(cachedRecommendFeeds);
        }
        addLoadMore(loadMore);
        fragment.updateEmptyState();

        if (anchorFeedId != 0) {
            // Cancelling first leaves only one removal pending when feeds are set again within 2.5
            // seconds.
            handler.removeCallbacks(removeAnchorTask);
            //移除历史记录标签
            handler.postDelayed(removeAnchorTask, 2500);
        }
    }
    /**
     * Rebuilds the rows without an anchor or recommendations, and a null or empty list gives no
     * post rows. When canLoadmore is false, the 569103 end row is appended through the type
     * factory, which adds it to this adapter.
     */
    public void setFeeds(List<FeedEntity> feedList, boolean canLoadmore) {
        this.feedList = feedList;
        clear();
        if (feedList != null && feedList.size() != 0) {
            for (FeedEntity item : feedList){
                if (item.isRepost()) {
                    add(FeedItemTypeFactory.toViewType(0), item);
                    continue;
                }
                add(FeedItemTypeFactory.toViewType(item.getEventType()), item);
            }
        }
        if (!canLoadmore) {
            typeFactory.addLoadMoreItem();
        }
        fragment.updateEmptyState();
    }

    private void handleRecommendations(@Nullable List<RecommendEntity> toppedFriends) {
        // The block needs at least four entries. Three or fewer, or null, remove any block already
        // shown.
        if (toppedFriends != null && toppedFriends.size() > 3) {
            hasTopFeeds = true;
            showRecommendedFeeds(toppedFriends);
        } else {
            hasTopFeeds = false;
            removeRecommendedFeeds();
        }
    }

    public void showRecommendedFeeds(List<RecommendEntity> data) {
        // This clears cachedRecommendFeeds, but data still holds the list passed in. That is why
        // passing the cached list, as setFeedsWithAnchor does, still works.
        removeRecommendedFeeds();

        cachedRecommendFeeds = data;
        int index;
        // Worked example: 10 rows ending in the 569103 row give an index of 9, and insertIndex
        // starts at 3. One leading anchor row raises insertIndex to 4, and min(9, 4) puts the
        // block at 4, after the anchor and three posts. With two post rows only, the block goes at
        // 2.
        if (dataList == null || dataList.size() == 0) {
            index = 0;
        } else {
            index = dataList.size();
            //去除 load more
            if (dataList.get(dataList.size() - 1).getViewType() == 569103) {
                index -= 1;
            }
            int insertIndex = index > 3 ? 3 : index;
            //确保置顶不会超过实际的 Feed 内容
            for (int i = 0; i < index && !(dataList.get(i).getData() instanceof FeedEntity); ++i) {
                insertIndex++;
            }
            index = Math.min(index, insertIndex);
        }
        add(FeedItemTypeFactory.toViewType(FeedItemTypeFactory.VIEW_TYPE_FRIENDS_RECOMMENDATION), cachedRecommendFeeds, index);
        fragment.updateEmptyState();
    }

    public void removeRecommendedFeeds() {
        cachedRecommendFeeds = null;
        // The break right after remove keeps the for-each from throwing
        // ConcurrentModificationException. Only the first matching row is removed.
        for (ListItem item : dataList) {
            if (item.getViewType() == FeedItemTypeFactory.toViewType(FeedItemTypeFactory.VIEW_TYPE_FRIENDS_RECOMMENDATION)) {
                dataList.remove(item);
                fragment.updateEmptyState();
                break;
            }
        }
    }

    private void addLoadMore(LoadMoreController loadMore) {
        // The footer is stored under raw type 106 and carries the controller that
        // FeedLoadMoreViewHolder binds.
        add(FeedItemTypeFactory.toViewType(106), loadMore);
    }

    public void setExtraAdapter(AdapterDelegate extraAdapter) {
        this.extraAdapter = extraAdapter;
    }

    @Override
    public boolean isEmpty() {
        // The list counts as non-empty while a recommendation block is on or loading is set, even
        // with no rows.
        return super.isEmpty() && !hasTopFeeds && !loading;
    }

    /**
     * Matches rows by event id and returns the position of the first match, or -1. Rows that are
     * not a FeedEntity are skipped.
     */
    public int indexOfFeed(FeedEntity feedEntity) {
        for (int i = 0; i < dataList.size(); i++) {
            ListItem item = dataList.get(i);
            if (item.getData() instanceof FeedEntity) {
                FeedEntity innerFeed = ((FeedEntity) item.getData());
                if (innerFeed.getEventId() == feedEntity.getEventId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
