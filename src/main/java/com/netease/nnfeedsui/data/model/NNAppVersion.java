package com.netease.nnfeedsui.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Table app_version of the feeds database: the stored version string under its key.
 */
@Entity(tableName = "app_version")
public class NNAppVersion {
    @PrimaryKey
    @NonNull
    public String primaryKey = "";
    public String version;
}
