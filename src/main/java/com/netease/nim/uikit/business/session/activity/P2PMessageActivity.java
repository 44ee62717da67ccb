/*
 * One-to-one chat screen built on the base message activity. It supplies the layout, six input
 * actions and a fragment tagged as a P2P session, then adds contact state on top. It titles the
 * screen from the contact entry, or with a fixed label for one's own account. It watches the block
 * flag to offer unblocking, and watches friend status to show an add-friend bar or close the chat
 * when the friendship ends. Repository change signals re-run these observers to refresh the title,
 * block state and friend state.
 */
package com.netease.nim.uikit.business.session.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.session.action.AlbumAction;
import com.netease.nim.uikit.business.session.action.CameraAction;
import com.netease.nim.uikit.business.session.action.CardAction;
import com.netease.nim.uikit.business.session.action.LocationAction;
import com.netease.nim.uikit.business.session.action.VideoCallAction;
import com.netease.nim.uikit.business.session.action.VoiceAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.setting.p2p.activity.P2PSessionInfoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.ToastUtil;

public class P2PMessageActivity extends BaseMessageActivity {

    /**
     * Add-friend bar, visible only while the peer is not a friend.
     */
    private View addFriendLayout;

    private View addFriendButton;

    /**
     * Last loaded contact name; it is used as the title and in the friend tip, where an empty
     * value falls back to a fixed label.
     */
    private String friendName;

    /**
     * Tri-state: null until the first friend-state emission, so that first value is recorded
     * without counting as a change; afterwards it holds the previous state used to detect a lost
     * friendship.
     */
    private Boolean isFriend;

    /**
     * Set while the unblock dialog is open so repeated true block-flag emissions open at most one
     * dialog.
     */
    private boolean blacklistBusy = false;

    /**
     * The base activity reads "account" and the optional "anchor"; CLEAR_TOP with SINGLE_TOP
     * reuses an instance already on top, which then receives the anchor through onNewIntent.
     */
    public static void start(Context context, String contactId, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the layout and account, which the view lookups and the
        // observers below rely on.
        initAccount();
        checkFriendStatus();
        observeAll();
        observeEvents();
    }

    private void initAccount() {
        addFriendLayout = findViewById(R.id.add_friend_layout);
        addFriendButton = findViewById(R.id.add_friend);
        // Tapping the bar's button sends a friend request for the current account through the
        // friend view model.
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendRequestHelper.sendFriendRequest(P2PMessageActivity.this,
                        getViewModel(FriendBizViewModel.class), account, new FriendSourceInfo(1)).observe(P2PMessageActivity.this, new Observer(){
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onAddFriendResult((Boolean) o);
                    }

                    public void onAddFriendResult(@Nullable Boolean accept) {
                    }
                });
            }
        });
    }

    @Override
    protected MessageFragment createFragment() {
        // Reuses the launching intent's extras so "account" and "anchor" reach the fragment, then
        // adds the P2P session type and the action list built by initActions.
        Bundle extras = getIntent().getExtras();
        extras.putSerializable("type", SessionTypeEnum.P2P);
        extras.putSerializable("extra_action", getActions());
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getToolbarIcon() {
        return R.drawable.icon_more;
    }

    @Override
    public void onTitleBack() {
        P2PSessionInfoActivity.start(this, account);
        trackEvent("p2p_details_clk", "p2p");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initActions() {
        // The actions reach the fragment in this order.
        addActions(new AlbumAction(), new CameraAction(), new VoiceAction(), new VideoCallAction(), new LocationAction(), new CardAction());
    }

    private void checkFriendStatus() {
        // For one's own account, a fixed title is shown and the contact lookup is skipped;
        // TextUtils.equals also counts two nulls as equal.
        if (TextUtils.equals(CurrentAccount.getAccount(), account)) {
            setTitleText(getString(R.string.my_computer));
        } else {
            getDefaultViewModel().getBuddyRepository().observeContactEntry(account).observe(this, new Observer<ContactEntry>() {
                @Override
                public void onChanged(@Nullable ContactEntry contact) {
                    onContactLoaded(contact);
                }

                public void onContactLoaded(@Nullable ContactEntry contact) {
                    // A missing contact yields a null name, which clears the title and makes the
                    // friend tip use its default label.
                    friendName = contact != null ? contact.getName() : null;
                    setTitleText(friendName);
                }
            });
        }
    }

    private void observeAll() {
        observeBlacklistState();
        observeFriendState();
    }

    private void observeBlacklistState() {
        // Each true block-flag emission offers to unblock; false or null does nothing.
        getDefaultViewModel().getBuddyRepository().queryBlockFlag(account).observe(this, new Observer(){
            @Override
            public void onChanged(@Nullable Object o) {
                onBlacklistChanged((Boolean) o);
            }

            public void onBlacklistChanged(@Nullable Boolean black) {
                if (black != null && black) {
                    confirmRemoveBlack();
                }
            }
        });
    }

    private void observeFriendState() {
        getDefaultViewModel().getBuddyRepository().observeMemberWithFlag(account, true).observe(this, new Observer(){
            @Override
            public void onChanged(@Nullable Object o) {
                onFriendStateChanged((ContactItem) o);
            }

            public void onFriendStateChanged(@Nullable ContactItem contact) {
                if (isFriend == null) {
                    // A peer counts as a friend only when the contact exists and is visible.
                    isFriend = contact != null && contact.isVisible();
                } else {
                    // A change from friend to non-friend closes the chat, while a change from
                    // non-friend to friend only hides the bar.
                    boolean isFriendNow = contact != null && contact.isVisible();
                    if (!isFriendNow && isFriend) { // 对方删除我为好友时，退出聊天页面
                        finish();
                    }

                    isFriend = isFriendNow;
                }

                if (isFriend) {
                    addFriendLayout.setVisibility(View.GONE);
                } else {
                    addFriendLayout.setVisibility(View.VISIBLE);
                    // This runs on every non-friend emission; sendFriendTipMessage saves only
                    // while isFirstChat is true and clears that flag first.
                    observeFriendTips();
                }
            }
        });
    }

    private void observeFriendTips() {
        getDefaultViewModel().getAddrBookRepository().findRegisteredMobile(account).observe(this, new Observer(){
            @Override
            public void onChanged(@Nullable Object o) {
                onFriendTipsChanged((String) o);
            }

            public void onFriendTipsChanged(@Nullable String tips) {
                // Only a non-empty string from findRegisteredMobile triggers the tip; null or
                // empty does nothing.
                if (!TextUtils.isEmpty(tips)) {
                    sendFriendTipMessage();
                }
            }
        });
    }

    private void sendFriendTipMessage() {
        if (getMessageViewModel().isFirstChat(account)) {
            // The first-chat flag is cleared before the tip is built, so later emissions skip this
            // branch.
            getMessageViewModel().clearFirstChat(account);
            IMMessage tip = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
            // The tip is marked successful and excluded from unread counts, and it is only stored
            // locally through saveMessageToLocal.
            tip.setStatus(MsgStatusEnum.success);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            tip.setConfig(config);
            // Falls back to a fixed label when no contact name has been loaded yet.
            tip.setContent(getString(R.string.addr_book_friend_tips, TextUtils.isEmpty(friendName) ? "对方" : friendName));
            NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
        }
    }

    private void confirmRemoveBlack() {
        if (!blacklistBusy) {
            blacklistBusy = true;
            DialogHelper.confirm(this, "", getString(R.string.chat_black_list_tips), R.string.remove_black_list).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onRemoveBlackConfirmed((Boolean) o);
                }

                public void onRemoveBlackConfirmed(@Nullable Boolean confirmed) {
                    // The busy flag clears for any result, including null or a cancel, so a later
                    // true block flag can show the dialog again.
                    blacklistBusy = false;
                    if (confirmed != null && confirmed) {
                        removeFromBlacklist();
                    }
                }
            });
        }
    }

    private void removeFromBlacklist() {
        // Clears the block flag through observeSetFlag(account, false); a null or false result
        // shows the network toast.
        getDefaultViewModel().getBuddyRepository().observeSetFlag(account, false).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                onRemoveBlackResult(success);
            }

            public void onRemoveBlackResult(@Nullable Boolean success) {
                if (success != null && success) {
                    ToastUtil.showLongToast(P2PMessageActivity.this, getString(R.string.aready_remove));
                } else {
                    ToastUtil.showLongToast(P2PMessageActivity.this, R.string.network_is_not_available);
                }
            }
        });
    }

    private void observeEvents() {
        // Session changes re-run the contact lookup to refresh the title.
        getDefaultViewModel().getSessionRepository().getChangeSignal().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onContactUpdated((Void) o);
            }

            public void onContactUpdated(@Nullable Void contacts) {
                // 刷新标题
                checkFriendStatus();
            }
        });

        // Each emission of the wrapped friends stream re-queries the block flag.
        LiveDatas.initAware(getDefaultViewModel().getBuddyRepository().observeFriends()).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onBlacklistUpdated((Void) o);
            }

            public void onBlacklistUpdated(@Nullable Void users) {
                // 黑名单列表更新
                observeBlacklistState();
            }
        });

        // Each user-list emission re-subscribes to friend state, which re-evaluates the bar and
        // the close-on-unfriend check.
        getDefaultViewModel().getBuddyRepository().observeUsers().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFriendStateUpdated((Void) o);
            }

            public void onFriendStateUpdated(@Nullable Void contacts) {
                // 好友列表更新
                observeFriendState();
            }
        });
    }
}
