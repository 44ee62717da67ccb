/*
 * Gives the page size from team size info: editNameTeamSize when set, else 20. For example, null
 * gives 20 and 50 gives 50.
 */
package com.netease.bima.core.model;

import android.support.annotation.NonNull;

import com.netease.bima.core.proto.model.TeamSizeInfo;

public final class PageLimit {

    @NonNull
    private final TeamSizeInfo profile;

    public PageLimit(@NonNull TeamSizeInfo profile) {
        this.profile = profile;
    }

    public final int getPageSize() {
        Integer editNameTeamSize = profile.editNameTeamSize;
        return editNameTeamSize != null ? editNameTeamSize : 20;
    }
}
