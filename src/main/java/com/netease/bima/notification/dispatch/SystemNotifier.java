/*
 * Posts status-bar notifications for friend-related system messages while the app is in the
 * background. handleSystemMessage passes only AddFriend and FriendApply messages on to
 * notifyWhenProfileReady. That method parses the attachment, then waits for the sender's profile
 * from the session repository before calling postSystemNotification; without a repository, it
 * posts at once with no profile. postSystemNotification turns the profile name and the message
 * into text, a tap intent and a notification, and posts it under NotificationType.SYSTEM, which
 * cancelSystemNotifications clears.
 */
package com.netease.bima.notification.dispatch;

import android.app.Notification;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.netease.bima.appkit.ui.base.ActivityTracker;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.proto.model.MessageInfo;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.notification.NotificationBuilders;
import com.netease.bima.notification.NotificationHelper;
import com.netease.bima.notification.NotificationSettings;
import com.netease.bima.notification.NotificationType;
import com.netease.bima.notification.R;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import im.yixin.aacex.LiveDatas;
import im.yixin.app.AppProfile;

/**
 * 处理系统消息通知
 *
 */

public class SystemNotifier extends NotificationBase {

    /**
     * Read once when the class is initialized, so AppProfile must already hold the AppBootstrap
     * instance by then; loadProfileLiveData handles this field being null.
     */
    private static HomeComponent coreService = ((AppBootstrap) AppProfile.get()).getSession();

    /**
     * Cancels a system message notification.
     */
    public static void cancelSystemNotifications() {
        NotificationHelper.cancelWith(NotificationType.SYSTEM);
    }

    /**
     * Handles the system message.
     * @param message the message
     */
    @RequiresApi(value = Build.VERSION_CODES.O)
    public static void handleSystemMessage(SystemMessage message) {
        final boolean appInForeground = ActivityTracker.getInstance().isAppInForeground();
        if (appInForeground || message == null) {
            return;
        }

        SystemMessageType type = message.getType();
        switch (type) {
            case AddFriend:
            case FriendApply:
                notifyWhenProfileReady(AppProfile.getContext(), message);
                break;
            default:
                break;
        }

    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static void notifyWhenProfileReady(final Context context, final SystemMessage message) {
        // The attachment must parse as MessageInfo, even for FriendApply, or no notification is
        // posted; resolveSystemText parses it again to read the scene.
        MessageInfo messageInfo = MessageInfo.fromJson(message.getAttach());
        if (messageInfo == null) {
            return;
        }

        LiveData<BaseEntry> profileLiveData = loadProfileLiveData(message.getFromAccount());
        if (profileLiveData != null) {
            // The notification is posted from the observer when the profile LiveData delivers a
            // value, so it appears after the lookup rather than when the system message arrives.
            LiveDatas.observeOnce(profileLiveData, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onProfileLoaded((BaseEntry) o);
                }

                public void onProfileLoaded(@Nullable BaseEntry baseEntry) {
                    postSystemNotification(context, message, baseEntry);
                }
            });
        } else {
            postSystemNotification(context, message, null);
        }


    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static void postSystemNotification(Context context, SystemMessage message,
                                               @Nullable BaseEntry profile) {
        // With no profile the name stays an empty string, and that empty string then fills the
        // placeholder in the accept-friend text.
        String profileName = "";
        if (profile != null) {
            profileName = profile.getName();
        }

        final CharSequence notificationText = resolveSystemText(context, profileName, message);
        final PendingIntent pendingIntent = buildSystemPendingIntent(message);
        final Notification notification = buildSystemNotification(AppProfile.getContext(),
                notificationText, pendingIntent);

        NotificationHelper.notifyWith(NotificationType.SYSTEM, notification);
    }

    /**
     * The second parameter receives the profile name, not an account. AddFriend with scene value 1
     * formats the accept text with that name, so name N gives the accept string filled with N. Any
     * other scene, or an attachment that fails to parse and so reads as 0, gets the friend-apply
     * text, which is the same text FriendApply uses.
     */
    private static CharSequence resolveSystemText(Context context, String fromAccount, SystemMessage message) {
        SystemMessageType type = message.getType();
        CharSequence content;
        switch (type) {
            case AddFriend:
                MessageInfo messageInfo = MessageInfo.fromJson(message.getAttach());
                int messageInfoType = messageInfo != null ? messageInfo.getScene() : 0;

                switch (messageInfoType) {
                    case 1:
                        content = context.getString(R.string.system_notification_add_friend_accept, fromAccount);
                        break;
                    default:
                        content = context.getString(R.string.system_notification_friend_apply);
                }
                break;
            case FriendApply:
                content = context.getString(R.string.system_notification_friend_apply);
                break;
            default:
                content = context.getString(R.string.app_name);   //never reach
        }

        return content;
    }

    /**
     * Walks from the session to the environment to the repository and returns null as soon as any
     * link is missing, which makes the caller post without a profile.
     */
    private static LiveData<BaseEntry> loadProfileLiveData(String account) {
        RepositoryProvider environment = null;
        if (coreService != null) {
            environment = coreService.getEnvironment();
            }

        SessionRepository repository = null;
        if (environment != null) {
            repository = environment.getSessionRepository();
            }

        return  repository != null? repository.getItemView(account, true) : null;
    }

    private static PendingIntent buildSystemPendingIntent(SystemMessage message) {
        final Intent destIntent = newBaseIntent();
        // The whole SystemMessage travels in a nested RELAY_DATA intent alongside the relay type
        // tag. The request code is the SYSTEM type id with FLAG_UPDATE_CURRENT, so a later system
        // notification updates the extras of an earlier pending one.
        destIntent.putExtra("RELAY_TYPE", 301);

        Intent data = new Intent();
        data.putExtra("RELAY_DATA_SYS_MSG", message);
        destIntent.putExtra("RELAY_DATA", data);

        return PendingIntent.getActivity(AppProfile.getContext(),
                NotificationType.SYSTEM.getId(), destIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private static Notification buildSystemNotification(Context context, CharSequence text,
                                                        PendingIntent pendingIntent) {
        final NotificationCompat.Builder builder = NotificationBuilders.createDefaultBuilder();

        builder.setContentIntent(pendingIntent);
        // The title is always the app name, and the body text doubles as the ticker.
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setTicker(text);

        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notify_msg);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        builder.setLargeIcon(bm);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Vibrate and sound flags are ORed in from settings: with both enabled, defaults is
        // DEFAULT_VIBRATE | DEFAULT_SOUND, and with both off it is 0.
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
}
