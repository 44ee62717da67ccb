/*
 * Gson model whose users field is read from the JSON key list, holding UserInfo records.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

public class UserList {

    @Expose
    @SerializedName(value = "list")
    public List<UserInfo> users;
}
