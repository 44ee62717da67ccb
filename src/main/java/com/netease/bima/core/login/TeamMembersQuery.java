/*
 * Queries team members and posts the list, or null on failure: queryMemberList2 for one team id,
 * queryMembersByTid for several team ids at once.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMembersQuery extends IdentityLiveData<List<TeamMember>> {

    public final TeamMembersQuery queryMemberList2(final String teamId) {
        observeFuture(NIMSDK.getTeamService().queryMemberList(teamId));
        return this;
    }

    public final TeamMembersQuery queryMembersByTid(final List<String> tids) {
        observeFuture(NIMSDK.getTeamService().queryTeamMembersByTid(tids, false));
        return this;
    }
}
