/*
 * Turns raw feed row types into timeline view holders, after the caller has removed the 18600
 * offset that toViewType adds when rows are stored. Types 0 to 4 produce post holders, each given
 * the fragment, FeedActions listener and display mode from construction. The named constants
 * produce task, history-anchor, friends-recommendation and attachment holders. Any other type
 * tries FeedDelegateAdapter's codes and then falls back to FeedInvalidViewHolder, so this method
 * never returns null.
 */
package com.netease.bima.timeline.ui.adapter;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.ui.viewholder.FeedArticleViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedFriendsRecommendViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedHistoryAnchorViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedImageViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedInvalidViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedRepostViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedTaskViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedTextViewHolder;
import com.netease.bima.timeline.ui.viewholder.FeedVideoViewHolder;
import com.netease.bima.timeline.ui.viewholder.video.SingleImageViewHolder;
import com.netease.bima.timeline.ui.viewholder.video.TripleImageViewHolder;
import com.netease.bima.timeline.ui.viewholder.video.VideoViewHolder;

/**
 * 动态 信息流 类型
 */
public final class FeedItemTypeFactory extends FeedDelegateAdapter {

    private final FeedActions listener;
    private final BMFragment fragment;
    private final int displayMode;

    public FeedItemTypeFactory(DelegateAdapter baseAdapter, BMFragment fragment, FeedActions listener, int displayMode) {
        super(baseAdapter);
        this.fragment = fragment;
        this.listener = listener;
        this.displayMode = displayMode;
    }

    /**
     * Shifts a raw type into the adapter's view-type space, so toViewType(104) is 18704 and
     * fromViewType(18704) gives back 104. The two methods must stay exact inverses.
     */
    public static int toViewType(int viewType) {
        return viewType + 18600;
    }

    public static int fromViewType(int viewType) {
        return viewType - 18600;
    }

    /**
     * Raw types passed to toViewType when rows are added, and seen again here after fromViewType.
     * They sit above the 0 to 4 range used for post types.
     */
    public static final int VIEW_TYPE_PLACEHOLDER_TASK = 101;
    public static final int VIEW_TYPE_FRIENDS_RECOMMENDATION = 102;
    public static final int VIEW_TYPE_ANCHOR_HISTORY = 104;
    public static final int VIEW_TYPE_ATTACHMENT_SINGLE_ARTICLE = 201;
    public static final int VIEW_TYPE_ATTACHMENT_SINGLE_IMAGE = 202;
    public static final int VIEW_TYPE_ATTACHMENT_SINGLE_VIDEO = 203;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            // Reposts always arrive as type 0, whatever their event type. Other posts arrive as
            // their own event type.
            case 0:
                holder = new FeedRepostViewHolder(parent, fragment, listener, displayMode);
                break;
            case 1:
                holder = new FeedTextViewHolder(parent, fragment, listener, displayMode);
                break;
            case 2:
                holder = new FeedImageViewHolder(parent, fragment, listener, displayMode);
                break;
            case 3:
                holder = new FeedVideoViewHolder(parent, fragment, listener, displayMode);
                break;
            case 4:
                holder = new FeedArticleViewHolder(parent, fragment, listener, displayMode);
                break;
            case VIEW_TYPE_PLACEHOLDER_TASK:
                holder = new FeedTaskViewHolder(fragment, parent, R.layout.item_feed_timeline_task);
                break;
            case VIEW_TYPE_ANCHOR_HISTORY:
                holder = new FeedHistoryAnchorViewHolder(fragment, parent, R.layout.item_feed_history_anchor);
                break;
            case VIEW_TYPE_FRIENDS_RECOMMENDATION:
                holder = new FeedFriendsRecommendViewHolder(fragment, parent, listener);
                break;
            case VIEW_TYPE_ATTACHMENT_SINGLE_IMAGE:
                holder = new TripleImageViewHolder(fragment, parent, R.layout.item_feed_timeline_public_picset);
                break;
            case VIEW_TYPE_ATTACHMENT_SINGLE_ARTICLE:
                holder = new SingleImageViewHolder(fragment, parent, R.layout.item_feed_timeline_public_article);
                break;
            case VIEW_TYPE_ATTACHMENT_SINGLE_VIDEO:
                holder = new VideoViewHolder(fragment, parent, R.layout.item_feed_timeline_public_video);
                break;

            // When this is reached through FeedTimelineAdapter, the type is already between -1 and
            // 1000. The parent's 569xxx codes cannot match, so such rows end up in
            // FeedInvalidViewHolder.
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                if (holder != null) break;
                holder = new FeedInvalidViewHolder(parent, fragment, listener, displayMode);
        }
        return holder;
    }

    /**
     * True for 18599 to 19600 inclusive, which fromViewType maps to -1 through 1000. The 569xxx
     * codes lie outside this range.
     */
    public boolean isFeedViewType(int viewType) {
        return viewType >= 18599 && viewType <= 19600;
    }
}
