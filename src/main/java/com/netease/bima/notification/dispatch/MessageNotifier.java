/*
 * Decides which incoming chat messages get a status-bar notification, and builds that
 * notification. handleMessages checks the global notify setting and that the app is in the
 * background, then skips messages from the session currently open. It routes each remaining
 * message by session type to the P2P, team or public-account handler, and each handler applies its
 * own block, mute or push-config check. All three handlers call buildMessageNotification, which
 * assembles the title, text, ticker, tap intent and sound defaults from the resolve and append
 * helpers, and post the result under NotificationType.MESSAGE, which cancelMessageNotifications
 * clears.
 */
package com.netease.bima.notification.dispatch;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.bima.appkit.ui.base.ActivityTracker;
import com.netease.bima.notification.NotificationBuilders;
import com.netease.bima.notification.NotificationHelper;
import com.netease.bima.notification.NotificationSettings;
import com.netease.bima.notification.NotificationType;
import com.netease.bima.notification.R;
import com.netease.nim.uikit.business.recent.helper.AitHelper;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.attachment.CardAttachment;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.attachment.ShareAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.app.AppProfile;

import java.util.List;

/**
 * 处理聊天消息通知
 *
 */

public class MessageNotifier extends NotificationBase {

    /**
     * Cancels a message notification.
     */
    public static void cancelMessageNotifications() {
        NotificationHelper.cancelWith(NotificationType.MESSAGE);
    }

    /**
     * Handles the snapshot messages.
     * @param snapshotList the snapshot messages
     */
    @RequiresApi(value = Build.VERSION_CODES.O)
    public static void handleMessages(List<IMMessage> snapshotList) {
        if (!NotificationSettings.needNotify()) {
            return;
        }

        final boolean appInForeground = ActivityTracker.getInstance().isAppInForeground();
        if (appInForeground) {
            return;
        }

        // The settings and foreground checks run once for the whole batch, while the filtering
        // below runs for each snapshot. Session types other than P2P, Team and PA are dropped
        // without a notification.
        for (IMMessage msg : snapshotList) {
            SessionTypeEnum s = msg.getSessionType();

            if (NIMSDK.getMsgService().isChattingAccount(msg.getSessionId(), msg.getSessionType())) {
                // 当消息来自于当前会话时候，不通过通知栏来提示
                continue;
            }

            if (s == SessionTypeEnum.P2P) {     // 单聊
                handleP2PMessage(msg);
            } else if (s == SessionTypeEnum.Team) {    //群聊
                handleTeamMessage(msg);
            } else if (s == SessionTypeEnum.PA) {    //公众号
                handlePaMessage(msg);
            }
        }
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static void handlePaMessage(IMMessage msg) {
        CustomMessageConfig config = msg.getConfig();
        // Public-account messages notify only when the message config exists and allows push;
        // unlike P2P messages, they are not checked against the block list.
        if (config == null || !config.enablePush) {
            return;
        }
        boolean forceToMe = false;
        Notification messageNotification = buildMessageNotification(msg, forceToMe);
        NotificationHelper.notifyWith(NotificationType.MESSAGE, messageNotification);
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    public static void handleP2PMessage(IMMessage msg) {
        // P2P is skipped when isBlocked holds for the session id, and for rtc messages, even
        // though appendContent has rtc text.
        if (msg == null || NotificationSettings.isBlocked(msg.getSessionId()) ||
                isRtcMessage(msg)) {
            return;
        }

        boolean forceToMe = false;
        Notification messageNotification = buildMessageNotification(msg, forceToMe);
        NotificationHelper.notifyWith(NotificationType.MESSAGE, messageNotification);
    }

    private static boolean isRtcMessage(IMMessage msg) {
        return msg.getMsgType() == MsgTypeEnum.rtc;
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static void handleTeamMessage(IMMessage msg) {
        if (msg == null) {
            return;
        }

        // An @-mention aimed at this user overrides a muted team, and the same flag later switches
        // the content text to the mention wording.
        final boolean forceToMe = AitHelper.isForcePushToMe(msg);
        if (!forceToMe && NotificationSettings.isTeamMuted(msg.getSessionId())) {
            return;
        }

        Notification messageNotification = buildMessageNotification(msg, forceToMe);
        NotificationHelper.notifyWith(NotificationType.MESSAGE, messageNotification);
    }


    @RequiresApi(value = Build.VERSION_CODES.O)
    private static Notification buildMessageNotification(IMMessage msg, boolean forceToMe) {
        final NotificationCompat.Builder builder = NotificationBuilders.createMessageBuilder();
        // The session name is computed once and used twice: as the ticker, and as the title
        // fallback when the message has no push title.
        final CharSequence sessionName = resolveSessionName(msg);
        builder.setContentTitle(resolveTitle(msg, sessionName));
        builder.setContentText(resolveContentText(msg, forceToMe));
        builder.setTicker(sessionName);

        // Unlike custom and system notifications, the timestamp here is the message's own time
        // rather than the build time.
        builder.setWhen(msg.getTime());
        builder.setAutoCancel(true);
        builder.setContentIntent(buildMessagePendingIntent(msg));
        builder.setSmallIcon(R.drawable.ic_stat_notify_msg);
        Bitmap bm = BitmapFactory.decodeResource(AppProfile.getContext().getResources(), R.mipmap.ic_launcher);

        builder.setLargeIcon(bm);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        int defaults = 0;
        if (NotificationSettings.notifyVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (NotificationSettings.notifyRing()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);

        return builder.build();
    }

    private static PendingIntent buildMessagePendingIntent(IMMessage msg) {
        final Intent destIntent = newBaseIntent();
        // The tap intent carries only the session id and session type, not the message itself. The
        // request code is the MESSAGE id, so with FLAG_UPDATE_CURRENT the latest message's session
        // overwrites the extras of an earlier pending one.
        destIntent.putExtra("RELAY_TYPE", 101);
        destIntent.putExtra("RELAY_DATA",
                buildSessionIntent(msg.getSessionId(), msg.getSessionType()));
        return PendingIntent.getActivity(AppProfile.getContext(),
                NotificationType.MESSAGE.getId(), destIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent buildSessionIntent(String sessionId, SessionTypeEnum sessionType) {
        Intent data = new Intent();
        data.putExtra("RELAY_DATA_MSG_SESSION_TYPE", sessionType.getValue());
        data.putExtra("RELAY_DATA_MSG_SESSION_ID", sessionId);
        return data;
    }

    private static CharSequence resolveTitle(IMMessage msg, CharSequence sessionName) {
        return !TextUtils.isEmpty(msg.getPushTitle()) ? msg.getPushTitle() : sessionName;
    }

    /**
     * Starts from the app name and refines it by session type. P2P uses the sender's app name when
     * it is non-empty. Team uses the team name from the team service, or a fixed group-chat label
     * when the team or its name is missing. PA keeps the app name.
     */
    private static CharSequence resolveSessionName(IMMessage msg) {
        SessionTypeEnum sessionType = msg.getSessionType();
        String sessionName = AppProfile.getContext().getString(R.string.app_name);
        if (sessionType == SessionTypeEnum.P2P) {
            final String fromAppName = msg.getFromAppName();
            sessionName = !TextUtils.isEmpty(fromAppName)? fromAppName : sessionName;
        } else if (sessionType == SessionTypeEnum.Team) {
            Team t = NIMSDK.getTeamService().queryTeamBlock(msg.getSessionId());
            sessionName = t != null && !TextUtils.isEmpty(t.getName()) ? t.getName() : "群聊";
        }
        return sessionName;
    }


    /**
     * Builds the body text in priority order, and an explicit push content wins. Otherwise the
     * sender nick, or a fixed friend label when the nick is empty, is followed by the @-mention
     * phrase for team mentions or, unless details are hidden, a type-specific phrase; for example,
     * nick X with text "hi" yields "X：hi".
     */
    private static CharSequence resolveContentText(IMMessage msg, boolean forceToMe) {
        // 推送文本
        String pushContent = msg.getPushContent();
        if (!TextUtils.isEmpty(pushContent)) {
            return msg.getPushContent();
        }

        final StringBuilder sb = new StringBuilder();
        final String fromNick = msg.getFromNick();
        if (TextUtils.isEmpty(fromNick)) {
            sb.append("你好友");
        } else {
            sb.append(fromNick);
        }

        if (forceToMe && msg.getSessionType() == SessionTypeEnum.Team) {
            return sb.toString() + "在群里@了你";
        }

        // Hiding details replaces the whole text with a generic new-message phrase, dropping the
        // sender name already appended to sb.
        if (NotificationSettings.hideNotifyDetail()) {
            pushContent = "你收到了一条新消息";
        } else {
            SessionTypeEnum sessionType = msg.getSessionType();
            if (sessionType == SessionTypeEnum.PA) {
                appendPaContent(msg, sb);
            } else {
                appendContent(msg, sb);
            }
            pushContent = sb.toString();
        }

        return pushContent;
    }

    /**
     * Public-account messages get specific text only for the text and image types; every other
     * type gets the fixed cannot-display suffix.
     */
    private static void appendPaContent(IMMessage msg, StringBuilder sb) {
        MsgTypeEnum msgType = msg.getMsgType();
        switch (msgType) {
            case text:
                sb.append("：").append(msg.getContent());
                break;
            case image:
                sb.append("发来了图片");
                break;
            default:
                sb.append(": 无法显示该内容");
        }
    }

    /**
     * Text messages append their content after a full-width colon, and other types append a fixed
     * phrase after the nick. The share, card and rtc cases cast the attachment to read a title, a
     * nickname or a call type.
     */
    private static void appendContent(IMMessage msg, StringBuilder sb) {
        MsgTypeEnum msgType = msg.getMsgType();
        switch (msgType) {
            case text:
                sb.append("：").append(msg.getContent());
                break;
            case image:
                sb.append("发来了一张图片");
                break;
            case video:
                sb.append("发来了一段视频");
                break;
            case audio:
                sb.append("发来了一段语音");
                break;
            case location:
                sb.append("发来了一个地理位置");
                break;
            case file:
                sb.append("发来了文件");
                break;
            case notification:
                sb.append("发来了通知消息");
                break;
            case tip:
                sb.append("发来了提醒消息");
                break;
            case share:
                ShareAttachment shareAttachment = (ShareAttachment) msg.getAttachment();
                sb.append(":[分享]").append(shareAttachment.getTitle());
                break;
            case card:
                CardAttachment card = (CardAttachment) msg.getAttachment();
                sb.append("向你推荐了").append(card.getNickName());
                break;
            case sticker:
                sb.append("发来了一条动画表情");
                break;
            case rtc:
                RtcAttachment rtcAttachment = (RtcAttachment) msg.getAttachment();
                final int callType = rtcAttachment.getCallType();
                // Only the video call type gives the video phrase; every other call type value is
                // described as a voice call.
                if (callType == RtcCallType.video.getValue()){
                    sb.append("邀请你视频聊天");
                } else {
                    sb.append("邀请你语音聊天");
                }
                break;
            default:
                sb.append(": 无法显示该内容");
                break;
        }

    }
}
