/*
 * Contact item bound to a team member, with its team id and names.
 */
package com.netease.bima.core.model;

import com.netease.nimlib.sdk.team.model.TeamMember;

public interface MemberItem extends ContactItem, Matchable {

    TeamMember getTeamMember();

    String getTeamId();

    String[] getNames();

}
