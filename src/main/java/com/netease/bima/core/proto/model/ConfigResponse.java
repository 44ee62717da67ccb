/*
 * Gson model for a configuration reply whose common section holds feature switches.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("common")
    @Expose
    public CommonConfig common;

    public static final class CommonConfig {
        /**
         * Boxed Boolean, so an absent key stays null, distinct from an explicit false.
         */
        @SerializedName("is_enable_game_center")
        @Expose
        public Boolean isEnableGameCenter;

        @SerializedName("is_enable_user_invite_code")
        @Expose
        public Boolean isEnableUserInviteCode;
    }
}
