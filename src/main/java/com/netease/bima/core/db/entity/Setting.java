/*
 * Keeps one key/value string pair per row of the settings table, with the key in column id and the
 * value in column setting.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "settings")
public class Setting {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String key;
    @ColumnInfo(name = "setting")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 请勿删除 room需要用到
     */
    public Setting() {
    }

    @Ignore
    public Setting(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
