/*
 * Looks up one team member by team id and account and posts the member, or null when the request
 * fails or throws.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamMemberQuery extends IdentityLiveData<TeamMember> {
    public final TeamMemberQuery queryTeamMember2(final String teamId, final String account) {
        observeFuture(NIMSDK.getTeamService().queryTeamMember(teamId, account));
        return this;
    }
}
