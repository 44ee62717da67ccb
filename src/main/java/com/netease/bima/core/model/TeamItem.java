/*
 * Matchable view of a team: SDK Team, id, name, icon and member count.
 */
package com.netease.bima.core.model;

import com.netease.nimlib.sdk.team.model.Team;

public interface TeamItem extends Matchable {

    public Team getTeam();

    String getTeamId();

    String getName();

    String getIcon();

    int getMemberCount();
}
