/*
 * Holds one address-book contact as a row of the addrbooks table, keyed by mobile number, with
 * plain getters and setters over each column. Only mobile and name carry @Expose and
 * @SerializedName, so a Gson instance that requires @Expose reads and writes just those two, while
 * accid, reported, read, deleted and time exist only on the database side. Implementing
 * Serializable lets whole contacts pass through Java serialization as well.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "addrbooks")
public class AddrBook implements Serializable {
    /**
     * Primary key: two contacts with the same mobile string collapse into one row, and Room
     * requires the value to be non-null.
     */
    @Expose
    @SerializedName("mobile")
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mobile")
    private String mobile;

    @Expose
    @SerializedName("name")
    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "accid")
    private String accid;
    @ColumnInfo(name = "reported")
    private int reported;
    @ColumnInfo(name = "read")
    private int read;
    @ColumnInfo(name = "deleted")
    private int deleted;
    /**
     * Boxed Long, so a row can hold null here, whereas the int columns above default to 0 when
     * never set.
     */
    @ColumnInfo(name = "time")
    private Long time;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getReported() {
        return reported;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
