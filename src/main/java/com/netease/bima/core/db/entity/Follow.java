/*
 * Holds one follow relation between two account ids. Room maps it to the table "follows" and Gson
 * maps it to JSON. JSON keys match the field names, but the three timestamps use the short column
 * names ft, ct and ut, so SQL must use those. Every persisted field is @Expose, so the expose-only
 * Gson in JsonUtils reads and writes all of them. isByBuddy derives a yes/no answer from the
 * free-text source field.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The composite key identifies a row by the pair, so a second row with the same accid and fAccid
 * conflicts with the first.
 */
@Entity(tableName = "follows", primaryKeys = {"accid", "fAccid"})
public class Follow {
    // Pass to JsonUtils.fromJsonArray to parse a JSON array into List<Follow>; the anonymous
    // subclass keeps the generic type at runtime.
    public static final TypeToken<List<Follow>> listType = new TypeToken<List<Follow>>(){};

    // Part of the primary key, so Room needs it non-null. @NonNull is a compile-time hint only,
    // and the setter does not check it.
    @SerializedName("accid")
    @Expose
    @ColumnInfo(name = "accid")
    @NonNull
    private String accid;
    @SerializedName("fAccid")
    @Expose
    @ColumnInfo(name = "fAccid")
    @NonNull
    private String fAccid;
    @SerializedName("flag")
    @Expose
    @ColumnInfo(name = "flag")
    private int flag;
    @SerializedName("bits")
    @Expose
    @ColumnInfo(name = "bits")
    private long bits;
    @SerializedName("source")
    @Expose
    @ColumnInfo(name = "source")
    private String source;
    @SerializedName("followTime")
    @Expose
    @ColumnInfo(name = "ft")
    private long followTime;
    @SerializedName("createTime")
    @Expose
    @ColumnInfo(name = "ct")
    private long createTime;
    @SerializedName("updateTime")
    @Expose
    @ColumnInfo(name = "ut")
    private long updateTime;


    @NonNull
    public String getAccid() {
        return accid;
    }

    public void setAccid(@NonNull String accid) {
        this.accid = accid;
    }

    @NonNull
    public String getFAccid() {
        return fAccid;
    }

    public void setFAccid(@NonNull String fAccid) {
        this.fAccid = fAccid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(long followTime) {
        this.followTime = followTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    // Case-sensitive substring test: source "addByBuddy" gives true and "bybuddy" gives false. The
    // isEmpty check runs first, so null or "" returns false without calling contains on null.
    public final boolean isByBuddy() {
        return !TextUtils.isEmpty(source) && source.contains("ByBuddy");
    }
}
