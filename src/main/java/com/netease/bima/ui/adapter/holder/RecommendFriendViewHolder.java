/*
 * Shows one recommended contact from a ProtoContactItem and sends a friend request when its add
 * button is tapped. findViews fills the annotated views and the click handler. Each bind stores
 * the item, sets the avatar, name and recommendation reason, and picks whether add or added is
 * shown. onAdd reads the stored item to report the click and send the request with source 16,
 * observing the result on the supplied lifecycle owner.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.model.ProtoContactItem;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;

import im.yixin.media.BMImageLoader;

public class RecommendFriendViewHolder extends BaseViewHolder2 {
    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView     tvLine1;
    @BindView(R.id.l2) public TextView     tvLine2;
    @BindView(R.id.add) public View        add;
    @BindView(R.id.added) public View      added;

    /**
     * Item from the latest bind. onAdd reads it, so a tap before any bind would throw
     * NullPointerException.
     */
    private ProtoContactItem item;

    private final LifecycleOwner lifecycleOwner;
    private final FriendBizViewModel viewModel;

    public RecommendFriendViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                                     FriendBizViewModel viewModel) {
        super(parent, R.layout.item_recommend_friend);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The cast is unchecked, so only ProtoContactItem values may be bound here.
        bindRecommendFriend(((ProtoContactItem) o));
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * The item is kept for onAdd. getRecommendation() must not be null because its description is read
     * here.
     */
    protected void bindRecommendFriend(ProtoContactItem item) {
        this.item = item;
        BMImageLoader.displayAvatar40(avatar, item.getAvatar());
        tvLine1.setText(item.getName());
        tvLine2.setText(item.getRecommendation().getReason());

        // Both views are hidden first and exactly one is then shown, so a recycled row never keeps
        // the other state. isVisible true shows the added marker, and false shows the add button.
        added.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        if (item.isVisible()) {
            added.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.add)
    public void onAdd() {
        // 新的朋友(推荐)
        StatTracker.trackEventWithParams("rcmfrd_friend_clk", "rcmfriend");
        // Reports event type 11 with the recommendation object and tag u_2 before the request.
        // This also needs a non-null recommendation.
        ArticleReporter.reportFeedEvent(item.getRecommendation(), 11, "u_2");
        // The item id is used as the account, with source 16 rather than the 12 used by the
        // new-friend rows.
        FriendRequestHelper.sendFriendRequest(context, viewModel,
                                              item.getId(),
                                              new FriendSourceInfo(16))
                           .observe(lifecycleOwner, new Observer<Boolean>() {
                               @Override
                               public void onChanged(@Nullable Boolean aBoolean) {
                                   onResult(aBoolean);
                               }

                               // onResult takes no action, so this row does not change in response
                               // to the outcome.
                               public void onResult(@Nullable Boolean aBoolean) {

                               }
                           });
    }
}
