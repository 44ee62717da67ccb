/*
 * Maps a user profile both to the userinfos table and to JSON via Gson, keyed by accid, which is
 * stored in the column uid. onPostRead, the hook required by the PostReadable interface, copies
 * accid into nimAccid, a column with no @Expose. Several fields are boxed Integers so an absent
 * value stays null, and the *Int getters turn null into a fixed default for callers that need a
 * primitive. hasBits forwards to BitUtil.hasFlag over the stored bits.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.util.BitUtil;

import java.util.List;

@Entity(tableName = "userinfos")
public class UserInfo implements JsonUtils.PostReadAdapterFactory.PostReadable {
    public static final TypeToken<List<UserInfo>> LIST_TYPE = new TypeToken<List<UserInfo>>() {
    };
    @Expose
    @SerializedName("accid")
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "uid")
    private String accid;
    @ColumnInfo(name = "nimAccid")
    private String nimAccid;
    @Expose
    @SerializedName("bid")
    @ColumnInfo(name = "bid")
    private String bid;
    @Expose
    @SerializedName("nick")
    @ColumnInfo(name = "nick")
    private String nick;
    @Expose
    @SerializedName("icon")
    @ColumnInfo(name = "icon")
    private String icon;
    @Expose
    @SerializedName("intro")
    @ColumnInfo(name = "intro")
    private String intro;
    @Expose
    @SerializedName("gender")
    @ColumnInfo(name = "gender")
    private Integer gender;
    @Expose
    @SerializedName("birthDate")
    @ColumnInfo(name = "birthDate")
    private String birthDate;
    /**
     * JSON key marriage, but the column is named emotion, so database queries must use emotion.
     */
    @Expose
    @SerializedName("marriage")
    @ColumnInfo(name = "emotion")
    private Integer marriage;
    @Expose
    @SerializedName("openFlag")
    @ColumnInfo(name = "openFlag")
    private Integer openFlag;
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

    /**
     * Copies the current accid, so it must run after accid is set; a null accid makes nimAccid
     * null too.
     */
    @Override
    public void onPostRead() {
        setNimAccid(getAccid());
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNimAccid() {
        return nimAccid;
    }

    public void setNimAccid(String nimAccid) {
        this.nimAccid = nimAccid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public Integer getGender() {
        return gender;
    }

    /**
     * Null becomes -1, e.g. JSON without a gender key leaves the field null and yields -1, while a
     * stored 0 stays 0.
     */
    public int getGenderInt() {
        return gender != null ? gender : -1;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    /**
     * Same rule as getGenderInt: null maps to -1.
     */
    public int getMarriageInt() {
        return marriage != null ? marriage : -1;
    }

    public Integer getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(Integer openFlag) {
        this.openFlag = openFlag;
    }

    /**
     * Unlike the other two, null maps to 0, so an absent openFlag reads the same as an explicit 0.
     */
    public int getOpenFlagInt() {
        return openFlag != null ? openFlag : 0;
    }

    public long getBits() {
        return bits;
    }

    /**
     * Delegates to BitUtil.hasFlag with bit as the mask, reading the current bits each time.
     */
    public boolean hasBits(long bit) {
        return BitUtil.hasFlag(bits, bit);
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
