/*
 * Holds per-pair relation settings in relation_configs, keyed by accid and fAccid like the buddys
 * table, with an alias, a bits mask and two timestamps read from JSON through Gson. The two bit
 * helpers test fixed masks against bits through BitUtil.hasFlag, and the timestamps keep their
 * JSON names while being stored as ct and ut.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.util.BitUtil;

import java.util.List;

@Entity(primaryKeys = {"accid", "fAccid"}, tableName = "relation_configs")
public class RelationConfig {
    public static final TypeToken<List<RelationConfig>> LIST_TYPE = new TypeToken<List<RelationConfig>>() {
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
    // May be null; only accid and fAccid are marked @NonNull.
    @Expose
    @SerializedName("alias")
    @ColumnInfo(name = "alias")
    private String alias;
    @Expose
    @SerializedName("bits")
    @ColumnInfo(name = "bits")
    private long bits;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    // Passes mask 1L, the lowest bit; it reads bits on every call, so a setBits change shows on
    // the next call.
    public final boolean isBitOneSet() {
        return BitUtil.hasFlag(bits, 1L);
    }

    // Passes mask 2L, binary 10, which is the second-lowest bit and not bit index 2 (that would be
    // 4L).
    public final boolean isBitTwoSet() {
        return BitUtil.hasFlag(bits, 2L);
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
