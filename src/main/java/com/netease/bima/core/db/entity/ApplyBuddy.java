/*
 * Stores one buddy application as a row of apply_buddys, keyed by a numeric id, and offers two
 * checks that compare its three account fields against each other.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "apply_buddys")
public class ApplyBuddy {
    /**
     * A TypeToken subclass keeps the element type that erasure would drop, so Gson can rebuild a
     * List<ApplyBuddy> from a JSON array.
     */
    public static final TypeToken<List<ApplyBuddy>> LIST_TYPE = new TypeToken<List<ApplyBuddy>>() {
    };
    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    private long id;
    @ColumnInfo(name = "accid")
    private String accid;
    @ColumnInfo(name = "toAccid")
    private String toAccid;
    @ColumnInfo(name = "creatorAccid")
    private String creatorAccid;
    @ColumnInfo(name = "msg")
    private String msg;
    @ColumnInfo(name = "time")
    private long time;

    @ColumnInfo(name = "read")
    private int read;

    /**
     * True only when accid is non-null and equal to toAccid; a null accid gives false even if
     * toAccid is null as well.
     */
    public final boolean isSelfTarget() {
        return accid != null && accid.equals(toAccid);
    }

    /**
     * True when accid is non-null and differs from creatorAccid, including when creatorAccid is
     * null; a null accid always gives false.
     */
    public final boolean isNotCreator() {
        return accid != null && !accid.equals(creatorAccid);
    }

    @NonNull
    public long getId() {
        return id;
    }

    public void setId(@NonNull long id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(@NonNull String accid) {
        this.accid = accid;
    }

    public String getToAccid() {
        return toAccid;
    }

    public void setToAccid(@NonNull String toAccid) {
        this.toAccid = toAccid;
    }

    public String getCreatorAccid() {
        return creatorAccid;
    }

    public void setCreatorAccid(@NonNull String creatorAccid) {
        this.creatorAccid = creatorAccid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
