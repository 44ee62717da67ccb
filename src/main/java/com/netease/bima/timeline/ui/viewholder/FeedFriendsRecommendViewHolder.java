/*
 * Feed row that holds a horizontal RecyclerView of friend recommendations. On bind it turns the
 * bound object into RecommendEntity items and filters out ids from the session repository's member
 * names. It then installs a new FriendsRecommendAdapter; when that adapter runs empty, the holder
 * asks an enclosing FeedTimelineAdapter to remove recommended feeds. While bound, it observes
 * member names and the last followed id and dismisses matching cards as they change. Observing
 * starts in onBindViewHolder and stops in onViewRecycled. Exposure tracking and the show-all
 * button are set up once in findViews.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.decoration.SpaceItemDecoration;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.util.ExposureTracker;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.adapter.FeedTimelineAdapter;
import com.netease.bima.timeline.ui.adapter.FriendsRecommendAdapter;

import im.yixin.aacex.CollectionUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedFriendsRecommendViewHolder extends BaseViewHolder implements RecyclerView.RecyclerListener {
    @BindView(R.id.title)
    public TextView       title;
    @BindView(R.id.show_all)
    public TextView       showAll;
    @BindView(R.id.recommend_list)
    public RecyclerView   recommendList;
    /**
     * Replaced on every bind. The observers and the exposure getter always read the current one.
     */
    private FriendsRecommendAdapter adapter;
    /**
     * Records whether both observers are registered, so setObserving can skip repeat calls.
     */
    private       boolean         observing;
    private       BMFragment      fragment;
    private       LiveData<List<String>> excludedIds;
    private       LiveData<String>       pageName;
    private final FeedActions     pageInfo;

    /**
     * Each value it emits is passed to the adapter as an id to dismiss. Values that arrive before
     * the first bind has made an adapter are dropped.
     */
    private final Observer<String> pageNameObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            setPageName(s);
        }

        public void setPageName(String page) {
            if (adapter != null) {
                adapter.dismissItemById(page);
            }
        }
    };

    /**
     * Null or empty lists are ignored, as are lists that arrive before an adapter exists.
     */
    private final Observer<List<String>> excludedIdsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(@Nullable List<String> accids) {
            setExcludedIds(accids);
        }

        public void setExcludedIds(@Nullable List<String> accids) {
            if (accids != null && !accids.isEmpty() && adapter != null) {
                adapter.dismissItems(accids);
            }
        }
    };

    /**
     * Both LiveData sources are fetched here once; nothing observes them until the first bind.
     */
    public FeedFriendsRecommendViewHolder(BMFragment fragment, ViewGroup parent, FeedActions actions) {
        super(parent, R.layout.item_feed_timeline_friends_recommend);
        this.fragment = fragment;
        this.excludedIds = fragment.getCore().getSessionRepository().observeMemberNames();
        this.pageName = fragment.getCore().getBuddyRepository().observeLastFollowed();
        this.pageInfo = actions;
    }

    /**
     * Calls with the current state do nothing, so binding again doesn't register the observers a
     * second time.
     */
    private void setObserving(boolean observing) {
        if (this.observing == observing) return;
        this.observing = observing;
        if (observing) {
            this.excludedIds.observe(fragment, excludedIdsObserver);
            this.pageName.observe(fragment, pageNameObserver);
        } else {
            excludedIds.removeObserver(excludedIdsObserver);
            pageName.removeObserver(pageNameObserver);
        }
    }

    /**
     * Runs once per holder. Exposure tracking and the list's layout manager and spacing are set up
     * here rather than in bind, so rebinding doesn't add another 8 dp decoration.
     */
    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setFocusable(false);
        recommendList.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(8), true));
        setupExposure();

        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithCategory("timeline_recommend_clk"
                                                , "timeline"
                                                , null
                                                , new StatTracker.Builder().put("pagename", pageInfo.getChannelId()).getParams());
                BimaRouter.MainRouter.openRecommendFriends();
            }
        });

    }

    /**
     * Returns an empty list for null or for anything that is not a List. Elements that are not
     * RecommendEntity are dropped: [r1, "x", r2] becomes [r1, r2].
     */
    private static List<RecommendEntity> toUserList(Object object) {
        List<RecommendEntity> temp = new ArrayList<>();
        if (object != null && object instanceof List<?>) {
            List<?> target = (List<?>) object;
            for (int i = 0; i < target.size(); i++) {
                if (target.get(i) instanceof RecommendEntity) {
                    temp.add((RecommendEntity) target.get(i));
                }
            }
        }
        return temp;
    }

    /**
     * Filters with CollectionUtil.excludeFilter, using each entity's accid as the key matched
     * against excludedUserIds.
     */
    private static List<RecommendEntity> excludeUsers(List<RecommendEntity> recommendEntities,
                                                      List<String> excludedUserIds) {
        return CollectionUtil.excludeFilter(recommendEntities,
                excludedUserIds,
                new Function<RecommendEntity, String>() {
                    @Override
                    public String apply(RecommendEntity recommendEntity) {
                        return recommendEntity.getAccid();
                    }
                });
    }

    /**
     * Observing starts before filtering. Member names are read once here for the first filter, and
     * later changes arrive through excludedIdsObserver.
     */
    @Override
    protected void onBindViewHolder(Object object) {
        setObserving(true);
        List<RecommendEntity> recommendEntities = toUserList(object);
        List<String> excludedUserIds = fragment.getCore().getSessionRepository().getMemberNames();
        List<RecommendEntity> data = excludeUsers(recommendEntities, excludedUserIds);
        adapter = new FriendsRecommendAdapter(this.fragment, data, pageInfo) {
            @Override
            protected void onEmpty() {
                notifyAdapterChanged();
            }
        };
        recommendList.setAdapter(adapter);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        setObserving(false);
    }

    private void notifyAdapterChanged() {
        // Does nothing if this holder's adapter is not a FeedTimelineAdapter.
        if (getAdapter() instanceof FeedTimelineAdapter) {
            ((FeedTimelineAdapter) getAdapter()).removeRecommendedFeeds();
        }
    }

    private void setupExposure() {
        Function<Integer, RecommendEntity> getter = createItemGetter();
        Function<List<RecommendEntity>, Void> reporter = createExposureReporter();
        final String tag = "FeedFriendsRecommend";
        // The getter turns list positions into items and the reporter receives them. 500 and the
        // tag are passed to ExposureTracker unchanged.
        ExposureTracker.track(recommendList, 500, getter, reporter, tag);
    }

    private Function<Integer, RecommendEntity> createItemGetter() {
        return new Function<Integer, RecommendEntity>() {
            @Override
            public RecommendEntity apply(Integer integer) {
                return getItem(integer);
            }

            // Returns null for a null position or when no adapter is set yet.
            public RecommendEntity getItem(Integer position) {
                return position == null || adapter == null ? null : adapter.getItem(position);
            }
        };
    }

    private static Function<List<RecommendEntity>, Void> createExposureReporter() {
        return new Function<List<RecommendEntity>, Void>() {
            @Override
            public Void apply(List<RecommendEntity> recommendEntities) {
                return reportItems(recommendEntities);
            }

            // Passes each item to ArticleReporter.reportFeedOnce. The return value is always null,
            // as the Void type requires.
            public Void reportItems(List<RecommendEntity> recommendEntities) {
                for (RecommendEntity item : recommendEntities) {
                    ArticleReporter.reportFeedOnce(item, "u_1");
                }
                return null;
            }
        };
    }
}
