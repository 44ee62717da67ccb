package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The created team and the accounts that could not be added to it, with the error code of each.
 */
public class CreateTeamResult implements Serializable {

    private final Team team;
    private final Map<String, Integer> failMap;

    public CreateTeamResult(Team team, Map<String, Integer> failMap) {
        this.team = team;
        this.failMap = failMap;
    }

    public Team getTeam() {
        return team;
    }

    public Map<String, Integer> getFailMap() {
        return failMap;
    }
}
