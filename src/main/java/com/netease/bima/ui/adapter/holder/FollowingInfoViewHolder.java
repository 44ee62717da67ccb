/*
 * Binds an ItemBase row with a follow button, a followed marker and a nested follow-info
 * presenter. findViews binds the buttons and builds the presenter before any bind. showItem
 * records the item for the click handlers and toggles the buttons using the view model's
 * isFollowing. A follow tap sends a request after a network check, while an unfollow runs only
 * after a confirm dialog returns true.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.core.viewmodel.FollowingInfoViewModel;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.text.TextQuery;
import im.yixin.util.NetworkUtil;

public final class FollowingInfoViewHolder extends BaseViewHolder2 {

    @BindView(R.id.follow)
    public View follow;

    @BindView(R.id.followed)
    public View followed;

    private final LifecycleOwner lifecycleOwner;

    private final FollowingInfoViewModel viewModel;

    private FollowInfoPresenter presenter;

    /**
     * Set on every bind; the request methods read its id, so a tap needs a prior bind.
     */
    private ItemBase followingItem;

    public FollowingInfoViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                                   FollowingInfoViewModel viewModel) {
        super(parent, R.layout.item_follow_info);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    /**
     * Create nested presenter after parent view created.
     */
    @Override
    public void findViews() {
        // Binds follow and followed and wires their clicks to onFollow and onFollowed.
        ButterKnife.bind(this, itemView);

        presenter = new FollowInfoPresenter(context);
        // showItem calls this presenter on every bind, so it must be created here first.
        presenter.bindViews(itemView.findViewById(R.id.follow_info_pres));
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // The cast expects an ItemBase; anything else throws ClassCastException.
        bindItem((ItemBase) item);
    }

    protected void bindItem(ItemBase item) {
        showItem(item, null);
    }

    public final void bindItemWithQuery(ItemBase item, TextQuery query) {
        showItem(item, query);
    }

    private void showItem(ItemBase item, TextQuery query) {
        this.followingItem = item;
        // Unlike the follower holder, this always passes true as the second argument instead of a
        // per-item flag.
        final boolean isFollowing = viewModel.isFollowing(item.getId(), true);

        // Exactly one control stays visible: true shows followed only, false shows follow only.
        follow.setVisibility(isFollowing ? View.GONE : View.VISIBLE);
        followed.setVisibility(isFollowing ? View.VISIBLE : View.GONE);

        presenter.bindInfo(item, query);
    }

    @OnClick(R.id.follow)
    public void onFollow() {
        followUser();
    }

    @OnClick(R.id.followed)
    public void onFollowed() {
        showUnfollowConfirm();
    }

    private void showUnfollowConfirm() {
        // A new dialog and a new observer tied to lifecycleOwner are created on each tap.
        final LiveData<Boolean> confirmResult = DialogHelper.confirm(context, 0, R.string.unfollow_tip);
        confirmResult.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // Unboxing is guarded, so a null emission does not throw and does nothing.
                if (result != null && result) {
                    unfollowUser();
                }
            }
        });
    }

    private void followUser() {
        // Offline taps only show the network toast.
        if (!NetworkUtil.isNetAvailable(context)) {
            NetworkToastHelper.showNetworkUnavailable(context);
        } else {
            // Sends getFollowersPage with the stored id; the result is dropped and the visibility
            // is not updated here.
            final LiveData<Resource> followResult = viewModel.getFollowersPage(followingItem.getId());
            followResult.observe(lifecycleOwner, new Observer<Resource>() {
                @Override
                public void onChanged(@Nullable Resource resource) {
                    // result is not used
                }
            });
        }
    }

    private void unfollowUser() {
        if (!NetworkUtil.isNetAvailable(context)) {
            NetworkToastHelper.showNetworkUnavailable(context);
        } else {
            // Sends getFollowingPage with the stored id, and nothing here refreshes the buttons.
            final LiveData<Resource> unfollowResult = viewModel.getFollowingPage(followingItem.getId());
            unfollowResult.observe(lifecycleOwner, new Observer<Resource>() {
                @Override
                public void onChanged(@Nullable Resource resource) {
                    // result is not used
                }
            });
        }
    }
}
