/*
 * Reads two flags from the common section of a ConfigResponse, treating a missing section or a
 * null value as false.
 */
package com.netease.bima.core.model;

import android.support.annotation.NonNull;

import com.netease.bima.core.proto.model.ConfigResponse;

public final class MuteSettings {

    @NonNull
    private final ConfigResponse settings;

    public MuteSettings(@NonNull ConfigResponse settings) {
        this.settings = settings;
    }

    private ConfigResponse.CommonConfig getSettings() {
        return settings != null ? settings.common : null;
    }

    public final boolean isSilent() {
        ConfigResponse.CommonConfig cfg = getSettings();
        // isSilent reports the isEnableGameCenter value; only Boolean.TRUE gives true.
        Boolean silent = cfg != null ? cfg.isEnableGameCenter : null;
        return silent != null && silent;
    }

    public final boolean isBlocked() {
        ConfigResponse.CommonConfig cfg = getSettings();
        // isBlocked likewise reports isEnableUserInviteCode.
        Boolean blocked = cfg != null ? cfg.isEnableUserInviteCode : null;
        return blocked != null && blocked;
    }
}
