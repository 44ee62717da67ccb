/*
 * Reads and writes string settings in the settings table of HomeDatabase. Boolean and Long
 * variants convert through Converters to and from strings. Each getter reads straight from
 * settingsDao on the calling thread. The overloads that take a default return it when the
 * converted value is null.
 */
package com.netease.bima.core.session;

import com.netease.bima.core.db.HomeDatabase;
import com.netease.bima.core.db.dao.SettingDao;
import com.netease.bima.core.db.dao.SettingLiveDao;
import com.netease.bima.core.db.entity.Setting;

public class HomePreferences {
    private final HomeDatabase database;

    public HomePreferences(HomeDatabase database) {
        this.database = database;
    }

    SettingDao getSettingDao() {
        return database.settingsDao();
    }

    SettingLiveDao getDraftDao() {
        return database.settingLiveDao();
    }

    public final String getString(String key) {
        return database.settingsDao().getSetting(key);
    }

    public final Boolean getBoolean(String key) {
        return Converters.stringToBoolean.apply(getString(key));
    }

    public final boolean getBoolean(String key, boolean val) {
        Boolean res = getBoolean(key);
        return res != null ? res : val;
    }

    public final Long getLong(String key) {
        return Converters.stringToLong.apply(getString(key));
    }

    /**
     * Returns a boxed Long, so the default is autoboxed when no value converts.
     */
    public final Long getLong(String key, long val) {
        Long res = getLong(key);
        return res != null ? res : val;
    }

    public final void putString(String key, String val) {
        // Each put inserts a new Setting row for the key; booleans and longs are stored as their
        // converted strings.
        database.settingsDao().insert(new Setting(key, val));
    }

    public final void putBoolean(String key, Boolean val) {
        putString(key, Converters.boolToString.apply(val));
    }

    public final void putLong(String key, Long val) {
        putString(key, Converters.longToString.apply(val));
    }
}
