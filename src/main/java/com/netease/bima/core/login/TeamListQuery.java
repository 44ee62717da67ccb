/*
 * One-shot team lookups that post a team list, or null on failure: queryTeamList2 asks for all
 * teams, queryTeamListById2 only for the given ids.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamListQuery extends IdentityLiveData<List<Team>> {

    public final TeamListQuery queryTeamList2() {
        observeFuture(NIMSDK.getTeamService().queryTeamList());
        return this;
    }

    public final TeamListQuery queryTeamListById2(final List<String> ids) {
        observeFuture(NIMSDK.getTeamService().queryTeamListById(ids));
        return this;
    }
}
