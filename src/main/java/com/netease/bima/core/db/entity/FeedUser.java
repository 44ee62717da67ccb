/*
 * Room row and JSON model of a user shown beside feed events: a non-null account id as primary key
 * in column _id, plus a nickname and an icon, read from the JSON keys accid, nick and icon. Three
 * factories build one from a local user record, from a contact entry, or from a bare account id.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import com.netease.bima.core.model.ContactEntry;

import java.util.List;

@Entity(tableName = "FeedUser")
public class FeedUser {
    @Expose
    @SerializedName("accid")
    @ColumnInfo(name = "_id")
    @PrimaryKey
    @NonNull
    private String accountId;

    @Expose
    @SerializedName("nick")
    @ColumnInfo(name = "nick")
    private String nick;

    @Expose
    @SerializedName("icon")
    @ColumnInfo(name = "icon")
    private String icon;

    /**
     * accountId must not be null, since it is the primary key.
     */
    public FeedUser(@NonNull String accountId, String nick, String icon) {
        this.accountId = accountId;
        this.nick = nick;
        this.icon = icon;
    }

    @NonNull
    public String getAccountId() {
        return accountId;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public static FeedUser fromLocalUser(UserInfo user) {
        return new FeedUser(user.getAccid(), user.getNick(), user.getIcon());
    }

    /**
     * With only an id, the id doubles as the nickname and the icon is an empty string.
     */
    public static FeedUser fromAccount(String id) {
        return new FeedUser(id, id, "");
    }

    public static FeedUser fromContact(ContactEntry contactEntry) {
        return new FeedUser(contactEntry.getId(), contactEntry.getName(), contactEntry.getAvatar());
    }

    public static final TypeToken<List<FeedUser>> LIST_TYPE = new TypeToken<List<FeedUser>>() {
    };
}
