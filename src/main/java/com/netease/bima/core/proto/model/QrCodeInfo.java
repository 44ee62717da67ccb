/*
 * Result of looking up a QR code: qrType plus a UserInfo, a TeamInfo and a team member count. The
 * fields have only getters, so Gson deserialisation is the only way they get values; absent
 * objects stay null and absent numbers read 0.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.UserInfo;

/**
 * Queried info struct of QRCode
 *
 */
public class QrCodeInfo {

    @Expose
    @SerializedName(value = "qrType")
    private int qrType;

    @Expose
    @SerializedName(value = "userInfo")
    private UserInfo userInfo;

    @Expose
    @SerializedName(value = "teamInfo")
    private TeamInfo teamInfo;

    @Expose
    @SerializedName(value = "teamMemberSize")
    private int teamMemberSize;

    public int getQrType() {
        return qrType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public int getTeamMemberSize() {
        return teamMemberSize;
    }
}
