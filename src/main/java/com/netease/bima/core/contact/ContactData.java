/*
 * Flattens a ContactQueryParams into lists: distinct accounts, team ids, and one (team, member)
 * pair for each group member. The constructor does not set the maps or the member list, so they
 * start null.
 */
package com.netease.bima.core.contact;

import android.util.Pair;

import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactData {

  public final List<String> accounts = new ArrayList<>();
  public final List<String> teamIds = new ArrayList<>();
  public final List<Pair<String, String>> memberPairs = new ArrayList<>();

  public Map<String, UserInfo> userInfos;
  public Map<String, RelationConfig> relationConfigs;
  public Map<String, Team> teamInfos;
  public List<TeamMember> teamMembers;

  public ContactData(ContactQueryParams args) {
    super();
    populate(args);
  }

  /**
   * Example: contacts [a, b], teams [t1] and groups [(t1, [b, c])] give accounts [a, b, c],
   * teamIds [t1], and pairs (t1, b) and (t1, c).
   */
  private void populate(ContactQueryParams params) {
    // popu user
    for (String user : params.contacts) {
      addUnique(accounts, user);
    }
    // team
    teamIds.addAll(params.teams);

    for (Pair<String, List<String>> group : params.groups) {
      String teamId = group.first;
      // popu team
      addUnique(teamIds, teamId);

      for (String member : group.second) {
        // popu user
        addUnique(accounts, member);
        // popu pair
        memberPairs.add(new Pair<>(teamId, member));
      }
    }
  }

  private static <T> void addUnique(List<T> list, T value) {
    if (!list.contains(value)) {
      list.add(value);
    }
  }
}
