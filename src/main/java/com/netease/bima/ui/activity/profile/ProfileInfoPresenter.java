/*
 * Keeps one ApplyInfo object current for the friend given by friendId and republishes it through
 * profileLiveData after every change. When the profile view model's refresh trigger fires, the
 * presenter subscribes to that friend's user card. Each card update rebuilds the remark text and
 * posts the object again. The remark lists up to three card items, each labelled with the current
 * user's nickname or with the alias from setAlias. observeAliasUpdate sends a friend request that
 * carries the given message.
 */
package com.netease.bima.ui.activity.profile;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.netease.bima.R;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.core.model.ItemList;
import com.netease.bima.core.proto.model.profile.ApplyInfo;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.viewmodel.ProfileViewModel;

/**
 * Turns verify messages into a styled text and keeps republishing one shared ApplyInfo
 * instance through profileLiveData.
 */
public class ProfileInfoPresenter {
    /**
     * Starts empty, and setAlias ignores empty values, so the remark stays empty until a non-empty
     * alias is set.
     */
    private String alias = "";
    private final MutableLiveData<ApplyInfo> profileLiveData;
    /**
     * A single instance is changed in place and posted again, so observers receive the same
     * reference each time.
     */
    private ApplyInfo profileData = new ApplyInfo();

    private ProfileViewModel profileViewModel;
    private FriendBizViewModel friendBizViewModel;
    private String friendId;
    private String nickname;
    private final String currentUserId;
    private Context context;

    private ItemList userInfo;

    public ProfileInfoPresenter(ProfileViewModel profileViewModel, DefaultViewModel defaultViewModel, FriendBizViewModel friendBizViewModel, Context context, String friendId) {
        this.profileViewModel = profileViewModel;
        this.friendBizViewModel = friendBizViewModel;
        this.context = context;
        this.friendId = friendId;
        profileLiveData = new MutableLiveData<>();
        nickname = defaultViewModel.getCurrentNick();
        currentUserId = defaultViewModel.getAccid();
    }

    /**
     * The user card is not fetched here; it is fetched only when the refresh trigger emits.
     */
    public void observeProfile(LifecycleOwner owner, Observer<ApplyInfo> profileObserver) {
        profileLiveData.observe(owner, profileObserver);
        profileViewModel.getRefreshTrigger().observe(owner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                observeFriendInfo(owner);
            }
        });
    }

    private void postProfile() {
        profileLiveData.postValue(profileData);
    }

    public final void observeFriendInfo(LifecycleOwner owner) {
        profileViewModel.getUserCard(friendId)
                .observe(owner, new Observer<ItemList>() {
                    @Override
                    public void onChanged(@Nullable ItemList ui) {
                        userInfo = ui;
                        refreshProfileText();
                        postProfile();
                    }
                });
    }

    private void refreshProfileText() {
        CharSequence profileText;

        // If the card is missing, or the nickname or alias is empty, the remark becomes "", but
        // updateState still runs with the current card.
        if (userInfo == null || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(alias)) {
            profileText = "";
        } else {
            profileText = buildInfoText(userInfo);
        }

        profileData.updateState(userInfo);
        profileData.setRemark(profileText);
    }

    /**
     * Rows run from index count down to 0. With 5 items count is 2, giving rows 2, 1 and 0. With 1
     * item there is only row 0. With 0 items count is -1 and the text is empty.
     */
    private CharSequence buildInfoText(ItemList userInfo) {
        // max display : 3 item ,but maybe count is 2
        int count = Math.min(2, userInfo.size() - 1);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (int i = count; i >= 0; i--) {
            ForegroundColorSpan spanKey = new ForegroundColorSpan(context.getResources().getColor(R.color.color_222222));
            ForegroundColorSpan spanVal = new ForegroundColorSpan(context.getResources().getColor(R.color._999999));

            String info = userInfo.getItemName(i);
            // This runs before any text is appended, so accepted may already be set and posted
            // before the remark itself is updated.
            markDirty(!userInfo.containsSelf(i)); // 展示的时候将不等于当前用户的信息设置位脏

            // start..center covers the "name : " label in the key colour, and center..end covers
            // the value plus its newline in the grey colour.
            int start = builder.length();
            builder.append(userInfo.containsSelf(i) ? nickname : alias).append(" : ");
            int center = builder.length();
            builder.setSpan(spanKey, start, center, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(info).append("\n");
            builder.setSpan(spanVal, center, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Only a true argument does anything: it sets accepted once and posts right away. Nothing here
     * ever sets accepted back to false.
     */
    private void markDirty(boolean dirty) {
        if (dirty && !profileData.getAccepted()) {
            profileData.setAccepted(true);
            postProfile();// if is dirty set state
        }
    }

    /**
     * Sends the friend request with the message; the returned result is observed, but the callback
     * ignores it.
     */
    public void observeAliasUpdate(LifecycleOwner owner, String applicationMsg) {
        FriendRequestHelper.sendFriendRequestWithMessage(context, friendBizViewModel, friendId, applicationMsg)
                .observe(owner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                    }
                });
    }

    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        // An alias equal to the current one causes no rebuild or post, so repeated calls with the
        // same value are cheap.
        boolean change = !TextUtils.equals(this.alias, alias);
        this.alias = alias;
        if (change) {
            refreshProfileText();
            postProfile();
        }
    }
}
