/*
 * Holds the views shared by every message row and fills them for one message at a time. bindViews
 * must run first: it caches the time, portrait, nickname, alert, progress, read-status and content
 * views and inflates the item layout into an empty content frame. Avatars and team nicknames come
 * from LiveData in the view model's repositories, observed with the view model as lifecycle owner.
 * Each update removes the previous subscription first, so a reused row stops following an earlier
 * message. Clicks go to the adapter's event listener or UiConfig's session listener when set.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.MemberItem;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragmentVM;
import com.netease.nim.uikit.business.session.messagelist.MessageAdapter;
import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;
import com.netease.nim.uikit.common.widget.MessageFrameLayout;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;

public abstract class MessageItemHelper implements MessageItemDelegate {
    /**
     * Package-private so subclasses can cast it to their own adapter type.
     */
    BaseItemAdapter adapter;

    private ProgressBar progressBar;
    private View alertView;
    private TextView timeView;
    private ImageView leftPortrait;
    private ImageView rightPortrait;
    private TextView readStatusView;
    private TextView nicknameView;
    // 消息体内容区域
    private MessageFrameLayout contentView;
    /**
     * The current avatar subscription, kept so releaseAvatarObserver can remove it before the next
     * update; the nickname pair works the same way.
     */
    private LiveData avatarLiveData;
    private Observer avatarObserver;
    private LiveData nicknameLiveData;
    private Observer nicknameObserver;

    public MessageItemHelper(BaseItemAdapter adater) {
        this.adapter = adater;
    }

    @Override
    public void bindViews(View v, final int layout) {
        timeView = (TextView) v.findViewById(R.id.message_item_time);
        leftPortrait = (ImageView) v.findViewById(R.id.message_item_portrait_left);
        rightPortrait = (ImageView) v.findViewById(R.id.message_item_portrait_right);
        nicknameView = (TextView) v.findViewById(R.id.message_item_nickname);
        alertView = v.findViewById(R.id.message_item_alert);
        progressBar = (ProgressBar) v.findViewById(R.id.message_item_progress);
        contentView = (MessageFrameLayout) v.findViewById(R.id.message_item_content);
        readStatusView = (TextView) v.findViewById(R.id.textViewAlreadyRead);

        // Inflates only into an empty frame, so a reused row keeps the layout it already has
        // instead of stacking a second copy.
        if (contentView.getChildCount() == 0) {
            View.inflate(v.getContext(), layout, contentView);
        }
    }

    /**
     * 选中状态，子类可覆写
     */
    @Override
    public void updateSelectedState(IMMessage message) {

    }

    @Override
    public void updateTime(IMMessage message) {
        // The adapter decides whether the time is shown; when it is, the short TimeUtil style is
        // used.
        if (getSessionAdapter().needShowTime(message)) {
            timeView.setVisibility(View.VISIBLE);
            String showTimeString = TimeUtil.getTimeShowString(message.getTime(), TimeUtil.Style.SHORT);
            timeView.setText(showTimeString);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }


    @Override
    public void updateStatus(IMMessage message) {
        MsgStatusEnum status = message.getStatus();
        // fail shows the alert and sending shows the spinner; any other status hides both.
        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    // 只在消息所在一侧显示头像
    @Override
    public void updateAvatar(IMMessage message, boolean hideAvatar, boolean needShowAvatar) {
        // leftImageView is the portrait on the sender's side, left for incoming and right for
        // outgoing; the opposite portrait is always hidden.
        ImageView leftImageView = isIncoming(message) ? leftPortrait : rightPortrait;
        ImageView rightImageView = isIncoming(message) ? rightPortrait : leftPortrait;

        rightImageView.setVisibility(View.GONE);
        // Drops the previous subscription before any new one, including when the avatar ends up
        // hidden.
        releaseAvatarObserver();

        if (!needShowAvatar) {
            leftImageView.setVisibility(View.GONE);
        } else {
            // The avatar is shown only when needShowAvatar is true and hideAvatar is false.
            if (hideAvatar) {
                leftImageView.setVisibility(View.GONE);
            } else {
                leftImageView.setVisibility(View.VISIBLE);
                final MessageFragmentVM viewModel = getSessionAdapter().getContainer().viewModel;
                final String userId = message.getFromAccount();
                // Incoming PA messages read the PA info as a TeamInfo; every other message reads
                // the sender's user info, passing the message's user-info time.
                if (message.getSessionType() == SessionTypeEnum.PA && this.isIncoming(message)) {
                    final ImageView avatarTarget = leftImageView;
                    LiveData data = viewModel.getRepository().getContactRepository().getPaInfo(userId);
                    Observer observer = new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            showIcon((TeamInfo) o);
                        }

                        public void showIcon(@Nullable TeamInfo info) {
                            // A null result still calls the loader, with a null icon.
                            BMImageLoader.displayAvatar58(avatarTarget, info != null ? info.getIcon() : null);
                        }
                    };
                    // Observed with the view model as lifecycle owner and stored so the next
                    // update can remove it.
                    data.observe(viewModel, observer);
                    avatarLiveData = data;
                    avatarObserver = observer;
                } else {
                    final ImageView avatarTarget = leftImageView;
                    LiveData data = viewModel.getRepository().getSessionRepository().getFreshItem(userId, message.getUinfoTime());
                    Observer observer = new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            showIcon((UserInfo) o);
                        }

                        public void showIcon(@Nullable UserInfo info) {
                            BMImageLoader.displayAvatar58(avatarTarget, info != null ? info.getIcon() : null);
                        }
                    };
                    data.observe(viewModel, observer);
                    avatarLiveData = data;
                    avatarObserver = observer;
                }
            }
        }
    }


    /**
     * 重发按钮、内容及头像点击监听
     *
     * @param v
     * @param message
     * @param longClickListener
     */
    @Override
    public void setClickListeners(View v, final IMMessage message, View.OnClickListener longClickListener) {
        // The alert click is set only when the adapter has an event listener, and it passes the
        // message to that listener's onItemClick.
        if (getSessionAdapter().getEventListener() != null) {
            alertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getSessionAdapter().getEventListener().onItemClick(message);
                }
            });
        }

        /**
         * 条目
         */
        contentView.setOnClickListener(longClickListener);

        /**
         * 头像
         */
        if (UiConfig.getSessionListener() != null) {
            // One listener serves both portraits and forwards the message to the session listener
            // with the content view's context.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.getSessionListener().onAvatarClicked(contentView.getContext(), message);
                }
            };
            leftPortrait.setOnClickListener(onClickListener);
            rightPortrait.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setLongClickListeners(View v, final IMMessage message, View.OnLongClickListener longClickListener) {
        /**
         * 内容
         */
        contentView.setOnLongClickListener(longClickListener);

        /**
         * 头像
         */
        if (UiConfig.getSessionListener() != null) {
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press on either portrait.
                    UiConfig.getSessionListener().onAvatarLongClicked(v.getContext(), message);
                    return true;
                }
            };
            leftPortrait.setOnLongClickListener(onLongClickListener);
            rightPortrait.setOnLongClickListener(onLongClickListener);
        }
    }

    @Override
    public boolean onContentLongClick(View view, IMMessage message) {
        // Returns true only when an event listener exists to receive the long press along with the
        // content view; otherwise the press is left unhandled.
        if (getSessionAdapter().getEventListener() != null) {
            getSessionAdapter().getEventListener().onItemLongClick(contentView, view, message);
            return true;
        }
        return false;
    }


    /**
     * 昵称显示
     *
     * @param message
     * @param showNickname
     */
    @Override
    public void updateNickname(IMMessage message, boolean showNickname) {
        // Released first, so a hidden or changed nickname no longer follows the earlier member.
        releaseNicknameObserver();
        if (!showNickname) {
            nicknameView.setVisibility(View.GONE);
        } else {
            loadNickname(message);
        }
    }


    protected void loadNickname(IMMessage message) {
        // Team rows keep their previous visibility until the member LiveData delivers, and a null
        // member shows as empty text; non-team rows show a visible empty name.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            final MessageFragmentVM viewModel = getSessionAdapter().getContainer().viewModel;
            final TextView nameTarget = nicknameView;
            LiveData data = viewModel.getRepository().getTeamManager().teamMember(message.getSessionId(), message.getFromAccount());
            Observer observer = new Observer() {

                        @Override
                        public void onChanged(@Nullable Object o) {
                            showName((MemberItem) o);
                        }

                        public void showName(@Nullable MemberItem memberItem) {
                            nameTarget.setVisibility(View.VISIBLE);
                            nameTarget.setText((memberItem != null) ? memberItem.getName() : "");
                        }
                    };
            data.observe(viewModel, observer);
            nicknameLiveData = data;
            nicknameObserver = observer;
        } else {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText("");
        }
    }

    /**
     * 设置节点背景以及布局方向
     */
    @Override
    public void setContentLayout(View view, IMMessage message, boolean hideAvatar, int background_left, int background_right, boolean showLeft) {
        LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.message_item_body);

        // 重置content在body中的位置
        int position = isIncoming(message) ? 0 : 3;
        if (bodyLayout.getChildAt(position) != contentView) {
            bodyLayout.removeView(contentView);
            bodyLayout.addView(contentView, position);
        }

        // Centred rows get no Xfermode and no new background. Incoming rows use the left
        // background without Xfermode; outgoing rows use the right background and take Xfermode
        // from the showLeft flag.
        if (hideAvatar) {
            // 居中布局
            contentView.setNeedXfermode(false);
            setGravity(bodyLayout, Gravity.CENTER);
        } else if (isIncoming(message)) {
            contentView.setNeedXfermode(false);
            setGravity(bodyLayout, Gravity.LEFT);
            contentView.setBackgroundResource(background_left);
        } else {
            setGravity(bodyLayout, Gravity.RIGHT);
            contentView.setNeedXfermode(showLeft);
            contentView.setBackgroundResource(background_right);
        }
    }

    protected final void setGravity(View view, int gravity) {
        // The body's layout params must be FrameLayout.LayoutParams, or the cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (view.getLayoutParams());
        layoutParams.gravity = gravity;
    }

    protected boolean isIncoming(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * Null until bindViews has run; AudioMessageItem uses these getters to drive its own status
     * views.
     */
    public View getAlertView() {
        return alertView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Private, so SelectableMessageItemHelper's own method of this name does not replace it;
     * methods in this class always cast to MessageAdapter.
     */
    private MessageAdapter getSessionAdapter() {
        return (MessageAdapter) adapter;
    }

    private void releaseAvatarObserver() {
        // Removes the observer from the stored LiveData and clears both fields, so a second call
        // does nothing.
        if (avatarLiveData != null) {
            avatarLiveData.removeObserver(avatarObserver);
            avatarLiveData = null;
            avatarObserver = null;
        }
    }

    private void releaseNicknameObserver() {
        if (nicknameLiveData != null) {
            nicknameLiveData.removeObserver(nicknameObserver);
            nicknameLiveData = null;
            nicknameObserver = null;
        }
    }
}
