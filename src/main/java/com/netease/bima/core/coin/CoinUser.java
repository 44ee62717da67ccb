/*
 * Describes a coin user by account id, nickname and icon, mapped both to JSON keys for Gson and to
 * database columns, with the account id stored as column _id. Static factories build one from a
 * stored user entity, from a contact entry, or from an account id alone. The shared TypeToken lets
 * Gson decode a JSON array into a list of these users.
 */
package com.netease.bima.core.coin;

import android.arch.persistence.room.ColumnInfo;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.ContactEntry;

import java.util.List;

public class CoinUser
{
    @Expose
    @SerializedName("accid")
    @ColumnInfo(name = "_id")
    @NonNull
    private String accountId;

    @Expose
    @SerializedName("nick")
    @ColumnInfo(name = "nick")
    private String nickname;

    @Expose
    @SerializedName("icon")
    @ColumnInfo(name = "icon")
    private String icon;

    public static final TypeToken<List<CoinUser>> listType = new TypeToken<List<CoinUser>>() {};

    public CoinUser(@NonNull String accountId, String nickname, String icon)
    {
        this.accountId = accountId;
        this.nickname = nickname;
        this.icon = icon;
    }

    @NonNull
    public String getAccountId()
    {
        return accountId;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getIcon()
    {
        return icon;
    }

    public static CoinUser fromEntity(UserInfo user)
    {
        return new CoinUser(user.getAccid(), user.getNick(), user.getIcon());
    }

    public static CoinUser fromAccountId(String accid)
    {
        // Only the id is known here, so it also serves as the nickname, and the icon is empty.
        return new CoinUser(accid, accid, "");
    }

    public static CoinUser fromContact(ContactEntry contact)
    {
        return new CoinUser(contact.getId(), contact.getName(), contact.getProfile().getIcon());
    }
}
