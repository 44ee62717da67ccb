/*
 * Reads the user's notification preferences and the blocked-account list from the current session,
 * caching both in static fields. preload, run when the session becomes ready, replaces the caches,
 * and clear drops them. Each getter retries the lookup while its cache is still null. Without
 * settings, every flag reads true.
 */
package com.netease.bima.notification;

import android.support.annotation.Nullable;

import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.core.session.UserSettings;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.Team;

public class NotificationSettings {

    @Nullable
    private static UserSettings getUserSettings() {
        if (settings == null) {
            final HomeComponent session = ((AppBootstrap)AppBootstrap.get()).getSession();
            final RepositoryProvider provider = session != null ? session.getEnvironment() : null;
            settings = provider != null ? provider.getUserSettings() : null;
        }
        return settings;
    }

    private static BuddyRepository getBuddyRepository() {
        if (buddyRepository == null) {
            final HomeComponent session = ((AppBootstrap)AppBootstrap.get()).getSession();
            final RepositoryProvider provider = session != null ? session.getEnvironment() : null;
            buddyRepository = provider != null ? provider.getBuddyRepository() : null;
        }
        return buddyRepository;
    }

    /**
     * Clears first so a new session never sees the previous session's objects.
     */
    public static void preload() {
        clear();
        getUserSettings();
        getBuddyRepository();
    }

    public static void clear() {
        settings = null;
        buddyRepository = null;
    }

    private static boolean getSettingFlag(String key) {
        UserSettings userSettings = getUserSettings();
        // Falls back to true when no settings are loaded, so notify, ring and vibrate read enabled
        // and details read hidden before login.
        return (userSettings != null) ? userSettings.getBoolean(false, key) : true;
    }

    public static boolean needNotify() {
        return getSettingFlag("NEED_NOTIFY");
    }

    public static boolean isBlocked(String accid) {
        BuddyRepository buddyRepository = getBuddyRepository();
        // Without a loaded repository every account reads as not blocked.
        return (buddyRepository != null) ? buddyRepository.isBlocked(accid) : false;
    }

    /**
     * 判断指定ID对应的群是否设置为消息免打扰
     */
    public static boolean isTeamMuted(String targetId) {
        // Queried on each call with no caching; an unknown team reads as not muted.
        Team team = NIMSDK.getTeamService().queryTeamBlock(targetId);
        return (team != null) ? team.mute() : false;
    }

    /**
     * 消息推送是否隐藏详情
     */
    public static boolean hideNotifyDetail() {
        return getSettingFlag("HIDE_NOTIFY_DETAIL");
    }

    /**
     * 通知允许铃声
     */
    public static boolean notifyRing() {
        return getSettingFlag("NOTIFY_RING");
    }

    /**
     * 通知允许震动
     */
    public static boolean notifyVibrate() {
        return getSettingFlag("NOTIFY_VIBRATE");
    }

    private static UserSettings settings;

    private static BuddyRepository buddyRepository;

}
