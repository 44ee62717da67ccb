/*
 * Builds in-memory search indexes from synced buddies, relations, user infos, teams and team
 * members, then answers text queries against them. Each save method fills its own structures as
 * the sync steps arrive. matchAll walks the indexes in a fixed order and hands hits to a
 * MatchCollector that writes straight into the returned ContactQueryParams. The friend list
 * filters alias and profile-nick hits down to unblocked buddies, and the account-to-teams map
 * turns a person hit into team groupings. A query sees only what has been saved before it runs.
 */
package com.netease.bima.core.contactsync;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.bima.core.contact.ContactQueryParams;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sink that builds in-memory indexes. friendIds holds unblocked buddies; nameIndex maps alias to
 * account; profileNickIndex maps profile nick to account; teamNameIndex maps team name to team id;
 * nickIndex maps team nick to account and team id; accountTeams maps account to team ids.
 */
class ContactIndex implements SyncPipeline.SyncSink {

    /**
     * Checked with a linear contains for every alias or profile-nick hit; an account saved twice
     * is listed twice.
     */
    private final List<String> friendIds;

    private final TextIndex<String> nameIndex;

    private final TextIndex<String> profileNickIndex;

    private final TextIndex<String> teamNameIndex;

    private final TextIndex<Pair<String, String>> nickIndex;

    /**
     * Filled for every member, even one without a team nick, so a person found by alias or profile
     * nick can still be linked to all of their teams; a repeated account and team pair is stored
     * again.
     */
    private final Map<String, MultiValue<String>> accountTeams;

    public ContactIndex() {
        this.friendIds = new ArrayList<>();
        this.nameIndex = new TextIndex<>();
        this.profileNickIndex = new TextIndex<>();
        this.teamNameIndex = new TextIndex<>();
        this.nickIndex = new TextIndex<>();
        this.accountTeams = new HashMap<>();
    }

    @Override
    public final void saveBuddies(List<Buddy> buddies) {
        if (buddies == null || buddies.isEmpty()) {
            return;
        }
        for (Buddy one : buddies) {
            // Blocked buddies are skipped, so they never count as friends in collectMatches even
            // when their alias matches.
            if (one.isNotBlocked()) {
                this.friendIds.add(one.getFAccid());
            }
        }
    }

    @Override
    public final void saveRelations(List<RelationConfig> relations) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        for (RelationConfig one : relations) {
            // TextIndex.put drops a relation whose alias is empty or whose account is null, so
            // that relation cannot be found by search.
            this.nameIndex.put(one.getAlias(), one.getFAccid());
        }
    }

    @Override
    public final void saveUserInfos(List<UserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return;
        }
        for (UserInfo one : userInfos) {
            this.profileNickIndex.put(one.getNick(), one.getNimAccid());
        }
    }

    @Override
    public void saveTeams(List<Team> teams) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        for (Team one : teams) {
            this.teamNameIndex.put(one.getName(), one.getId());
        }
    }

    @Override
    public final void saveMembers(List<TeamMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (TeamMember member : members) {
            String account = member.getAccount();
            String tid = member.getTid();
            String nick = member.getTeamNick();
            if (!TextUtils.isEmpty(nick)) {
                this.nickIndex.put(nick, new Pair<>(account, tid));
            }
            MultiValue.putValue(this.accountTeams, account, tid);
        }
    }

    /**
     * Fills the collector from the indexes in priority order. Each scan stops once hasEnough
     * reports true, and a later scan is skipped if hasEnough is already true. A null preferFriends
     * takes the team-oriented branch, the same as false.
     */
    private void collectMatches(
            Boolean preferFriends, TextQuery query,
            final MatchCollector collector) {
        // Friends-first mode looks only at alias matches, then profile-nick matches, and keeps an
        // account only if it is an unblocked buddy; this branch adds no teams or groups.
        if (preferFriends != null && preferFriends) {
            nameIndex.forEachMatch(query,
                    new TextIndex.MatchCallback<String>() {
                        @Override
                        public boolean accept(String item) {
                            if (friendIds.contains(item)) {
                                collector.addFriend(item);
                            }
                            return collector.hasEnough();
                        }
                    });
            if (!collector.hasEnough()) {
                profileNickIndex.forEachMatch(query,
                        new TextIndex.MatchCallback<String>() {
                            @Override
                            public boolean accept(String item) {
                                if (friendIds.contains(item)) {
                                    collector.addFriend(item);
                                }
                                return collector.hasEnough();
                            }
                        });
            }
        } else {
            // Team names are matched first so that result.teams is filled before any linkNick
            // call, and linkNick then skips a team already found by name instead of also grouping
            // it. Example: if team T matched by name, a later nick hit for a member of T adds
            // nothing for T.
            teamNameIndex.forEachMatch(query,
                    new TextIndex.MatchCallback<String>() {
                        @Override
                        public boolean accept(String item) {
                            collector.addTeam(item);
                            return collector.hasEnough();
                        }
                    });
            if (!collector.hasEnough()) {
                nameIndex.forEachMatch(query,
                        new TextIndex.MatchCallback<String>() {
                            @Override
                            public boolean accept(String item) {
                                if (friendIds.contains(item)) {
                                    collector.addFriend(item);
                                }
                                // An alias hit adds the account as a friend only if it is an
                                // unblocked buddy, but it links the account to every team it
                                // belongs to either way.
                                MultiValue<String> teams = accountTeams.get(item);
                                if (teams != null) {
                                    collector.linkNicks(item, teams);
                                }
                                return collector.hasEnough();
                            }
                        });
                if (!collector.hasEnough()) {
                    // A team-nick hit carries its own account and team id, so it is grouped under
                    // that one team only.
                    nickIndex.forEachMatch(query,
                            new TextIndex.MatchCallback<Pair<String, String>>() {
                                @Override
                                public boolean accept(Pair<String, String> item) {
                                    collector.linkNick(item.first, item.second);
                                    return collector.hasEnough();
                                }
                            });
                    if (!collector.hasEnough()) {
                        // Profile nicks are matched last, with the same friend and team handling
                        // as aliases.
                        profileNickIndex.forEachMatch(query,
                                new TextIndex.MatchCallback<String>() {
                                    @Override
                                    public boolean accept(String item) {
                                        if (friendIds.contains(item)) {
                                            collector.addFriend(item);
                                        }
                                        MultiValue<String> teams = accountTeams.get(item);
                                        if (teams != null) {
                                            collector.linkNicks(item, teams);
                                        }
                                        return collector.hasEnough();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Creates a fresh result for this query and limit and returns it filled; matching leaves the
     * index unchanged.
     */
    public final ContactQueryParams matchAll(
            Boolean friendsFirst, TextQuery query, int limit) {
        ContactQueryParams result = new ContactQueryParams(query, limit);
        collectMatches(friendsFirst, query, new MatchCollector(result));
        return result;
    }
}
