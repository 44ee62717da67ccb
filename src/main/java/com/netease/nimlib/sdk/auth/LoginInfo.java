/*
 * Holds login credentials (an account, its token and an optional app key) and carries them between
 * components either as an Android Parcel or through Java serialization. The account is stored in
 * lowercase, so accounts that differ only in letter case end up as the same value.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 帐号信息
 */
public class LoginInfo implements Parcelable, Serializable {

    private String account;
    private String token;
    private String appKey;

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing one order
     * without the other would swap the fields.
     */
    protected LoginInfo(Parcel in) {
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
    }

    /**
     * 构建帐号信息
     *
     * @param account 帐号，账号不区分大小写（保存为小写）
     * @param token   帐号对应的token
     */
    public LoginInfo(String account, String token) {
        // Lowercasing means "Alice" and "alice" store the same account, while a null account stays
        // null.
        this.account = account == null ? null : account.toLowerCase();
        this.token = token;
    }

    /**
     * 构建帐号信息
     *
     * @param account 帐号，账号不区分大小写（保存为小写）
     * @param token   帐号对应的token
     * @param appKey  帐号所属的appkey
     */
    public LoginInfo(String account, String token, String appKey) {
        this(account, token);
        this.appKey = appKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns false when either the account or the token is null or empty; the app key is not
     * checked.
     */
    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
