/*
 * Records a single time value under a string tag in the timetags table, one row per tag; time has
 * no @ColumnInfo, so its column is simply named time.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "timetags")
public class TimeTag {
    @PrimaryKey
    @NonNull
    private String tag;
    private long time;

    @NonNull
    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    /**
     * 请勿删除 room需要用到
     */
    public TimeTag() {
    }

    @Ignore
    public TimeTag(String tag, long time) {
        this.tag = tag;
        this.time = time;
    }
}
