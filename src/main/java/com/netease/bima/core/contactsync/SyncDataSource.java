/*
 * Supplies the sync pipeline's inputs as LiveData from the user database and the team queries, and
 * answers detail lookups with direct blocking calls. loadTeams records the current team ids as a
 * side effect, and loadMembers queries the members of exactly those teams. The teams step
 * therefore has to emit before the members step starts, and the repository's type list puts 4
 * before 5.
 */
package com.netease.bima.core.contactsync;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.util.Pair;

import com.netease.bima.core.db.UserDatabase;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.login.TeamListQuery;
import com.netease.bima.core.login.TeamMembersQuery;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

final class SyncDataSource implements SyncPipeline.SyncSource {

    private final UserDatabase database;

    private final String accountId;

    /**
     * Null until the loadTeams mapping first runs, and replaced on each later team list emission.
     */
    private List<String> teamIds;

    public SyncDataSource(String account, UserDatabase database) {
        this.accountId = account;
        this.database = database;
    }

    @Override
    public LiveData<List<Buddy>> loadBuddies() {
        return database.buddyLiveDao().getBuddysByAccidAndNotFlag(accountId, 2);
    }

    @Override
    public LiveData<List<RelationConfig>> loadRelations() {
        return database.relationDao().findRelations(accountId);
    }

    @Override
    public LiveData<List<UserInfo>> loadUserInfos() {
        return database.userInfoDao().getNamedUsers();
    }

    @Override
    public LiveData<List<Team>> loadTeams() {
        // Transformations.map runs the function only while the result is observed, on the main
        // thread, so the ids are updated at that point and not when loadTeams is called.
        return Transformations.map(new TeamListQuery().queryTeamList2(),
                new Function<List<Team>, List<Team>>() {
                    @Override
                    public List<Team> apply(List<Team> teams) {
                        // Remembered for loadMembers
                        teamIds = CollectionUtil.transform(teams, new Function<Team, String>() {
                            @Override
                            public String apply(Team team) {
                                return team.getId();
                            }
                        });
                        return teams;
                    }
                });
    }

    @Override
    public LiveData<List<TeamMember>> loadMembers() {
        return new TeamMembersQuery().queryMembersByTid(this.teamIds);
    }

    public List<UserInfo> queryUserInfos(List<String> accountIds) {
        return database.userInfoDao2().queryByUids(accountIds);
    }

    public List<RelationConfig> queryRelations(List<String> accountIds) {
        // Scoped to the account passed to the constructor, unlike the user info lookup, which goes
        // by the given ids alone.
        return database.relationInsertDao().findRelationsIn(accountId, accountIds);
    }

    /**
     * Queries teams by their ids.
     */
    public List<Team> queryTeams(List<String> ids) {
        return NIMSDK.getTeamService().queryTeamListByIdBlock(ids);
    }

    /**
     * Queries one team member for each pair.
     */
    public List<TeamMember> queryMembers(List<Pair<String, String>> memberPairs) {
        // Makes one blocking service call per pair, in pair order; an empty list of pairs returns
        // an empty list.
        final List<TeamMember> members = new ArrayList<>();
        for (Pair<String, String> pair : memberPairs) {
            members.add(NIMSDK.getTeamService().queryTeamMemberBlock(pair.first, pair.second));
        }
        return members;
    }
}
