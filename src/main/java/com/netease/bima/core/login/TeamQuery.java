/*
 * Looks up a single team by its id and posts it, or null when the request fails or throws.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamQuery extends IdentityLiveData<Team> {
    public final TeamQuery queryTeam2(final String teamId) {
        observeFuture(NIMSDK.getTeamService().queryTeam(teamId));
        return this;
    }
}
