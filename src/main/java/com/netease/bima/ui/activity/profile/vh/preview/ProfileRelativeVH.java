/*
 * Shows the action bar on another user's profile: add-friend, follow and send-message buttons
 * whose labels and visibility come from the bound BuddyDetail's flags. The caller wraps the
 * profile in a RelativeModel and passes it to bind or rebind. Click handlers set once in findViews
 * forward to the RelativeActionListener, and the add-friend click also passes whether the apply
 * record was accepted at the last bind. The listener must be non-null, since every click calls it
 * directly.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.proto.model.profile.ApplyInfo;
import com.netease.bima.core.proto.model.profile.BuddyDetail;

public class ProfileRelativeVH extends BaseViewHolder {

    /**
     * Comes from the constructor's selfHidden argument; when true the whole row is hidden both in
     * findViews and on every bind.
     */
    private final boolean isSelf;
    private final RelativeActionListener listener;

    @BindView(R.id.watch_tv)
    public TextView followBtn;
    @BindView(R.id.watch_button)
    public ViewGroup followButton;
    @BindView(R.id.send_message)
    public View sendMessage;
    @BindView(R.id.add_friend)
    public ViewGroup addFriendButton;
    @BindView(R.id.add_friend_tv)
    public TextView addFriendTv;
    @BindView(R.id.follow_iv)
    public ImageView followIv;
    /**
     * Recomputed on every bind and read by the add-friend click handler.
     */
    private boolean friendRequestAccepted;

    public ProfileRelativeVH(View itemView, boolean selfHidden, RelativeActionListener listener) {
        super(itemView);
        isSelf = selfHidden;
        this.listener = listener;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        itemView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddFriendClick(view, friendRequestAccepted);
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowClick(v);
            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageClick(v);
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindRelative((RelativeModel) object);
    }

    public void rebind(RelativeModel object) {
        bindRelative(object);
    }

    protected void bindRelative(RelativeModel model) {
        // A null model or profile returns before any view changes, leaving whatever the previous
        // bind showed.
        if (model == null || model.getProfile() == null) {
            return;
        }

        BuddyDetail buddyDetail = model.getProfile();

        Context context = itemView.getContext();
        boolean muted = buddyDetail.isMuted();

        boolean black = buddyDetail.isStarred();
        boolean top = buddyDetail.isPinned();

        boolean followed = buddyDetail.isMarked();

        // model.hidden, the viewer's own page, a starred profile or a missing buddy record each
        // hide the row.
        final boolean empty = model.hidden || isSelf || black || buddyDetail.getBuddyRecord() == null;
        itemView.setVisibility(empty ? View.GONE : View.VISIBLE);

        int addFriendStringRes = R.string.add_to_friend;
        // Reset before the switch so a recycled holder does not carry over a previous profile's
        // accepted flag.
        friendRequestAccepted = false;
        ApplyInfo applyInfo = buddyDetail.getApplyInfo();
        if (applyInfo != null) {
            // Only ACCEPT changes the label and the flag; every other state keeps the default add
            // label.
            switch (applyInfo.getState()) {
                case ACCEPT:
                    addFriendStringRes = R.string.new_friend_accept;
                    friendRequestAccepted = true;
                    break;
                default:
                    break;
            }
        }

        addFriendTv.setText(context.getString(addFriendStringRes));

        addFriendTv.setSelected(muted);
        // Both operands are plain booleans, so | gives the same result as ||; for example muted
        // true, pinned false and starred false hide add-friend, show send-message and show follow.
        addFriendButton.setVisibility(black | muted ? View.GONE : View.VISIBLE);
        sendMessage.setVisibility((muted | top) ? View.VISIBLE : View.GONE);
        followButton.setVisibility(black ? View.GONE : View.VISIBLE);
        // A followed profile gets the followed label, the first color, no follow icon and the
        // selected state; an unfollowed one gets the reverse.
        followBtn.setText(context.getString(followed ? R.string.followed : R.string.follow));
        followBtn.setTextColor(context.getResources().getColor(followed ? R.color.color_222222 : R.color.color_5F83F6));
        followIv.setVisibility(followed ? View.GONE : View.VISIBLE);
        followBtn.setSelected(followed);
    }

    public interface RelativeActionListener {
        void onFollowClick(View view);

        /**
         * The second argument is friendRequestAccepted as set by the last bind.
         */
        void onAddFriendClick(View view, boolean accepter);

        void onMessageClick(View view);
    }

    public static class RelativeModel {
        private BuddyDetail profile;
        private boolean hidden;

        public BuddyDetail getProfile() {
            return profile;
        }

        public void setProfile(BuddyDetail profile) {
            this.profile = profile;
        }
    }
}
