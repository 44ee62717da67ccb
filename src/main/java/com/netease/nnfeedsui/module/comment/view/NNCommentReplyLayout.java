/*
 * Shows one reply under a comment: a tappable "author reply-to target" header, content clipped to
 * three lines with a show-more control, a relative time and a like toggle. initView inflates the
 * layout and wires listeners once, and setData must then bind a NNNewsCommentReply, because the
 * long-press menu, the like observer and the content click all read replyData. Like taps go to
 * CommentLikeViewModel. Its LiveData callback then updates liked, likeCount and the shared
 * liked-id set in CommentLikeHelper, and setData reads that set again on the next bind. Tapping
 * the content opens the single-comment detail screen.
 */
package com.netease.nnfeedsui.module.comment.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.base.common.util.ActivityUtil;
import com.netease.base.common.util.CommentMenu;
import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.EllipsizeUtils;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsCommentReply;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.module.comment.DeleteListener;
import com.netease.nnfeedsui.module.comment.NNSingleCommentDetailActivity;
import com.netease.nnfeedsui.module.comment.UserClickSpan;
import com.netease.nnfeedsui.module.comment.viewmodel.CommentLikeViewModel;

public class NNCommentReplyLayout extends RelativeLayout implements View.OnClickListener {
    TextView contentView;
    TextView nicknameView;
    TextView timeView;
    TextView showMoreView;
    NNNewsCommentReply replyData;
    PopupWindow popupWindow;
    TextView likeNumView;
    ImageView likeIcon;
    /**
     * The number shown next to the like icon. setData sets it from the reply on each bind, and
     * each LiveData emission changes it by one.
     */
    int likeCount = 0;
    /**
     * The like state currently shown. The like click handlers send its negation to the view model,
     * so it must match the display before each tap.
     */
    boolean liked = false;
    CommentLikeViewModel viewModel;
    /**
     * Set by the owning list and called after this view has removed itself on delete.
     */
    DeleteListener listener;

    public NNCommentReplyLayout(Context context) {
        super(context);
        initView();
    }

    public NNCommentReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NNCommentReplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reply_frame, this);
        setBackgroundResource(R.drawable.comment_select_layout_bg);

        contentView = findViewById(R.id.content);
        contentView.setOnClickListener(this);
        contentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The signed-in user is the one the feeds SDK was given.
                NNUser user = FeedsSdk.getInstance() != null ? FeedsSdk.getInstance().getUser() : null;
                // Falls back to an empty string when there is no user or user id, so the ownership
                // check below compares against a non-null value.
                String user2 = "";
                if (user != null && user.getUserId() != null) {
                    user2 = user.getUserId();
                }

                // The fourth argument is true when the reply's author id equals the current user's
                // id. A long press relies on setData having already set replyData.
                popupWindow = CommentMenu.INSTANCE.createMenu(getContext(), contentView, replyData, replyData.getUserId().equals(user2), new DeleteListener() {
                    @Override
                    public void onDelete() {
                        ToastUtils.showToast((CharSequence) "删除成功");
                        // When this reply is the parent's only child, the parent is hidden before
                        // the removal, so no empty container stays on screen.
                        if (((ViewGroup) getParent()).getChildCount() == 1) {
                            ((ViewGroup) getParent()).setVisibility(View.GONE);
                        }
                        ((ViewGroup) getParent()).removeView(NNCommentReplyLayout.this);
                        // The owner is told only after the view has left the hierarchy.
                        if (listener != null){
                            listener.onDelete();
                        }
                    }
                });

                // Opens the menu anchored to the nickname header and shifted up by 30dp.
                popupWindow.showAsDropDown(nicknameView, 0, -ScreenUtil2.dp2px(30f), Gravity.TOP | Gravity.START);

                // Returning true consumes the long press, so the content click that opens the
                // detail screen does not fire as well.
                return true;
            }
        });

        showMoreView = findViewById(R.id.show_more);

        nicknameView = findViewById(R.id.nickname);

        timeView = findViewById(R.id.time);


        likeIcon = findViewById(R.id.like_icon);

        likeNumView = findViewById(R.id.like_num);

        // Each reply layout gets its own view model. The info and comment ids are only set later
        // in setData.
        viewModel = CommentLikeViewModel.Companion.create("commentlist_detail");

        likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state. The icon changes only when the
                // LiveData emits.
                viewModel.updateLike(!liked);
            }
        });
        likeNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.updateLike(!liked);
            }
        });

        // observe needs the found Activity as lifecycle owner. If no Activity is found, like taps
        // still reach the view model, but this layout never updates its icon or count.
        if (ActivityUtil.findActivity(getContext()) != null) {
            viewModel.getLikedLiveData().observe(ActivityUtil.findActivity(getContext()), new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean b) {
                    liked = b;
                    likeIcon.setSelected(b);
                    likeNumView.setSelected(b);
                    // Each emission moves the count by one from its current value. For example, a
                    // count of 4 becomes 5 on true and the id is added to the shared set. A
                    // following false brings it back to 4 and removes the id.
                    if (b) {
                        likeCount++;
                        CommentLikeHelper.getInstance().getLikedIds().add(replyData.getId());
                    } else {
                        likeCount--;
                        CommentLikeHelper.getInstance().getLikedIds().remove(replyData.getId());
                    }
                    likeNumView.setText(likeCount + "");
                    // The count is hidden when it drops to zero or below.
                    if (likeCount > 0) {
                        likeNumView.setVisibility(VISIBLE);
                    } else {
                        likeNumView.setVisibility(GONE);
                    }
                }
            });
        }

    }

    public void setData(final NNNewsCommentReply reply) {
        this.replyData = reply;


        // The like state comes from the shared set, so a like made earlier survives when this view
        // is rebound to the same reply.
        if (CommentLikeHelper.getInstance().getLikedIds().contains(reply.getId())) {
            likeIcon.setSelected(true);
            likeNumView.setSelected(true);
            liked = true;
        } else {
            likeIcon.setSelected(false);
            likeNumView.setSelected(false);
            liked = false;
        }
        // The view model needs both ids before the next like tap for this reply.
        viewModel.setInfoId(replyData.getInfoId());
        viewModel.setCommentId(replyData.getId());

        // The header is rebuilt only when a nickname exists. Otherwise nicknameView keeps whatever
        // text it had before.
        if (reply.getNickname() != null) {
            SpannableStringBuilder name = new SpannableStringBuilder(replyData.getNickname());
            NNUser userInfo = new NNUser();
            userInfo.setAvatar(reply.getAvatar());
            userInfo.setNickName(reply.getNickname());
            userInfo.setUserId(reply.getUserId());
            // A UserClickSpan holding the author's avatar, name and id covers the whole nickname.
            name.setSpan(new UserClickSpan(userInfo), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            NNUser replyUser = new NNUser();
            replyUser.setNickName(reply.getReplyName());
            replyUser.setAvatar(reply.getReplyAvatar());
            replyUser.setUserId(reply.getReplyUserId());
            // The reply-to part is added only when a reply name exists and the reply id differs
            // from the comment id.
            if (!TextUtils.isEmpty(reply.getReplyName()) && !reply.getReplyId().equals(reply.getCommentId())) {
                SpannableStringBuilder replyName = new SpannableStringBuilder(replyData.getReplyName());
                replyName.setSpan(new UserClickSpan(replyUser), 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.append(getResources().getString(R.string.nn_comment_reply)).append(replyName);
            }

            int widthDp = 160;
            // Fits the plain header text to one line of nicknameView, with 160 as the width
            // argument. A result that differs from the full text means the header is too long, and
            // the names are shortened one by one below.
            String ellisizeSpan = EllipsizeUtils.ellipsizeToLinesWithPadding(nicknameView, 1, name.toString(), widthDp);
            if (!ellisizeSpan.equals(name.toString())) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Each name's budget is half of the ellipsized length after reserving 3
                // characters. For example, an ellipsized length of 23 gives sub = 10.
                int sub = (ellisizeSpan.length() - 3) / 2;
                // split treats the separator as a regex. It yields exactly two parts only when the
                // separator appears once with text on both sides. Otherwise the unshortened header
                // is shown.
                String[] group = name.toString().split(getResources().getString(R.string.nn_comment_reply));
                if (group.length == 2) {
                    if (group[0].length() > sub) {
                        // Example: a 14-character nickname with sub = 10 gives overflow 4. That
                        // keeps 14 - 4 - 2 = 8 characters plus "…". If that count is not positive,
                        // the name is left out entirely.
                        int overflow = group[0].length() - sub;
                        if (replyData.getNickname().length() - overflow - 2 > 0) {
                            SpannableStringBuilder name1 =
                                    new SpannableStringBuilder(replyData.getNickname().substring(0, replyData.getNickname().length() - overflow - 2)).append("…");
                            name1.setSpan(new UserClickSpan(userInfo), 0, name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.append(name1);
                        }
                    } else {
                        SpannableStringBuilder name1 = new SpannableStringBuilder(replyData.getNickname());
                        name1.setSpan(new UserClickSpan(userInfo), 0, name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(name1);
                    }
                    // The separator is put back between the two possibly shortened names.
                    sb.append(getResources().getString(R.string.nn_comment_reply));
                    if (group[1].length() > sub) {
                        int overflow = group[1].length() - sub;
                        // The same trimming as for the author name, applied to the reply target's
                        // name.
                        if (replyData.getReplyName().length() - overflow - 2 > 0) {
                            SpannableStringBuilder replyUserNameSpan =
                                    new SpannableStringBuilder(replyData.getReplyName().substring(0, replyData.getReplyName().length() - overflow - 2)).append("…");
                            replyUserNameSpan.setSpan(new UserClickSpan(replyUser), 0, replyUserNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sb.append(replyUserNameSpan);
                        }
                    } else {
                        SpannableStringBuilder replyUserNameSpan = new SpannableStringBuilder(replyData.getReplyName());
                        replyUserNameSpan.setSpan(new UserClickSpan(replyUser), 0, replyUserNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(replyUserNameSpan);
                    }
                    nicknameView.setText(sb);
                    // LinkMovementMethod is needed for taps on the click spans to reach them.
                    nicknameView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    nicknameView.setText(name);
                    nicknameView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                nicknameView.setText(name);
                nicknameView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        String fullContent = reply.getContent();
        String content;
        // The expanded flag is stored on the reply model, so an expanded reply stays expanded when
        // the view is rebound.
        if (!reply.isExpanded()) {
            int widthDp = 93;
            String ellisizeSpan = EllipsizeUtils.ellipsizeToLinesWithPadding(contentView, 3, fullContent, widthDp);
            // The show-more control appears only when clipping changed the text and left something
            // to show.
            if (!ellisizeSpan.equals(fullContent) && !TextUtils.isEmpty(ellisizeSpan)) {
                content = ellisizeSpan;
                showMoreView.setVisibility(VISIBLE);
                showMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the full text in place. Setting the flag makes the next setData
                        // skip clipping.
                        contentView.setText(reply.getContent());
                        v.setVisibility(GONE);
                        reply.setExpanded(true);
                    }
                });
                // Enlarges the small show-more touch target by 15 on each side.
                ScreenUtil2.expandTouchArea(showMoreView, 15, 15, 15, 15);
            } else {
                showMoreView.setVisibility(GONE);
                // Here the clipped result equals the full text, or it is empty. Either way it is
                // shown as is.
                content = ellisizeSpan;
            }
        } else {
            showMoreView.setVisibility(GONE);
            content = fullContent;
        }

        contentView.setText(content);
        timeView.setText(DateFormatUtils.formatRelativeDateFull(reply.getCreateTime()));


        // The count is reset from the model on each bind. The liked state came from the shared set
        // above.
        likeCount = reply.getLikeNum();
        if (likeCount > 0) {
            likeNumView.setText(likeCount + "");
            likeNumView.setVisibility(VISIBLE);
        } else {
            // With a zero count the old text stays, but hidden.
            likeNumView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the text on detach means a reused instance shows no stale content before
        // setData runs again.
        contentView.setText("");
    }

    @Override
    public void onClick(View v) {
        Activity activity = null;
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found. activity stays null if the
        // chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Opens the detail screen for the parent comment, passing only the comment id and info id.
        NNSingleCommentDetailActivity.Launcher.start(activity,
                replyData.getCommentId(), replyData.getInfoId(), null, null);
    }
}
