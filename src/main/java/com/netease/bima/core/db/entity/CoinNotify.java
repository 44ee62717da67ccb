package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.coin.CoinNotification;

@Entity(indices = {@Index("timestamp")}, tableName = "CoinNotifyEntity")
public class CoinNotify extends CoinNotification {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo
    @NonNull
    private Integer notifyId;

    // Has no @Expose, so unlike badge it is left out by a Gson that requires that annotation.
    @ColumnInfo
    private boolean enabled;

    @Expose
    @SerializedName("badge")
    @ColumnInfo
    private int badge;

    public CoinNotify(Integer notifyId,
                      final int type,
                      final String title,
                      final String content,
                      final long timestamp,
                      final String url,
                      boolean enabled,
                      int badge) {
        super(type, title, content, timestamp, url);
        this.notifyId = notifyId;
        this.enabled = enabled;
        this.badge = badge;
    }

    public CoinNotify(CoinNotification coinNotification, boolean enabled, int badge) {
        // Copies the five values through the getters, so reassigning fields of the source
        // notification afterwards does not affect this object.
        super(coinNotification.getType(),
                coinNotification.getTitle(),
                coinNotification.getContent(),
                coinNotification.getTimestamp(),
                coinNotification.getUrl());
        this.notifyId = null;
        this.enabled = enabled;
        this.badge = badge;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBadge() {
        return badge;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public Integer getNotifyId() {
        return notifyId;
    }
}
