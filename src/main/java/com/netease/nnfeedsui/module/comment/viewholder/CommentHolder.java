/*
 * Renders one comment row: avatar, nickname, relative time, collapsible content, like icon and
 * count, a replies preview and an all-replies link. The constructor creates a CommentLikeViewModel
 * and observes its liked LiveData with the host activity as lifecycle owner. bindComment then
 * seeds liked and praiseCount from the shared CommentLikeHelper caches and the comment, and gives
 * the view model this comment's ids. A tap on the like icon asks the view model to flip the like.
 * The observer then updates the icon, the counter, the shared liked-id set and count map, and the
 * comment's own praise number.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.CommentMenu;
import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.EllipsizeUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.module.comment.DeleteListener;
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity;
import com.netease.nnfeedsui.module.comment.NNSingleCommentDetailActivity;
import com.netease.nnfeedsui.module.comment.view.NNCommentsRepliesListView;
import com.netease.nnfeedsui.module.comment.viewmodel.CommentLikeViewModel;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.util.EventTracker;

import im.yixin.media.BMImageLoader;

import java.util.Map;
import java.util.Set;

public final class CommentHolder extends BaseItemViewHolder {

    /**
     * Cast from the constructor argument, so a host that is not a BaseActivity fails at
     * construction; it also owns the like observer's lifecycle.
     */
    private BaseActivity activity;
    /**
     * Null until the first bindComment; the like observer and openUserProfile both check for that.
     */
    private NNNewsCommentInfo commentInfo;

    /**
     * Seeded by bindComment and updated by the like observer; the like click toggles relative to
     * this value.
     */
    private boolean liked;
    // Line limit and character budget used when shortening collapsed comment text
    private static int maxLines = 4;
    private static int contentCharLimit = 70;
    private static int contentCharExtra = 17;
    /**
     * Local like count, reset from the comment on each bind and moved by one on each liked or
     * unliked emission.
     */
    private int praiseCount;
    private DeleteListener listener;

    public static final Companion companion;

    public CommentLikeViewModel viewModel;

    static {
        maxLines = 4;
        companion = new Companion();

        contentCharLimit = 70;
        contentCharExtra = 17;
    }

    /**
     * Wires the like observer at construction, so viewModel exists before bindComment writes to
     * it.
     */
    public CommentHolder(Activity activity, View parent) {
        super(LayoutInflater.from(activity).inflate(R.layout.nn_comment_item_comment, (ViewGroup) parent, false));
        this.activity = (BaseActivity) activity;
        setupListeners();
    }

    public final CommentLikeViewModel getViewModel() {
        return this.viewModel;
    }

    public final DeleteListener getListener() {
        return this.listener;
    }

    public final NNNewsCommentInfo getCommentInfo() {
        return this.commentInfo;
    }

    public final void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public final int getPraiseCount() {
        return this.praiseCount;
    }

    public final void setLiked(boolean liked) {
        this.liked = liked;
    }

    public final boolean isLiked() {
        return this.liked;
    }

    public final BaseActivity getActivity() {
        return this.activity;
    }

    /**
     * Creates a new view model and adds another observer each time it runs, so it belongs to
     * construction and not to binding.
     */
    public final void setupListeners() {
        // A view model of its own, tracked as "commentlist_detail". Its liked LiveData drives
        // this holder's like views.
        viewModel = CommentLikeViewModel.Companion.create("commentlist_detail");
        CommentLikeViewModel commentLiked = this.viewModel;

        // Keeps the like state, the counter and the shared like caches in sync
        commentLiked.getLikedLiveData().observe((LifecycleOwner) this.activity, new Observer() {
            @Override
            public void onChanged(Object o) {
                onLikeChanged((Boolean) o);
            }

            public final void onLikeChanged(Boolean b) {
                ImageView likeIconView = itemView.findViewById(R.id.like_icon);
                // Only Boolean.TRUE counts as liked, so a null emission clears both like views.
                likeIconView.setSelected(Boolean.TRUE.equals(b));
                TextView likeNumView = itemView.findViewById(R.id.like_num);
                likeNumView.setSelected(Boolean.TRUE.equals(b));
                CommentHolder.this.setLiked(Boolean.TRUE.equals(b));
                if (CommentHolder.this.isLiked()) {
                    // A liked emission adds one and records the id in the shared liked set; an
                    // unliked one subtracts one and removes it. Example: count 5, liked becomes
                    // true, count shows 6.
                    CommentHolder.this.setPraiseCount(CommentHolder.this.getPraiseCount() + 1);
                    Set<String> likedIds = CommentLikeHelper.getInstance().getLikedIds();
                    NNNewsCommentInfo commentInfo = CommentHolder.this.getCommentInfo();
                    String id;

                    id = commentInfo != null ? commentInfo.getId() : null;
                    // A missing id falls back to an empty key, so null never goes into the shared
                    // set.
                    if (id == null) {
                        id = "";
                    }

                    likedIds.add(id);
                } else {
                    CommentHolder.this.setPraiseCount(CommentHolder.this.getPraiseCount() - 1);
                    Set<String> likesIds = CommentLikeHelper.getInstance().getLikedIds();
                    NNNewsCommentInfo commentInfo = CommentHolder.this.getCommentInfo();
                    String id;

                    id = commentInfo != null ? commentInfo.getId() : null;
                    if (id == null) {
                        id = "";
                    }
                    likesIds.remove(id);
                }

                // Zero or a negative count hides the number instead of showing it.
                if (CommentHolder.this.getPraiseCount() > 0) {
                    TextView likeNumView2 = (TextView) itemView.findViewById(R.id.like_num);
                    likeNumView2.setVisibility(View.VISIBLE);
                    TextView likeNumView3 = (TextView) itemView.findViewById(R.id.like_num);
                    likeNumView3.setText((CharSequence) String.valueOf(CommentHolder.this.getPraiseCount()));
                } else {
                    TextView likeNumView4 = (TextView) itemView.findViewById(R.id.like_num);
                    likeNumView4.setVisibility(View.GONE);
                }

                // The new count is written to the shared count map and onto the comment, so
                // binding the same comment later starts from the updated number.
                Map<String, Integer> praises = CommentLikeHelper.getInstance().getLikeCounts();
                NNNewsCommentInfo commentInfo = CommentHolder.this.getCommentInfo();
                String id;

                id = commentInfo != null ? commentInfo.getId() : null;
                if (id == null) {
                    id = "";
                }

                praises.put(id, CommentHolder.this.getPraiseCount());
                NNNewsCommentInfo commentInfo2 = CommentHolder.this.getCommentInfo();
                if (commentInfo2 != null) {
                    int count = CommentHolder.this.getPraiseCount();
                    commentInfo2.setPraiseNum(count);
                }

            }

        });
    }

    /**
     * Rebinds every part of a recycled row for info; info must be non-null because its getters are
     * called without checks.
     */
    public final void bindComment(final NNNewsCommentInfo info) {
        TextView contentBackgroundView = itemView.findViewById(R.id.content);
        Context context = itemView.getContext();
        int transparentColor = context.getResources().getColor(R.color.transparent);
        contentBackgroundView.setBackgroundColor(transparentColor);

        this.commentInfo = info;
        String infoId = "";
        // liked is read from the shared liked-id set, so a like recorded elsewhere for the same id
        // shows here too. When the comment is liked, its praise number is also copied into the
        // shared count map.
        this.liked = CommentLikeHelper.getInstance().getLikedIds().contains(info.getId());
        if (this.liked) {
            Map<String, Integer> praises = CommentLikeHelper.getInstance().getLikeCounts();
            String id;
            id = info.getId();
            if (id == null) {
                id = infoId;
            }
            praises.put(id, info.getPraiseNum());
        }

        ImageView likeIcon = itemView.findViewById(R.id.like_icon);
        likeIcon.setSelected(this.liked);

        TextView likeNum = (TextView) itemView.findViewById(R.id.like_num);
        likeNum.setSelected(this.liked);


        CommentLikeViewModel infoId2 = this.viewModel;
        // The view model gets this comment's page number, comment id and info id before any like
        // click can reach updateLike.
        infoId2.setPosition(info.getPageNo());

        TextView nicknameView = itemView.findViewById(R.id.nickname);
        nicknameView.setText((CharSequence) info.getNickname());

        infoId2 = this.viewModel;
        String id2;
        id2 = info.getId();
        if (id2 == null) {
            id2 = infoId;
        }
        infoId2.setCommentId(id2);

        infoId2 = this.viewModel;
        id2 = info.getInfoId();
        if (id2 == null) {
            id2 = infoId;
        }

        infoId2.setInfoId(id2);
        // Without an avatar URL, the pending image request is cleared and the drawable removed, so
        // the row does not keep the previous commenter's avatar.
        if (info.getAvatar() != null) {
            BMImageLoader.displayAvatar40((ImageView) itemView.findViewById(R.id.avatar), info.getAvatar());
        } else {
            BMImageLoader.clearRequest(itemView.findViewById(R.id.avatar));
            ((ImageView) itemView.findViewById(R.id.avatar)).setImageDrawable(null);
        }

        TextView timeView = itemView.findViewById(R.id.time);
        timeView.setText((CharSequence) DateFormatUtils.formatRelativeDateFull(info.getCreateTime()));

        // The expanded flag lives on info, so a comment stays expanded after its row is recycled
        // and bound again.
        if (info.isExpanded()) {
            TextView it = itemView.findViewById(R.id.content);
            it.setText((CharSequence) info.getContent());
            itemView.findViewById(R.id.show_more).setVisibility(View.GONE);
        } else {
            TextView gettersetterView = itemView.findViewById(R.id.content);
            // The collapsed text is limited to maxLines 4 with a character budget of
            // contentCharLimit + contentCharExtra, that is 70 + 17 = 87.
            String shortContent = EllipsizeUtils.ellipsizeToLinesWithPadding(gettersetterView, maxLines, info.getContent(), contentCharLimit + contentCharExtra);

            TextView contentView = itemView.findViewById(R.id.content);
            contentView.setText((CharSequence) shortContent);


            // "Show more" appears only when shortening changed the text; an empty result, or one
            // equal to the full content, hides it.
            if (TextUtils.isEmpty((CharSequence) shortContent) || TextUtils.equals(shortContent, info.getContent())) {
                TextView showMore = itemView.findViewById(R.id.show_more);
                showMore.setVisibility(View.GONE);
            } else {
                TextView showMore = itemView.findViewById(R.id.show_more);
                showMore.setVisibility(View.VISIBLE);
                TextView showMoreView = itemView.findViewById(R.id.show_more);

                showMoreView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Expanding writes the full text and marks info expanded, so later binds of
                    // this comment take the expanded branch.
                    public final void onClick(View v) {
                        TextView contentView1 = itemView.findViewById(R.id.content);
                        contentView1.setText((CharSequence) info.getContent());
                        info.setExpanded(true);
                        v.setVisibility(View.GONE);
                    }
                }));

                // Enlarges the tappable area around "show more"
                TextView touchView = itemView.findViewById(R.id.show_more);
                ScreenUtil2.expandTouchArea(touchView, 15, 15, 15, 15);

            }
        }

        // Reset from the comment on every bind, dropping whatever count the previously bound
        // comment left.
        this.praiseCount = info.getPraiseNum();
        if (this.praiseCount > 0) {
            TextView it = itemView.findViewById(R.id.like_num);
            it.setVisibility(View.VISIBLE);
            TextView likeNumView = itemView.findViewById(R.id.like_num);
            likeNumView.setText((CharSequence) String.valueOf(this.praiseCount));
        } else {

            TextView likeNumView = itemView.findViewById(R.id.like_num);
            likeNumView.setVisibility(View.GONE);
        }

        TextView contentView = itemView.findViewById(R.id.content);
        contentView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View v) {
                // A tap on the content opens the comment submit screen through launchForComment
                // with this comment.
                NNCommentSubmitActivity.Companion.launchForComment(CommentHolder.this.getActivity(), info);
            }
        }));

        contentView = itemView.findViewById(R.id.content);
        contentView.setOnLongClickListener((View.OnLongClickListener) (new View.OnLongClickListener() {
            public final boolean onLongClick(View v) {
                CommentMenu commentMenu = CommentMenu.INSTANCE;
                Activity hostActivity = CommentHolder.this.getActivity();

                TextView contentView1 = itemView.findViewById(R.id.content);

                FeedsSdk sdk = FeedsSdk.getInstance();
                NNUser user;
                String currentUserId;
                // Ownership is decided by comparing the comment's user id with the current user's
                // id through TextUtils.equals; without an SDK or user, the current id is null.
                if (sdk != null && (user = sdk.getUser()) != null) {
                    currentUserId = user.getUserId();
                } else {
                    currentUserId = null;
                }

                PopupWindow menu = commentMenu.createMenu((Context) hostActivity, contentView1, info, TextUtils.equals(info.getUserId(), currentUserId), CommentHolder.this.getListener());

                TextView timeView = itemView.findViewById(R.id.time);
                // The menu drops from the time view, shifted up by 30dp converted to pixels and
                // anchored top-start.
                menu.showAsDropDown(timeView, 0, -ScreenUtil2.dp2px(30.0F), Gravity.TOP | Gravity.START);
                // Returning true consumes the long press, so the content's click listener does not
                // also fire.
                return true;
            }
        }));

        // The replies preview shows only when the reply count is positive and the child comment
        // list is non-empty; otherwise it is hidden.
        if (info.getReplyNum() > 0 && info.getChildComment() != null && info.getChildComment().size() > 0) {
            NNCommentsRepliesListView commetView = itemView.findViewById(R.id.comment_reply);
            commetView.setVisibility(View.VISIBLE);

            commetView = itemView.findViewById(R.id.comment_reply);
            commetView.setCommentInfo(info);
        } else {
            NNCommentsRepliesListView commetView = itemView.findViewById(R.id.comment_reply);
            commetView.setVisibility(View.GONE);
        }

        // The all-replies link is visible only above two replies: 2 hides it, 3 shows it. Its text
        // is set either way.
        if (info.getReplyNum() > 2) {
            TextView noticeMoreView = itemView.findViewById(R.id.notice_more);
            noticeMoreView.setVisibility(View.VISIBLE);
        } else {

            TextView noticeMoreView = itemView.findViewById(R.id.notice_more);
            noticeMoreView.setVisibility(View.GONE);
        }

        TextView noticeMoreView = itemView.findViewById(R.id.notice_more);
        noticeMoreView.setText((CharSequence) activity.getString(R.string.nn_comment_all,
                info.getReplyNum()));

        TextView all = itemView.findViewById(R.id.notice_more);
        all.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View v) {
                NNSingleCommentDetailActivity.Launcher launcher = NNSingleCommentDetailActivity.Launcher;
                Context context = itemView.getContext();
                // Opens the single-comment detail screen with this comment's id and info id; the
                // last two arguments are passed as null.
                launcher.start(context, info.getId(), info.getInfoId(), null, null);
            }
        }));

        TextView nickView = itemView.findViewById(R.id.nickname);
        nickView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View v1) {
                CommentHolder.this.openUserProfile();
            }
        }));

        ImageView avatarView = itemView.findViewById(R.id.avatar);
        avatarView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View v1) {
                CommentHolder.this.openUserProfile();
            }
        }));

        ImageView likeIconButton = itemView.findViewById(R.id.like_icon);
        likeIconButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View v1) {
                // The click only requests the opposite of the current state; the icon and counter
                // change once the view model emits to the observer.
                CommentHolder.this.getViewModel().updateLike(!CommentHolder.this.isLiked());
            }
        }));

    }

    /**
     * INVISIBLE keeps the divider's space, so this row stays as tall as rows that show a divider.
     */
    public final void hideDivider() {
        View dividerView = itemView.findViewById(R.id.divider);
        dividerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The long-press menu reads this listener when it opens, so it must be set before the user
     * long presses.
     */
    public final void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Data that is not a comment is ignored, and the row keeps whatever it showed before.
     */
    @Override
    public void bind(Object data) {
        if (data instanceof NNNewsCommentInfo) {
            NNNewsCommentInfo commentInfo = (NNNewsCommentInfo) data;
            bindComment(commentInfo);
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }

    /**
     * Tracks an event and builds an NNUser from the bound comment's avatar, nickname and user id,
     * all null if nothing is bound. It then passes that user and the activity to the SDK refresh
     * listener's onLogin; when the SDK or its listener is missing, only the tracking happens.
     */
    private void openUserProfile() {
        EventTracker.trackEvent("0030004");

        NNUser user = new NNUser();
        user.setAvatar(commentInfo != null ? commentInfo.getAvatar() : null);
        user.setNickName(commentInfo != null ? commentInfo.getNickname() : null);
        user.setUserId(commentInfo != null ? commentInfo.getUserId() : null);

        FeedsSdk sdk = FeedsSdk.getInstance();
        if (sdk != null) {
            RefreshListener listener = sdk.getRefreshListener();
            if (listener != null) {
                listener.onLogin(this.activity, user);
            }
        }
    }
}
