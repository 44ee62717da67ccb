/*
 * Sets up the IM SDK and its UI kit for the app. `initNim` builds push and storage options and
 * initializes `NIMClient`. `init` starts relaying push clicks, initializes `UiKit`, installs the
 * avatar-click handler and registers a filter that hides some team notifications. The SDK storage
 * root comes from `StorageDirs.NimDir`, whose path stays null until
 * `StorageDirs.registerMediaReceiver` has run, so that call must come before `initNim` for the
 * root to be set.
 */
package com.netease.bima.session;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.build.AppKeys;
import com.netease.bima.core.login.PushClickLiveData;
import com.netease.bima.core.model.UrlParams;
import com.netease.bima.storage.StorageDirs;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.business.setting.pa.activity.PaSessionInfoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

public class SessionInitializer {

    /**
     * Decides which incoming messages the SDK should ignore. Only three team notification types
     * can be dropped: every LeaveTeam notice, KickMember notices that neither come from nor target
     * the current account, and UpdateTeam notices that change the icon. Null messages and all
     * other messages are kept.
     */
    private static final IMMessageFilter messageFilter = new IMMessageFilter() {
        @Override
        public boolean shouldIgnore(IMMessage message) {
            if (message == null) {
                return false;
            }
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof NotificationAttachment) {
                NotificationAttachment notification = (NotificationAttachment) attachment;
                switch (notification.getType()) {
                    case LeaveTeam:
                        return true;
                    case KickMember:
                        String from = message.getFromAccount();
                        // A kick sent by the current account is always kept, whoever the targets
                        // are.
                        if (!TextUtils.isEmpty(from) && from.equals(NIMClient.getAccount())) {
                            return false;
                        }
                        MemberChangeAttachment memberChange = (MemberChangeAttachment) notification;
                        // For example, if another member kicks B while the current user is A, the
                        // notice is ignored; if A is among the targets, it is kept. A null target
                        // list is also ignored.
                        return memberChange.getTargets() == null || !memberChange.getTargets().contains(NIMClient.getAccount());
                    case UpdateTeam:
                        // An update that includes an ICON field is hidden. Other field updates
                        // fall through to the final return and are kept.
                        if (((UpdateTeamAttachment) attachment).getUpdatedFields().get(TeamFieldEnum.ICON) != null) {
                            return true;
                        }
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Routes avatar taps by session type. Team and P2P taps log a stat event that depends on
     * whether the message was sent or received, then open the sender's homepage with a source type
     * (2 for team, together with the team session id, and 1 for P2P). PA taps open the PA session
     * info screen for the sender. Other session types do nothing.
     */
    private static final com.netease.nim.uikit.a.a.b.AvatarClickListener profileClickHandler = new com.netease.nim.uikit.a.a.b.AvatarClickListener() {
        @Override
        public void onAvatarClicked(Context context, IMMessage message) {
            FriendSourceInfo sourceInfo = new FriendSourceInfo();
            if (message.getSessionType() == SessionTypeEnum.Team) {
                if (message.getDirect() == MsgDirectionEnum.Out) {
                    StatTracker.trackEventWithParams("group_myprofile_clk", "group");
                } else {
                    StatTracker.trackEventWithParams("group_friprofile_clk", "group");
                }
                sourceInfo.setSourceType(2);
                sourceInfo.setSourceDetail(message.getSessionId());
                BimaRouter.MainRouter.openHomepage(message.getFromAccount(), sourceInfo);
            } else if (message.getSessionType() == SessionTypeEnum.PA) {
                sourceInfo.setSourceType(3);
                PaSessionInfoActivity.start(context, message.getFromAccount());
            } else if (message.getSessionType() == SessionTypeEnum.P2P) {
                if (message.getDirect() == MsgDirectionEnum.Out) {
                    StatTracker.trackEventWithParams("p2p_myprofile_clk", "p2p");
                } else {
                    StatTracker.trackEventWithParams("p2p_friprofile_clk", "p2p");
                }
                sourceInfo.setSourceType(1);
                BimaRouter.MainRouter.openHomepage(message.getFromAccount(), sourceInfo);
            }
        }

        // Long presses on avatars are ignored.
        @Override
        public void onAvatarLongClicked(Context context, IMMessage message) {
        }
    };

    /**
     * Push settings come from `AppKeys` for the Huawei and Xiaomi channels. The application
     * context is passed so the SDK doesn't hold on to the caller's context.
     */
    public static void initNim(Context context, LoginInfo loginInfo) {
        MixPushConfig config = new MixPushConfig();
        config.hwCertificateName = AppKeys.getHuaweiChannel();
        config.xmAppId = AppKeys.getXiaomiAppId();
        config.xmAppKey = AppKeys.getXiaomiAppKey();
        config.xmCertificateName = AppKeys.getXiaomiChannel();

        SDKOptions options = new SDKOptions();
        options.mixPushConfig = config;
        options.sdkStorageRootPath = StorageDirs.NimDir.getPath();
        NIMClient.init(context.getApplicationContext(), loginInfo, options);
    }

    /**
     * Each call registers another forever observer and registers the filter again, so this is
     * meant to run once per process.
     */
    public static void init(Context context) {
        observePushClicks();
        com.netease.nim.uikit.a.UiKit.init(context);
        com.netease.nim.uikit.a.UiKit.setSessionListener(profileClickHandler);
        NIMSDK.getMsgService().registerIMMessageFilter(messageFilter);
    }

    /**
     * Because `observeForever` is used, the observer is never removed and push clicks are relayed
     * for the life of the process.
     */
    private static void observePushClicks() {
        PushClickLiveData clickLiveData = new PushClickLiveData();
        clickLiveData.observeClicks().observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The value is cast to `UrlParams` before relaying; a value of any other type
                // would throw `ClassCastException`, while null is passed through as is.
                dispatch((UrlParams) o);
            }

            public void dispatch(@Nullable UrlParams params) {
                BimaRouter.RelayRouter.relayPush(params);
            }
        });
    }
}
