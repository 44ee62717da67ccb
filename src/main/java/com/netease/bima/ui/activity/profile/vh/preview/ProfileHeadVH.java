/*
 * Renders the top of a profile page: avatar, display name, gender icon, and a
 * remove-from-blacklist button, with the avatar container scaled by a caller-supplied factor. The
 * caller fills a HeadState with a profile and a scale and passes it to bind or rebind; updateScale
 * changes only the scale and leaves the rest as it is. Click handlers set once in findViews read
 * the last bound profile to open an avatar preview, or pass the remove click to the
 * BlackListListener.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.util.ProfileFormatter;

import im.yixin.media.BMImageLoader;

public class ProfileHeadVH extends BaseViewHolder {

    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.nick)
    public TextView nick;
    @BindView(R.id.icon_container)
    public ViewGroup iconContainer;
    @BindView(R.id.y_chat_intro)
    public TextView yChatIntro;
    @BindView(R.id.remove_from_black_list)
    public View removeFromBlack;
    @BindView(R.id.sex_icon)
    public ImageView sex_icon;
    @BindView(R.id.nick_container)
    public View nickContainer;
    @BindView(R.id.y_chat_flag)
    public View yChatFlagIv;

    /**
     * Last bound profile; null until the first bind, which is why the avatar click handler checks
     * it.
     */
    private BuddyDetail profile;

    private final String friendId;
    private BlackListListener removeListener;

    public ProfileHeadVH(View itemView, String friendId, BlackListListener listener) {
        super(itemView);
        this.friendId = friendId;
        removeListener = listener;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != profile) {
                    ProfileFormatter.openIconPreview(v.getContext(), friendId, profile.getProfileIcon());
                }
            }
        });
        removeFromBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    removeListener.onRemoveFromBlack(v);
                }
            }
        });
        // The flag is hidden once here, and bindHead never shows it again.
        yChatFlagIv.setVisibility(View.GONE);
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindHead((HeadState) object);
    }

    protected void bindHead(HeadState state) {
        // state.profile must be non-null, since it is dereferenced on the next lines.
        profile = state.profile;

        BMImageLoader.displayAvatar80(icon, profile.getProfileIcon(), false);
        nick.setText(profile.getDisplayName());

        yChatIntro.setVisibility(View.GONE);

        // The remove button is shown only for starred profiles.
        final boolean muted = profile.isStarred();
        removeFromBlack.setVisibility(muted ? View.VISIBLE : View.GONE);

        // A HeadState whose setScale was never called has scale 0f, which shrinks the container to
        // nothing.
        iconContainer.setScaleX(state.scale);
        iconContainer.setScaleY(state.scale);

        UserInfo userInfo = profile.getProfile();
        // Gender 0 picks the female icon and any other value except -1 picks the male one; with -1
        // or no user info the image is left as it was, so a reused holder keeps its earlier icon.
        if (userInfo != null && userInfo.getGenderInt() != -1) {
            sex_icon.setImageResource(userInfo.getGenderInt() == 0 ? R.drawable.ic_female : R.drawable.ic_male);
        }
    }

    public void updateScale(HeadState headModel) {
        iconContainer.setScaleX(headModel.scale);
        iconContainer.setScaleY(headModel.scale);
    }

    public void rebind(HeadState state) {
        bindHead(state);
    }

    public interface BlackListListener {
        void onRemoveFromBlack(View view);
    }

    /**
     * Mutable holder passed to bindHead and updateScale; the enclosing class reads its private
     * fields directly.
     */
    public static class HeadState {
        private BuddyDetail profile;

        private float scale;

        public void setProfile(BuddyDetail profile) {
            this.profile = profile;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }


}
