/*
 * Maps one relation row of the buddys table, keyed by the pair accid and fAccid, and is read from
 * JSON through Gson under the @SerializedName keys. Every field is exposed, so a Gson that
 * requires @Expose handles all of them. isNotBlocked is the only method beyond plain access.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Composite key: one row per ordered (accid, fAccid) pair, so (A, B) and (B, A) are two separate
 * rows.
 */
@Entity(primaryKeys = {"accid", "fAccid"}, tableName = "buddys")
public class Buddy {
    // Lets Gson read a JSON array into List<Buddy> despite generic erasure.
    public static final TypeToken<List<Buddy>> LIST_TYPE = new TypeToken<List<Buddy>>() {
    };
    @Expose
    @SerializedName("accid")
    @ColumnInfo(name = "accid")
    @NonNull
    private String accid;
    @Expose
    @SerializedName("fAccid")
    @ColumnInfo(name = "fAccid")
    @NonNull
    private String fAccid;
    @Expose
    @SerializedName("flag")
    @ColumnInfo(name = "flag")
    private int flag;
    @Expose
    @SerializedName("sourceType")
    @ColumnInfo(name = "sourceType")
    private int sourceType;
    @Expose
    @SerializedName("source")
    @ColumnInfo(name = "source")
    private String source;
    @Expose
    @SerializedName("bits")
    @ColumnInfo(name = "bits")
    private long bits;
    // JSON key createTime but column ct, and likewise updateTime and ut below; renaming one
    // annotation changes only that side.
    @Expose
    @SerializedName("createTime")
    @ColumnInfo(name = "ct")
    private long createTime;
    @Expose
    @SerializedName("updateTime")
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

    // Tests only for the value 2: any other flag, including the default 0 of a freshly built
    // object, yields true.
    public final boolean isNotBlocked() {
        return flag != 2;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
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
}
