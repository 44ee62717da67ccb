/*
 * Reads and writes per-account settings and sync times in Android shared preferences, one file per
 * account. Every call looks up the current account again through prefs, so values follow whichever
 * account NimContext reports at that moment. Writes use apply, which updates the in-memory copy at
 * once and saves to disk in the background.
 */
package com.netease.nimlib.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;

/**
 * Small settings and sync marks of the current account, kept in its shared preferences.
 */
public class LocalStore {

    private static SharedPreferences prefs() {
        String account = NimContext.getAccount();
        // The file name is the fixed prefix plus the account, so each account has its own file. A
        // null account shares one file that has no account suffix.
        return NimContext.getContext().getSharedPreferences("nim_config_" + (account != null ? account : ""), Context.MODE_PRIVATE);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static NotifyConfig getNotifyConfig() {
        SharedPreferences p = prefs();
        NotifyConfig config = new NotifyConfig();
        // With nothing saved, the config notifies with ring and vibration and shows the detail.
        config.setNeedNotify(p.getBoolean("notify_need", true));
        config.setHideNotifyDetail(p.getBoolean("notify_hide_detail", false));
        config.setNeedNotifyRing(p.getBoolean("notify_ring", true));
        config.setNeedNotifyVibrate(p.getBoolean("notify_vibrate", true));
        return config;
    }

    public static void saveNotifyConfig(NotifyConfig config) {
        prefs().edit()
                .putBoolean("notify_need", config.isNeedNotify())
                .putBoolean("notify_hide_detail", config.isHideNotifyDetail())
                .putBoolean("notify_ring", config.isNeedNotifyRing())
                .putBoolean("notify_vibrate", config.isNeedNotifyVibrate())
                .apply();
    }

    public static boolean isMultiportPushOpen() {
        return prefs().getBoolean("multiport_push", true);
    }

    public static void setMultiportPushOpen(boolean open) {
        prefs().edit().putBoolean("multiport_push", open).apply();
    }

    /**
     * The settings property the server last confirmed, tag by tag.
     */
    public static void saveSettings(PacketReader settings) {
        if (settings == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        // Only tags present in the new property are written. Tags saved earlier but absent now
        // keep their old values.
        for (Integer tag : settings.tags()) {
            // Tag 3 is stored under the key setting_3 and read back by getSetting(3).
            editor.putString("setting_" + tag, settings.getString(tag));
        }
        editor.apply();
    }

    public static String getSetting(int tag) {
        // Returns null for a tag that was never saved.
        return prefs().getString("setting_" + tag, null);
    }

    public static void saveValidTeamIds(String json) {
        putString("valid_tids", json);
    }

    public static String getValidTeamIds() {
        return prefs().getString("valid_tids", "");
    }

    /**
     * Time of the notify config sync.
     */
    public static void saveTimestamp(long time) {
        putLong("notify_config_time", time);
    }

    public static long getTimestamp() {
        // Every time getter in this class returns 0 when nothing was saved.
        return prefs().getLong("notify_config_time", 0);
    }

    public static void saveSessionAckTime(long time) {
        putLong("session_ack_time", time);
    }

    public static long getSessionAckTime() {
        return prefs().getLong("session_ack_time", 0);
    }

    /**
     * Time of the last message the server acknowledged; the sync asks for what came after it.
     */
    public static void saveMessageAckTime(long time) {
        // The stored time only moves forward. With 500 saved, saving 400 leaves 500 and saving 600
        // stores 600; an equal time is not rewritten.
        if (time > getMessageAckTime()) {
            putLong("msg_ack_time", time);
        }
    }

    public static long getMessageAckTime() {
        return prefs().getLong("msg_ack_time", 0);
    }

    public static void saveTeamSyncTime(long time) {
        putLong("team_sync_time", time);
    }

    public static long getTeamSyncTime() {
        return prefs().getLong("team_sync_time", 0);
    }

    public static void setPushToken(String token) {
        putString("push_token", token);
    }

    public static String getPushToken() {
        return prefs().getString("push_token", null);
    }

    public static void setMaster(boolean master) {
        prefs().edit().putBoolean("team_master", master).apply();
    }

    public static boolean isMaster() {
        // False until setMaster(true) has been saved for this account.
        return prefs().getBoolean("team_master", false);
    }
}
