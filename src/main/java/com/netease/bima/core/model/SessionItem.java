/*
 * Matchable session that may resolve to a contact entry, team item or team info.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.TeamInfo;

public interface SessionItem extends Matchable {

    ContactEntry getContactEntry();

    TeamItem getTeamItem();

    TeamInfo getTeamInfo();
}
