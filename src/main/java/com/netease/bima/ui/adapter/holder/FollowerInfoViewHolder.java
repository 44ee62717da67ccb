/*
 * Binds a TeamSessionItem row made of a nested follow-info presenter, a follow button and a
 * followed marker. findViews must run first, because it binds both buttons and builds the
 * presenter that showItem uses. Both binding paths, with and without a search query, go through
 * showItem. showItem stores the item, asks the view model whether it is followed, and shows
 * exactly one of the two buttons. A follow tap sends a request straight away after a network
 * check, while a followed tap first waits for a confirm dialog before sending the unfollow
 * request.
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
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.viewmodel.FollowerInfoViewModel;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.text.TextQuery;
import im.yixin.util.NetworkUtil;

public final class FollowerInfoViewHolder extends BaseViewHolder2 {

    /**
     * Shown only when the view model reports the item as not followed; its clicks reach onFollow
     * through the ButterKnife binding.
     */
    @BindView(R.id.follow)
    public View follow;

    @BindView(R.id.followed)
    public View followed;

    private final LifecycleOwner lifecycleOwner;

    private final FollowerInfoViewModel viewModel;

    /**
     * Created in findViews and reused for every item this holder shows, because the holder is
     * recycled.
     */
    private FollowInfoPresenter presenter;

    /**
     * Replaced on every bind and read by followUser and unfollowUser, so a tap acts on the id of
     * the most recently bound item and needs a bind to have happened first.
     */
    private TeamSessionItem followerItem;

    public FollowerInfoViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                                  FollowerInfoViewModel viewModel) {
        super(parent, R.layout.item_follow_info);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    /**
     * Create nested presenter after parent view created.
     */
    @Override
    public void findViews() {
        // Fills follow and followed and attaches their click listeners; done once per holder, not
        // per bind.
        ButterKnife.bind(this, itemView);

        presenter = new FollowInfoPresenter(context);
        // The presenter binds only to the subtree under follow_info_pres, so the name and avatar
        // views stay separate from the holder's own buttons.
        presenter.bindViews(itemView.findViewById(R.id.follow_info_pres));
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // The cast expects the adapter to supply a TeamSessionItem; any other type throws
        // ClassCastException here.
        bindItem((TeamSessionItem) item);
    }

    protected void bindItem(TeamSessionItem item) {
        showItem(item, null);
    }

    public final void bindItemWithQuery(TeamSessionItem item, TextQuery query) {
        showItem(item, query);
    }

    private void showItem(TeamSessionItem item, TextQuery query) {
        this.followerItem = item;

        // Passes the item's own isSelected flag together with its id, and the view model's answer
        // alone decides the buttons.
        final boolean isFollowing = viewModel.isFollowing(item.getId(), item.isSelected());

        // The two visibilities are always opposite, so true gives GONE and VISIBLE, false gives
        // VISIBLE and GONE, and exactly one control is on screen.
        follow.setVisibility(isFollowing ? View.GONE : View.VISIBLE);
        followed.setVisibility(isFollowing ? View.VISIBLE : View.GONE);

        // A null query makes the presenter show plain text; a non-null query lets it highlight the
        // hit.
        presenter.bindInfo(followerItem, query);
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
        // Each tap builds a new dialog LiveData and a new observer bound to lifecycleOwner, so the
        // callback stops once that owner is destroyed.
        final LiveData<Boolean> confirmResult = DialogHelper.confirm(context, 0, R.string.unfollow_tip);
        confirmResult.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // Only a non-null true result unfollows; null or false leaves everything as it is.
                if (result != null && result) {
                    unfollowUser();
                }
            }
        });
    }

    private void followUser() {
        // With no connection, a toast is the only effect and the view model is not called.
        if (!NetworkUtil.isNetAvailable(context)) {
            NetworkToastHelper.showNetworkUnavailable(context);
        } else {
            // The follow tap sends getFollowersPage for the bound id; the observer ignores every
            // result, and the buttons change only on the next bind.
            final LiveData<Resource> followResult = viewModel.getFollowersPage(followerItem.getId());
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
            // The confirmed unfollow sends getFollowingPage for the bound id, and as with follow,
            // nothing here updates the buttons.
            final LiveData<Resource> unfollowResult = viewModel.getFollowingPage(followerItem.getId());
            unfollowResult.observe(lifecycleOwner, new Observer<Resource>() {
                @Override
                public void onChanged(@Nullable Resource resource) {
                    // result is not used
                }
            });
        }
    }
}
