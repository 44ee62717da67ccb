/*
 * Shows one address-book contact row and handles its add and invite taps, with the visible buttons
 * depending on whether the contact is active. The adapter hands a Session to onBindViewHolder,
 * which stores it in info, passes the display work to ContactBinder and then picks which of the
 * three buttons to show. The click handlers later read the stored Session, so they rely on a bind
 * having happened first. Add sends a friend request, and invite fetches invite text and passes it
 * to IntentUtil.sendSms; both observe their LiveData results on the supplied lifecycle owner.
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
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.friend.InviteNoticeHelper;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.viewmodel.InviteViewModel;
import com.netease.bima.util.IntentUtil;

import im.yixin.text.TextQuery;

public final class AddrBookInfoActViewHolder extends BaseViewHolder2 {

    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView tvLine1;
    @BindView(R.id.l2) public TextView tvLine2;
    @BindView(R.id.added) public View added;
    @BindView(R.id.add) public View add;
    @BindView(R.id.invite) public View invite;

    /**
     * Scopes the LiveData observers that onAdd and onInvite register, so their callbacks stop once
     * this owner is destroyed.
     */
    private final LifecycleOwner lifecycleOwner;

    /**
     * Session from the last bind; onAdd and onInvite read its address-book entry when a button is
     * tapped.
     */
    private Session info;
    private final FriendBizViewModel friendBizViewModel;
    private final InviteViewModel inviteViewModel;

    public AddrBookInfoActViewHolder(ViewGroup container, LifecycleOwner lifecycleOwner, FriendBizViewModel friendBizViewModel, InviteViewModel inviteViewModel) {
        super(container, R.layout.item_addr_book_info_act);

        this.lifecycleOwner = lifecycleOwner;
        this.friendBizViewModel = friendBizViewModel;
        this.inviteViewModel = inviteViewModel;
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The adapter must pass a Session here, since any other item type fails the cast with
        // ClassCastException.
        bindInfo((Session) o);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds without search highlighting by passing a null query.
     */
    protected void bindInfo(Session info) {
        bindInfo(info, null);
    }

    /**
     * The Session is stored even when null, but on null neither ContactBinder nor updateButtons
     * runs, so the views keep what the previous item left.
     */
    public final void bindInfo(Session info, TextQuery query){
        this.info = info;
        if (info != null) {
            ContactBinder.bind(info, query, context, avatar, tvLine1, tvLine2);
        }

        if (info != null) {
            updateButtons(info);
        }
    }

    /**
     * Active contacts never show invite. For them, add shows only when the contact item reports
     * not visible and added only when it reports visible, and both stay hidden when there is no
     * contact item. Inactive contacts show only invite. Example: active with isVisible false gives
     * add VISIBLE, added GONE and invite GONE.
     */
    private void updateButtons(Session info) {

        if (info.isActive()) {
            ContactItem member = info.getContactItem();
            // Boxed so that a missing contact item yields null, a third state that shows neither
            // add nor added.
            Boolean visible = member != null ? member.isVisible() : null;

            invite.setVisibility(View.GONE);
            add.setVisibility(visible != null && !visible ? View.VISIBLE : View.GONE);
            added.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE);

        } else {
            invite.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            added.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.add)
    public void onAdd() {
        // The account id comes from the address-book entry; a null or empty id ends the tap before
        // any report, tracking or request.
        final String friendId = info.getAddrBook().getAccid();
        if (TextUtils.isEmpty(friendId)) {
            return;
        }

        // Reported before the request is sent, so the tap is recorded whatever the request's
        // outcome.
        ArticleReporter.reportEvent(friendId, 11);

        // 数据埋点，用户添加好友
        StatTracker.trackEventWithCategory(
                "ctats_add_clk",
                "contacts",
                null,
                new StatTracker.Builder()
                        .put("frdid", friendId)
                        .getParams());

        if (!TextUtils.isEmpty(friendId)) {
            // Sends the request with a FriendSourceInfo built from 8 and observes its Boolean
            // result for as long as lifecycleOwner is alive.
            FriendRequestHelper.sendFriendRequest(context, friendBizViewModel, friendId, new FriendSourceInfo(8))
                    .observe(lifecycleOwner, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            handleResult(aBoolean);
                        }
                        
                        private void handleResult(@Nullable Boolean aBoolean) {

                        }
                    });
        }
    }

    @OnClick(R.id.invite)
    public void onInvite() {

        // When inviting is not allowed, only a notice is shown and no tracking or SMS follows.
        if (!inviteViewModel.canInvite()) {
            InviteNoticeHelper.showInviteDisabled(context);
        } else {
            // Captured as final locals so that the observer below can still use the phone number
            // after this method returns.
            final String phone = info.getAddrBook().getMobile();
            final String alias = info.getAddrBook().getName();
            StatTracker.trackEventWithCategory(
                    "ctats_invite_clk",
                    "contacts",
                    null,
                    new StatTracker.Builder()
                            .put("phone", phone)
                            .put("alias", alias)
                            .getParams());

            // Each value the invite-text LiveData emits while the owner is active is passed to
            // sendSms with the captured phone; a null text is passed through as is.
            inviteViewModel.observeInviteText(context).observe(lifecycleOwner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {

                    handleResult(s);
                }

                private void handleResult(@Nullable String content) {
                    IntentUtil.sendSms(context, phone, content);
                }
            });
        }
    }
}
