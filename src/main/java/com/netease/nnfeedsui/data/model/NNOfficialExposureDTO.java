package com.netease.nnfeedsui.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * When the user last saw an official account's list entry, per user. Compared with the publish
 * time of the account's newest article to mark new content.
 */
@Entity(tableName = "table_nn_official_exposure_time")
public class NNOfficialExposureDTO {
    @PrimaryKey
    @NonNull
    private String id;
    private long lastExposureTime;
    @NonNull
    private String userId;

    public NNOfficialExposureDTO(String id, long lastExposureTime, String userId) {
        this.id = id;
        this.lastExposureTime = lastExposureTime;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public long getLastExposureTime() {
        return lastExposureTime;
    }

    public String getUserId() {
        return userId;
    }
}
