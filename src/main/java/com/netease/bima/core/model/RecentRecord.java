/*
 * Holds one recent-contact row (account id, time and read count), with names mapped for both JSON
 * and Room.
 */
package com.netease.bima.core.model;

import android.arch.persistence.room.ColumnInfo;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentRecord {

    @Expose
    @SerializedName(value = "accid")
    private String accountId;

    /**
     * Room column names differ from the field names here: "time" and "read".
     */
    @ColumnInfo(name = "time")
    private long timestamp;

    @ColumnInfo(name = "read")
    private int readCount;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(@NonNull String accountId) {
        this.accountId = accountId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
