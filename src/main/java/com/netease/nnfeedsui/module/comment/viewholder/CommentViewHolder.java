/*
 * Renders one top-level comment row (nickname, avatar, relative time, text and like count) and
 * wires its taps. Each holder owns a CommentLikeViewModel whose liked LiveData, observed on the
 * hosting activity, drives the like icon, the local count, and the shared CommentLikeHelper id set
 * and count map. bindComment reads the liked state from that shared set, so a recycled holder
 * shows what earlier like taps recorded. Tapping the like icon only asks the view model to flip
 * the state; the views change when the LiveData reports back.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.CommentMenu;
import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.module.comment.DeleteListener;
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity;
import com.netease.nnfeedsui.module.comment.view.NNCommentsRepliesListView;
import com.netease.nnfeedsui.module.comment.viewmodel.CommentLikeViewModel;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.util.EventTracker;

import im.yixin.media.BMImageLoader;

public final class CommentViewHolder extends BaseItemViewHolder {
    /**
     * The context must be a BaseActivity, since it is cast here. It is stored before initViewModel
     * because the observer uses it as lifecycle owner, tying the observation to that activity's
     * lifecycle.
     */
    public CommentViewHolder(Activity context, View parent) {
        super(inflateItem(context, parent));
        this.activity = (BaseActivity) context;
        initViewModel();
    }

    /**
     * Static so it can run inside the super call. attachToRoot is false, so the parent only
     * supplies layout params and the view is returned unattached.
     */
    private static View inflateItem(Activity context, View parent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(context).inflate(R.layout.nn_comment_item_comment, (ViewGroup) parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…rent as ViewGroup, false)");
        return view;
    }


    /**
     * Created per holder in initViewModel. bindComment retargets it with the page number, comment
     * id and info id of whichever comment is bound.
     */
    public CommentLikeViewModel mViewModel;
    private DeleteListener commentCallback;
    private NNNewsCommentInfo commentInfo;
    /**
     * Local like count: seeded from the comment's praise number on bind and moved by one on each
     * liked LiveData value.
     */
    private int praiseCount;
    private BaseActivity activity;
    /**
     * Like state of the bound comment. The like icon's click requests its negation.
     */
    private boolean liked;

    public CommentLikeViewModel getViewModel() {
        return mViewModel;
    }

    public DeleteListener getCallback() {
        return commentCallback;
    }

    public NNNewsCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Registers one observer per holder. Each emitted value is handled as a change: true adds one
     * to the count and false subtracts one, with no comparison to the previous state.
     */
    public void initViewModel() {
        mViewModel = CommentLikeViewModel.Companion.create("comment_details");
        mViewModel.getLikedLiveData().observe((LifecycleOwner) activity, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateLikeState((Boolean) o);
            }

            // Example: the count is 3, the comment is not liked, and the icon is tapped.
            // updateLike(true) emits true, so liked becomes true and the count becomes 4. The id
            // joins the shared liked set, like_num shows 4, and both the info and the shared count
            // map store 4. A later false takes everything back to 3.
            public final void updateLikeState(Boolean likeState) {
                ImageView likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
                Intrinsics.checkExpressionValueIsNotNull(likeIcon, "itemView.like_icon");
                likeIcon.setSelected(Boolean.TRUE.equals(likeState));
                TextView likeNum = (TextView) itemView.findViewById(R.id.like_num);
                Intrinsics.checkExpressionValueIsNotNull(likeNum, "itemView.like_num");
                likeNum.setSelected(Boolean.TRUE.equals(likeState));
                CommentViewHolder.this.setLiked(Boolean.TRUE.equals(likeState));
                // Keeps the shared CommentLikeHelper id set in step, so the next bindComment of
                // this comment, in any holder, restores the liked look.
                if (isLiked()) {
                    setPraiseCount(getPraiseCount() + 1);
                    CommentLikeHelper.getInstance().getLikedIds().add(getCommentInfo() != null && getCommentInfo().getId() != null ? getCommentInfo().getId() : "");
                } else {
                    setPraiseCount(getPraiseCount() - 1);
                    CommentLikeHelper.getInstance().getLikedIds().remove(getCommentInfo() != null && getCommentInfo().getId() != null ? getCommentInfo().getId() : "");
                }
                // A count of zero or less hides the number instead of showing it.
                if (getPraiseCount() > 0) {
                    TextView likeNumView = (TextView) itemView.findViewById(R.id.like_num);
                    Intrinsics.checkExpressionValueIsNotNull(likeNumView, "itemView.like_num");
                    likeNumView.setVisibility(View.VISIBLE);
                    TextView likeNumText = (TextView) itemView.findViewById(R.id.like_num);
                    Intrinsics.checkExpressionValueIsNotNull(likeNumText, "itemView.like_num");
                    likeNumText.setText(String.valueOf(getPraiseCount()));
                } else {
                    TextView likeNumView = (TextView) itemView.findViewById(R.id.like_num);
                    Intrinsics.checkExpressionValueIsNotNull(likeNumView, "itemView.like_num");
                    likeNumView.setVisibility(View.GONE);
                }
                // Writes the count back into the comment object and into the shared map keyed by
                // id. A rebind reads getPraiseNum, so it shows the new number.
                NNNewsCommentInfo info = getCommentInfo();
                if (info != null) {
                    info.setPraiseNum(getPraiseCount());
                }
                CommentLikeHelper.getInstance().getLikeCounts().put(info != null && info.getId() != null ? info.getId() : "", getPraiseCount());
            }
        });
    }

    /**
     * May run again on a recycled holder. Each listener is set anew, and the reply list,
     * show-more, divider and notice views are hidden, so these parts do not carry over from the
     * previous comment.
     */
    public void bindComment(final NNNewsCommentInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        TextView contentView = (TextView) itemView.findViewById(R.id.content);
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // Liked state comes from the shared id set rather than from the comment object, so it
        // survives the holder being recycled.
        this.liked = CollectionsKt.contains(CommentLikeHelper.getInstance().getLikedIds(), info.getId());
        this.commentInfo = info;
        ImageView likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
        Intrinsics.checkExpressionValueIsNotNull(likeIcon, "itemView.like_icon");
        likeIcon.setSelected(this.liked);
        TextView likeNumView = (TextView) itemView.findViewById(R.id.like_num);
        Intrinsics.checkExpressionValueIsNotNull(likeNumView, "itemView.like_num");
        likeNumView.setSelected(this.liked);
        // Points the view model at this comment before any like tap can reach updateLike.
        mViewModel.setPosition(info.getPageNo());
        TextView nickname = (TextView) itemView.findViewById(R.id.nickname);
        Intrinsics.checkExpressionValueIsNotNull(nickname, "itemView.nickname");
        nickname.setText(info.getNickname());
        mViewModel.setCommentId(info.getId() != null ? info.getId() : "");
        mViewModel.setInfoId(info.getInfoId() != null ? info.getInfoId() : "");

        if (info.getAvatar() != null) {
            BMImageLoader.displayAvatar40((ImageView) itemView.findViewById(R.id.avatar), info.getAvatar());
        }
        TextView time = (TextView) itemView.findViewById(R.id.time);
        Intrinsics.checkExpressionValueIsNotNull(time, "itemView.time");
        time.setText(DateFormatUtils.formatRelativeDateFull(info.getCreateTime()));
        TextView content = (TextView) itemView.findViewById(R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(content, "itemView.content");
        content.setText(info.getContent());
        // Same visibility rule as the observer: the number is shown only when it is above zero.
        this.praiseCount = info.getPraiseNum();
        if (this.praiseCount > 0) {
            TextView likeNum = (TextView) itemView.findViewById(R.id.like_num);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "itemView.like_num");
            likeNum.setVisibility(View.VISIBLE);
            likeNum = (TextView) itemView.findViewById(R.id.like_num);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "itemView.like_num");
            likeNum.setText(String.valueOf(this.praiseCount));
        } else {
            TextView likeNum = (TextView) itemView.findViewById(R.id.like_num);
            Intrinsics.checkExpressionValueIsNotNull(likeNum, "itemView.like_num");
            likeNum.setVisibility(View.GONE);
        }
        ((TextView) itemView.findViewById(R.id.content)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                NNCommentSubmitActivity.Companion.launchForComment(getActivity(), info);
            }
        }));

        ((TextView) itemView.findViewById(R.id.content)).setOnLongClickListener((View.OnLongClickListener) (new View.OnLongClickListener() {
            // Builds a CommentMenu anchored on the text and passes the holder's delete callback.
            // The comment counts as the user's own when its user id matches the SDK's current user
            // id, compared case-sensitively; with no SDK or no user, the id matched against is
            // null.
            public final boolean onLongClick(View view) {
                CommentMenu commentMenu = CommentMenu.INSTANCE;
                Context menuContext = (Context) getActivity();
                View holderView = itemView;
                Intrinsics.checkExpressionValueIsNotNull(holderView, "itemView");
                TextView anchorView = (TextView) holderView.findViewById(R.id.content);
                Intrinsics.checkExpressionValueIsNotNull(anchorView, "itemView.content");
                NNNewsCommentInfo menuInfo = info;
                FeedsSdk sdk = FeedsSdk.getInstance();
                NNUser currentUser;
                String currentUserId;
                if (sdk != null && (currentUser = sdk.getUser()) != null) {
                    currentUserId = currentUser.getUserId();
                } else {
                    currentUserId = null;
                }
                boolean isOwnComment = StringsKt.equals(info.getUserId(), currentUserId, false);
                PopupWindow menu = commentMenu.createMenu(menuContext, anchorView, menuInfo, isOwnComment, getCallback());   //创建菜单
                holderView = itemView;
                Intrinsics.checkExpressionValueIsNotNull(holderView, "itemView");
                TextView timeView = (TextView) holderView.findViewById(R.id.time);
                // Shows the menu below the time view, raised by 30dp and aligned top-start.
                // Returning true marks the press as handled.
                menu.showAsDropDown((View) timeView, 0, -ScreenUtil2.dp2px((float) 30), Gravity.TOP | Gravity.START);
                return true;
            }
        }));

        ((ImageView) itemView.findViewById(R.id.avatar)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                openProfile();
            }
        }));
        ((ImageView) itemView.findViewById(R.id.like_icon)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                getViewModel().updateLike(!isLiked());
            }
        }));
        // In this row the reply list, show-more, divider and notice views are hidden on every
        // bind.
        NNCommentsRepliesListView comment_reply = (NNCommentsRepliesListView) itemView.findViewById(R.id.comment_reply);
        Intrinsics.checkExpressionValueIsNotNull(comment_reply, "itemView.comment_reply");
        comment_reply.setVisibility(View.GONE);
        TextView show_more = (TextView) itemView.findViewById(R.id.show_more);
        Intrinsics.checkExpressionValueIsNotNull(show_more, "itemView.show_more");
        show_more.setVisibility(View.GONE);
        View divider = itemView.findViewById(R.id.divider);
        Intrinsics.checkExpressionValueIsNotNull(divider, "itemView.divider");
        divider.setVisibility(View.GONE);
        TextView notice_more = (TextView) itemView.findViewById(R.id.notice_more);
        Intrinsics.checkExpressionValueIsNotNull(notice_more, "itemView.notice_more");
        notice_more.setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.content)).setOnLongClickListener((View.OnLongClickListener) ConsumeLongClickListener.INSTANCE);
        contentView = (TextView) itemView.findViewById(R.id.content);
        context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
        // Only this last colour stays on the text, overriding the transparent one set at the
        // start. The whole row also gets 17dp of bottom padding.
        contentView.setBackgroundColor(context.getResources().getColor(R.color.white));
        itemView.setPadding(0, 0, 0, ScreenUtil2.dp2px((float) 17));
    }

    @Override
    public void bind(Object data) {
        // Data of any other type is ignored, leaving the previous binding in place.
        if (data instanceof NNNewsCommentInfo) {
            bindComment((NNNewsCommentInfo) data);
        }
    }


    /**
     * Tracks the event, then copies the bound comment's avatar, nickname and user id into a new
     * NNUser, using null fields if nothing is bound.
     */
    private void openProfile() {
        EventTracker.trackEvent("0030004");
        final NNUser user = new NNUser();
        user.setAvatar(commentInfo != null ? commentInfo.getAvatar() : null);
        user.setNickName(commentInfo != null ? commentInfo.getNickname() : null);
        user.setUserId(commentInfo != null ? commentInfo.getUserId() : null);
        FeedsSdk sdk = FeedsSdk.getInstance();
        // With no SDK or no refresh listener, nothing happens after the tracking call. Otherwise
        // the host receives the user through onLogin together with this activity.
        if (sdk != null) {
            RefreshListener listener = sdk.getRefreshListener();
            if (listener != null) {
                listener.onLogin(activity, user);
            }
        }
    }


}
