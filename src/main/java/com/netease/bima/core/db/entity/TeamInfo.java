/*
 * Describes one team keyed by its accid, stored in the Room table "painfos" and read from JSON by
 * Gson. Every field is @Expose, so the expose-only Gson in JsonUtils carries all of them too. The
 * two timestamps use the short column names ct and ut, while their JSON keys stay createTime and
 * updateTime. Any query written by hand must use the column names.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "painfos")
public class TeamInfo {
    /**
     * Gives fromJsonArray the full List<TeamInfo> type, which a plain class literal would lose to
     * erasure.
     */
    public static final TypeToken<List<TeamInfo>> listType = new TypeToken<List<TeamInfo>>(){};

    /**
     * Single-column primary key: a second row with the same accid conflicts with the first, and
     * Room requires the column to be non-null.
     */
    @SerializedName("accid")
    @Expose
    @ColumnInfo(name = "accid")
    @NonNull
    @PrimaryKey
    private String accid;
    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "name")
    private String name;
    @SerializedName("icon")
    @Expose
    @ColumnInfo(name = "icon")
    private String icon;
    @SerializedName("intro")
    @Expose
    @ColumnInfo(name = "intro")
    private String intro;
    @SerializedName("owner")
    @Expose
    @ColumnInfo(name = "owner")
    private String owner;
    @SerializedName("vflag")
    @Expose
    @ColumnInfo(name = "vflag")
    private int vflag;
    /**
     * Stored under column ct, so SQL filters or sorts on ct, not createTime.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getVflag() {
        return vflag;
    }

    public void setVflag(int vflag) {
        this.vflag = vflag;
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
