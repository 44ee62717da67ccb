/*
 * Renders one friend-application row from an ApplyItem and turns taps on its add or accept button
 * into friend requests. findViews must run before any bind, because binding writes into the views
 * it fills. Each bind stores the item so the click handlers can later read its account id. Both
 * handlers log a statistics event, start a request through FriendRequestHelper with the shared
 * view model, and observe the returned result on the supplied lifecycle owner.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.search.ApplyItem;

import im.yixin.media.BMImageLoader;

public class NewFriendViewHolder extends BaseViewHolder {
    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView     tvLine1;
    @BindView(R.id.l2) public TextView     tvLine2;
    @BindView(R.id.add) public View        add;
    @BindView(R.id.accept) public View     accept;
    @BindView(R.id.added) public View      added;
    @BindView(R.id.applied) public View    applied;

    /**
     * Item from the latest bind. It is null until the first bind and is read by onAdd and
     * onAccept.
     */
    private ApplyItem item;

    /**
     * Owner whose lifecycle scopes the observers of request results.
     */
    private final LifecycleOwner   lifecycleOwner;
    private final FriendBizViewModel viewModel;

    /**
     * Passes the row layout to the base class. The view model is handed to every friend request
     * this row sends.
     */
    public NewFriendViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                               FriendBizViewModel viewModel) {
        super(parent, R.layout.item_new_friend);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    @Override
    protected void onBindViewHolder(Object obj) {
        // The cast is unchecked, so the adapter must only give this holder ApplyItem values. Any
        // other type throws ClassCastException.
        bindNewFriend(((ApplyItem) obj));
    }

    @Override
    public void findViews() {
        // Fills the @BindView fields and attaches the click handlers. It must run before
        // onBindViewHolder, since binding writes into these views.
        ButterKnife.bind(this, itemView);
    }

    protected void bindNewFriend(ApplyItem item) {
        this.item = item;

        // Both branches set a drawable, so a recycled row never keeps the unread background from
        // an earlier item.
        itemView.setBackgroundResource(item.isUnread() ?
                                       R.drawable.new_friend_unread :
                                       R.drawable.global_item_white_selector);

        BMImageLoader.displayAvatar40(avatar, item.getMemberAvatar());
        tvLine1.setText(item.getMemberName());

        // Second line: applyable rows show the apply message or a default prompt. Acceptable rows
        // show a fixed text. Pending rows wrap a non-empty address book name in a template, or use
        // an alternate text for an empty one. Other states, or a pending row with a null name, set
        // no text, which clears text from an earlier binding.
        String line = "";
        if (item.isApplyable()) {
            line = item.getApplyMessage();
            if (TextUtils.isEmpty(line)) {
                line = context.getString(R.string.request_you_friend);
            }
        } else if (item.isAcceptable()) {
            line = context.getString(R.string.new_friend_inviter_desc);
        } else if (item.isPending()) {
            line = item.getAddrBookName();
            if (line != null) {
                if (!TextUtils.isEmpty(line)) {
                    line = context.getString(R.string.new_friend_addr_book_desc, line);
                } else {
                    line = context.getString(R.string.new_friend_addr_book_desc2);
                }
            }
        }
        tvLine2.setText(line);

        // All four markers are hidden first so a recycled row never shows two. At most one is then
        // made visible below.
        added.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        accept.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        ApplyItem.ApplyAction action = item.getAction();
        // A null action shows the added marker. An action outside the three listed cases leaves
        // all four hidden.
        if (action != null) {
            switch (action) {
                case Add:
                    add.setVisibility(View.VISIBLE);
                    break;
                case Accept:
                    accept.setVisibility(View.VISIBLE);
                    break;
                case Applied:
                    applied.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            added.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only valid after a bind, since item is read here. The request goes to item.getAccid() with
     * source 12. The result is observed through lifecycleOwner, so delivery follows that owner's
     * lifecycle.
     */
    @OnClick(R.id.add)
    public void onAdd() {
        // Reports event type 11 against the account id before sending the request. The statistic
        // records the same id under frdid.
        ArticleReporter.reportEvent(item.getAccid(), 11);
        StatTracker.trackEventWithCategory("newfrd_add_clk", "newfriend",
                                           null, new StatTracker.Builder().put("frdid", item.getAccid()).getParams());
        FriendRequestHelper.sendFriendRequest(context, viewModel,
                                              item.getAccid(),
                                              new FriendSourceInfo(12))
                           .observe(lifecycleOwner, new Observer<Boolean>() {
                               @Override
                               public void onChanged(@Nullable Boolean aBoolean) {
                                   onResult(aBoolean);
                               }

                               // onResult takes no action, so the row does not change in response
                               // to the outcome.
                               public void onResult(@Nullable Boolean aBoolean) {

                               }
                           });
    }

    /**
     * Works like onAdd, but it calls sendFriendRequestWithVerify and sends no ArticleReporter
     * event. It uses the same source 12 and lifecycle owner, and item must already be bound.
     */
    @OnClick(R.id.accept)
    public void onAccept() {
        // 好友通知, 响应请求
        StatTracker.trackEventWithCategory("newfrd_agree_clk", "newfriend",
                                           null, new StatTracker.Builder().put("frdid", item.getAccid()).getParams());
        FriendRequestHelper.sendFriendRequestWithVerify(context, viewModel,
                                                        item.getAccid(),
                                                        new FriendSourceInfo(12))
                           .observe(lifecycleOwner, new Observer<Boolean>() {
                               @Override
                               public void onChanged(@Nullable Boolean aBoolean) {
                                   onResult(aBoolean);
                               }

                               // onResult takes no action, so the accept outcome leaves the row as
                               // it is.
                               public void onResult(@Nullable Boolean aBoolean) {

                               }
                           });
    }
}
