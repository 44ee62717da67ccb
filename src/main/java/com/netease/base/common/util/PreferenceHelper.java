/*
 * Stores long values in per-user SharedPreferences files, named by the user name with "nnfeeds"
 * appended. The public getter and setter derive the file name, then fetch the SharedPreferences
 * through a static map, so each file object is opened once. An empty user name logs an error;
 * reads then return the default and writes do nothing.
 */
package com.netease.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.base.common.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences Helper
 */

public class PreferenceHelper {

    public static void putLong(String userName, String key, Long value) {
        String spName = getSpName(userName);
        writeLong(spName, key, value);
    }

    public static long getLong(String userName, String key, long defaultValue) {
        String spName = getSpName(userName);
        return readLong(spName, key, defaultValue);
    }

    private static long readLong(String spName, String key, long defaultValue) {
        SharedPreferences preferences =getPrefs(spName, true);
        // A null SharedPreferences, which comes from an empty name, falls back to defaultValue.
        return preferences != null? preferences.getLong(key, defaultValue) : defaultValue;
    }

    private static void writeLong(String spName, String key, long value) {
        SharedPreferences preferences = getPrefs(spName, true);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            editor.commit();
        }
    }

    private static String getSpName(String userName) {
        String spName;
        if(TextUtils.isEmpty(userName)) {
            LogUtil2.error("PreferenceHelper", "SharePreferenceHelper getSharePreferenceName: accountName == null");
            spName = null;
        } else {
            // For example, user name "u1" uses the file "u1nnfeeds".
            spName = userName + "nnfeeds";
        }

        return spName;
    }

    private static SharedPreferences getPrefs(String spName, boolean createIfNotExist) {
        Context context = AppContext.getContext();
        return getOrCreatePrefs(context, spName, createIfNotExist);
    }

    private static SharedPreferences getOrCreatePrefs(Context context, String spName, boolean createIfNotExist) {
        SharedPreferences prefs = null;
        if(TextUtils.isEmpty(spName)) {
            LogUtil2.error("PreferenceHelper", "SharePreferenceHelper getOrCreateSharePreferences: spName == null");
        } else {
            // The map is read only when cacheEnabled is set, but newly opened instances are stored
            // in it either way.
            if(cacheEnabled) {
                prefs = sharedPrefsCache.get(spName);
            }

            if(prefs == null && createIfNotExist) {
                // Opened in private multi-process mode. The context comes from AppContext and must
                // be non-null at this point.
                prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                sharedPrefsCache.put(spName, prefs);
            }
        }

        return prefs;
    }

    private static boolean cacheEnabled = true;
    private static Map<String, SharedPreferences> sharedPrefsCache = new HashMap<String, SharedPreferences>();
}
