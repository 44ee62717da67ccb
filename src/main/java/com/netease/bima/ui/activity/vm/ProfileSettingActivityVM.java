/*
 * Base activity for a profile settings screen that reads the target user from the intent and
 * offers friend removal behind a confirmation dialog. confirmDelete shows the dialog with the
 * display name. On confirmation, removeFriend checks the network and asks the friend helper to
 * delete. After a true result it clears the local recent contact and P2P chat history, then calls
 * the onFriendRemoved hook. Friend-list updates call the showForwardFailure hook; both hooks do
 * nothing unless a subclass overrides them.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.viewmodel.ProfileViewModel;
import com.netease.nim.uikit.common.activity.ImActionActivity;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public abstract class ProfileSettingActivityVM extends ImActionActivity {

    protected ProfileViewModel profileViewModel;

    protected String uid;
    protected FriendSourceInfo fromExtras;

    /**
     * Not assigned in this class; while it stays empty, getDisplayName falls back to nickname.
     */
    protected String alias;
    protected String nickname;

    protected String url;

    /**
     * From the "follow" extra; false when that extra is absent.
     */
    protected boolean follow;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileViewModel = getViewModel(ProfileViewModel.class);
        initFromIntent();

        profileViewModel.getFriendsUpdate().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void value) {
                showForwardFailure();
            }
        });

    }

    /**
     * With an empty uid the activity is finished, but reading continues, so the remaining fields
     * are still set before onCreate returns.
     */
    private void initFromIntent() {
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
        }

        fromExtras = (FriendSourceInfo) getIntent().getSerializableExtra("from_extras");
        if (fromExtras == null) {
            fromExtras = new FriendSourceInfo();
        }

        nickname = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        follow = getIntent().getBooleanExtra("follow", false);
    }

    /**
     * Same mapping as on the profile screen: 15 gives "u_1", 16 gives "u_2", anything else gives
     * null. A null fromExtras also yields null.
     */
    protected final String getUserTypeTag() {
        String groupId = null;
        if(fromExtras != null){
            if(fromExtras.getSourceType() == 15){
                groupId = "u_1";
            } else if(fromExtras.getSourceType() == 16){
                groupId = "u_2";
            }
        }
        return groupId;
    }

    /**
     * When offline this shows a toast and returns without sending a request.
     */
    protected void removeFriend() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_is_not_available);
            return;
        }

        FriendRequestHelper.deleteFriend(this, getViewModel(FriendBizViewModel.class), uid).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                if (result != null && result) {
                    // Local cleanup runs only after a true result, so a failed or unconfirmed
                    // deletion keeps the conversation and its history.
                    NIMSDK.getMsgService().deleteRecentContact(uid, SessionTypeEnum.P2P);
                    NIMSDK.getMsgService().clearChattingHistory(uid, SessionTypeEnum.P2P);
                    onFriendRemoved();
                }
            }
        });
    }

    /**
     * Hook called after a successful removal and local cleanup; subclasses override it to update
     * their UI or close the screen.
     */
    protected void onFriendRemoved() {
        // no-op
    }

    public void confirmDelete() {
        // Passes an empty title; the message embeds getDisplayName, so the alias wins over the
        // nickname when one is set.
        DialogHelper.showConfirmDialog(this, "", getResources().getString(R.string.delete_friend_msg, getDisplayName()),
                R.string.delete)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean succ) {
                        if(succ != null && succ){
                            String userTypeTag = getUserTypeTag();
                            if (TextUtils.isEmpty(userTypeTag)) {
                            }

                            removeFriend();
                        }
                    }
                });
    }

    /**
     * Returns the alias unless it is empty, else the nickname, which can itself be null when the
     * "name" extra is absent.
     */
    protected String getDisplayName() {
        return TextUtils.isEmpty(alias) ? nickname : alias;
    }

    /**
     * Hook called on each friend-list update from the view model; it does nothing here.
     */
    protected void showForwardFailure() {
        // no-op
    }
}
