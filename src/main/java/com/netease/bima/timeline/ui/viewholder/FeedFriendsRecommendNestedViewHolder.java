/*
 * One card in the horizontal list of friend recommendations. It shows the user's avatar and
 * nickname, the reason text, and follow and close buttons, and reports taps to StatTracker and
 * ArticleReporter. The user comes from HomeViewModel's cache when it is there. Otherwise bind
 * subscribes to a LiveData for that user, with the fragment as lifecycle owner. Each bind first
 * removes the previous subscription, so a reused card never shows an earlier user's updates. Close
 * reports the tap and then calls the onBindRecommend hook, which subclasses can override.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.yixin.aacex.LiveDatas;
import im.yixin.media.BMImageLoader;

public class FeedFriendsRecommendNestedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.head)
    public ImageView head;
    @BindView(R.id.name)
    public TextView  name;
    @BindView(R.id.reason)
    public TextView  reason;
    @BindView(R.id.follow)
    public TextView  follow;
    @BindView(R.id.close)
    public View      close;
    private HomeViewModel           homeViewModel;
    private FeedViewModel           feedViewModel;
    private BMFragment              fragment;
    private final FeedActions       actions;
    /**
     * Holds the current user subscription, so the next bind can detach it. Both are null when the
     * user came from the cache.
     */
    private LiveData                userLiveData;
    private Observer                userObserver;

    /**
     * Both view models are fetched once here from the fragment and reused by every bind.
     */
    public FeedFriendsRecommendNestedViewHolder(BMFragment fragment, View itemView, FeedActions actions) {
        super(itemView);
        this.fragment = fragment;
        this.homeViewModel = fragment.getCore().getHomeViewModel();
        this.feedViewModel = fragment.getViewModel(FeedViewModel.class);
        this.actions = actions;
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull final RecommendEntity recommend) {

        // Tapping the card opens the recommended user's homepage and reports a feed event for this
        // recommendation.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.MainRouter.openHomepageWithRecommend(recommend, new FriendSourceInfo(15));
                ArticleReporter.reportFeedEvent(recommend, 1, "u_1");
            }
        });

        // Must run before the new lookup; otherwise a late value for the old user could overwrite
        // this card's avatar and name.
        if (userLiveData != null) {
            userLiveData.removeObserver(userObserver);
            userLiveData = null;
            userObserver = null;
        }
        // A cache hit binds at once and sets up no subscription.
        FeedUser friend = homeViewModel.findAccount(recommend.getAccid());
        if (friend != null) {
            bindFriend(friend);
        } else {
            userLiveData = homeViewModel.observeUser(recommend.getAccid());
            userObserver = new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    bindFriend((FeedUser) o);
                }

                public void bindFriend(@Nullable FeedUser friend) {
                    FeedFriendsRecommendNestedViewHolder.this.bindFriend(friend);
                }
            };
            // The observer stays registered until the next bind removes it or the fragment's
            // lifecycle ends. Each value it receives rebinds the avatar and name.
            userLiveData.observe(fragment, userObserver);
        }
        reason.setText(recommend.getReason());
        // A follow tap logs the stat, reports the event, and sends a friend request. The request's
        // LiveData is watched through LiveDatas.observeOnce.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithCategory("timeline_add_clk"
                        , "timeline"
                        , null
                        , new StatTracker.Builder().put("frdid", recommend.getAccid()).put("pagename", actions.getChannelId()).getParams());
                ArticleReporter.reportFeedEvent(recommend, 11, "u_1");

                FriendBizViewModel viewModel = fragment.getViewModel(FriendBizViewModel.class);
                LiveDatas.observeOnce(
                        FriendRequestHelper.sendFriendRequest(fragment.getContext(), viewModel, recommend.getAccid(), new FriendSourceInfo(15))
                        , new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean success) {
                                onResult(success);
                            }

                            public void onResult(@Nullable Boolean success) {
                            }
                        }
                );
            }
        });
        // A close tap only logs and reports here. Removing the card from the list is left to
        // onBindRecommend.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithCategory("timeline_delete_clk"
                        , "timeline"
                        , null
                        , new StatTracker.Builder().put("frdid", recommend.getAccid()).put("pagename", actions.getChannelId()).getParams());
                ArticleReporter.reportFeedEvent(recommend, -1, "u_1");
                onBindRecommend(recommend);
            }
        });
    }

    /**
     * A null user changes nothing, so the avatar and name keep whatever they showed before.
     */
    private void bindFriend(@Nullable FeedUser friend) {
        if (friend != null) {
            BMImageLoader.displayAvatar40(this.head, friend.getIcon());
            this.name.setText(friend.getNick());
        }
    }

    /**
     * Called after a close tap has been reported. It does nothing here.
     */
    protected void onBindRecommend(RecommendEntity recommend) {
    }

    /**
     * The margin is set on a global layout pass because layout params may not be set until the
     * card is attached. The listener removes itself only after it has applied the margin. If the
     * params are not MarginLayoutParams, it returns and tries again on each later layout pass.
     */
    public void applyLeftMargin() {
        final int margin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    return;
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginParams.leftMargin = margin;
                itemView.setLayoutParams(marginParams);
                itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Same as applyLeftMargin, but for the right margin.
     */
    public void applyRightMargin() {
        final int margin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    return;
                }
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginParams.rightMargin = margin;
                itemView.setLayoutParams(marginParams);
                itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
