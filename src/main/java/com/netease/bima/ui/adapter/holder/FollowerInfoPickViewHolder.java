/*
 * Shows a follower row with a pick indicator and delegates the avatar, name and signature to a
 * FollowInfoPresenter bound to the nested follow_info_pres view. findViews creates the presenter
 * before binding picked, so the presenter exists before any bindInfo call reaches it.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.viewmodel.FollowerInfoViewModel;

import im.yixin.text.TextQuery;

/**
 * 关注者信息(带选择器).
 */
public final class FollowerInfoPickViewHolder extends BaseViewHolder2 {

    @BindView(R.id.picked) public ImageView picked;

    private FollowInfoPresenter followInfoPresenter;

    private final LifecycleOwner lifecycleOwner;
    private final FollowerInfoViewModel followerInfoViewModel;

    public FollowerInfoPickViewHolder(ViewGroup container, LifecycleOwner lifecycleOwner, FollowerInfoViewModel followerInfoViewModel) {
        super(container, R.layout.item_follow_info_pick);

        this.lifecycleOwner = lifecycleOwner;
        this.followerInfoViewModel = followerInfoViewModel;
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The TeamSessionItem is handed on to the presenter, whose bindInfo accepts it as a
        // ContactBase.
        bindInfo((TeamSessionItem) o);
    }

    @Override
    public void findViews() {
        followInfoPresenter = new FollowInfoPresenter(context);
        followInfoPresenter.bindViews(itemView.findViewById(R.id.follow_info_pres));

        ButterKnife.bind(this, itemView);
    }

    /**
     * The adapter path: no query, and the pick indicator keeps whatever image it last had.
     */
    protected void bindInfo(TeamSessionItem info) {
        followInfoPresenter.bindInfo(info);
    }

    public final void bindInfo(TeamSessionItem info, TextQuery query, boolean checkable, boolean checked){
        followInfoPresenter.bindInfo(info, query);

        // Non-checkable takes precedence over checked: checkable false gives the not-checkable
        // icon whatever checked is, while checkable true picks the checked or not-checked icon.
        picked.setImageResource(checkable ? checked ? R.drawable.icon_global_checked : R.drawable.icon_pick_not_checked : R.drawable.icon_pick_not_checkable);
    }
}
