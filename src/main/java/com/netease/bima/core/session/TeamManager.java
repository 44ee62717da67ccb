/*
 * Exposes team and team-member data as LiveData built from SDK update and remove sources and from
 * team queries, and maps SDK teams and members into TeamItem and MemberItem models. Member lookups
 * merge the SDK member with contact data from the buddy repository. teamCache, keyed by
 * "tid/account", is filled by loadTeamMember's mapping and by the member filter, and is read by
 * teamMember. The cache is evicted per member on update events through memberObserver and emptied
 * in stop. start must run before the update sources deliver anything, and stop turns them off
 * again. Per-team nickname display flags are kept in user settings.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.login.TeamListQuery;
import com.netease.bima.core.login.TeamMemberQuery;
import com.netease.bima.core.login.TeamMemberRemoveLiveData;
import com.netease.bima.core.login.TeamMemberUpdateLiveData;
import com.netease.bima.core.login.TeamMembersQuery;
import com.netease.bima.core.login.TeamQuery;
import com.netease.bima.core.login.TeamRemoveLiveData;
import com.netease.bima.core.login.TeamUpdateLiveData;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ContactMerger;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.model.TeamItem;

import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.FunctionIIO;
import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.TransformationsEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamManager extends BaseRepository {
    /**
     * Four SDK-backed sources; start switches each one's observation on and stop switches it off.
     */
    private TeamUpdateLiveData teamsSource = new TeamUpdateLiveData();
    private TeamRemoveLiveData teamSource = new TeamRemoveLiveData();
    private TeamMemberUpdateLiveData teamMembersSource = new TeamMemberUpdateLiveData();
    private TeamMemberRemoveLiveData teamMemberListSource = new TeamMemberRemoveLiveData();
    private BuddyRepository teamRepo;
    private UserSettings teamSettings;
    /**
     * MemberItem cache keyed by teamMemberKey; entries are written from LiveData mapping functions
     * and removed by memberObserver and stop.
     */
    private Map<String, MemberItem> teamCache = new HashMap<>();

    protected TeamManager(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
        teamRepo = sessionManager.getBuddyRepository();
        teamSettings = sessionManager.getUserSettings();
    }

    /**
     * memberObserver is attached after member updates are enabled, so cached members are evicted
     * as updates arrive; stop detaches it and clears the cache.
     */
    public void start() {
        teamsSource.observeTeamUpdate2(true);
        teamSource.observeTeamRemove2(true);
        teamMembersSource.observeMemberUpdate2(true);
        teamMemberListSource.observeMemberRemove2(true);
        teamMembersSource.observeForever(memberObserver);
    }

    public void stop() {
        teamsSource.observeTeamUpdate2(false);
        teamSource.observeTeamRemove2(false);
        teamMembersSource.observeMemberUpdate2(false);
        teamMemberListSource.observeMemberRemove2(false);
        teamCache.clear();
        teamMembersSource.removeObserver(memberObserver);
    }

    public LiveData<List<Team>> teams() {
        return LiveDatas.initAware(teamsSource);
    }

    public LiveData<Team> team() {
        return LiveDatas.initAware(teamSource);
    }

    public LiveData<List<TeamMember>> teamMembers() {
        return LiveDatas.initAware(teamMembersSource);
    }

    public final LiveData<List<TeamItem>> allTeams() {
        return Transformations.map(new TeamListQuery().queryTeamList2(), new Function<List<Team>, List<TeamItem>>() {
            @Override
            public List<TeamItem> apply(List<Team> input) {
                return ModelFactory.teamItems(input);
            }
        });
    }

    public final LiveData<List<TeamItem>> teamsByIds(List<String> ids) {
        return Transformations.map(new TeamListQuery().queryTeamListById2(ids), new Function<List<Team>, List<TeamItem>>() {
            @Override
            public List<TeamItem> apply(List<Team> input) {
                return ModelFactory.teamItems(input);
            }
        });
    }

    public final LiveData<TeamItem> teamById(String tid) {
        return Transformations.map(new TeamQuery().queryTeam2(tid), new Function<Team, TeamItem>() {
            @Override
            public TeamItem apply(Team input) {
                return ModelFactory.teamItem(input);
            }
        });
    }

    /**
     * On a cache hit, returns a new mediator holding the cached item as a one-time snapshot;
     * setValue requires the main thread, so call this from there. On a miss, returns merged live
     * data that refreshes the cache on each emission.
     */
    public final LiveData<MemberItem> teamMember(final String tid, final String account) {
        String key = teamMemberKey(tid, account);
        LiveData<MemberItem> item;

        if (teamCache.containsKey(key)) {
            MediatorLiveData<MemberItem> cached = LiveDatas.newMediatorLiveData();
            item = cached;
            cached.setValue(teamCache.get(key));
        } else {
            item = loadTeamMember(tid, account);
        }

        return item;
    }

    @NonNull
    private LiveData<MemberItem> loadTeamMember(String tid, String account) {
        // The mapping runs only while the result is observed, and it caches under the emitted
        // item's own team id and account, not under the arguments.
        return Transformations.map(observeTeamMember(tid, account), new Function<MemberItem, MemberItem>() {
            @Override
            public MemberItem apply(MemberItem input) {
                teamCache.put(teamMemberKey(input.getTeamId(), input.getTeamMember().getAccount()), input);
                return input;
            }
        });
    }

    /**
     * For example, tid "t1" and account "u1" give the key "t1/u1".
     */
    private String teamMemberKey(String tid, String account) {
        return tid + "/" + account;
    }

    private final LiveData<MemberItem> observeTeamMember(final String tid, final String account) {
        // Combines the SDK member query with the buddy repository's contact entry for the same
        // account, observed with flag true.
        return ContactMerger.TeamMemberMerger.buildLiveData(new ContactMerger.TeamMemberMerger() {
            @Override
            protected LiveData<TeamMember> getMember() {
                return new TeamMemberQuery().queryTeamMember2(tid, account);
            }

            @Override
            protected LiveData<ContactItem> getItem() {
                return teamRepo.observeMemberWithFlag(account, true);
            }
        });
    }

    /**
     * The members mapping records the account list as a side effect, so getItems returns null
     * until a non-empty member list has been mapped, then observes contacts for exactly those
     * accounts.
     */
    public final LiveData<List<MemberItem>> teamMembersOf(final String tid) {
        return ContactMerger.TeamMemberMerger.buildListLiveData(new ContactMerger.TeamMemberMerger() {
            private List<String> accounts;

            @Override
            protected LiveData<List<TeamMember>> getMembers() {
                return Transformations.map(new TeamMembersQuery().queryMemberList2(tid), new Function<List<TeamMember>, List<TeamMember>>() {
                    @Override
                    public List<TeamMember> apply(List<TeamMember> input) {
                        accounts = CollectionUtil.transform(input, new Function<TeamMember, String>() {
                            @Override
                            public String apply(TeamMember input) {
                                return input.getAccount();
                            }
                        });
                        return input;
                    }
                });
            }

            @Override
            protected LiveData<List<ContactItem>> getItems() {
                return accounts == null || accounts.isEmpty()
                        ? null : teamRepo.observeContacts(accounts, true);
            }
        });
    }

    public final LiveData<List<MemberItem>> teamMembersFiltered(String tid, final List<String> accids) {
        return Transformations.map(teamMembersOf(tid), buildMemberFilter(accids));
    }

    /**
     * Caches every member of the team on each emission before keeping only those whose account is
     * in accids.
     */
    private Function<List<MemberItem>, List<MemberItem>> buildMemberFilter(final List<String> accids) {
        return new Function<List<MemberItem>, List<MemberItem>>() {
            @Override
            public List<MemberItem> apply(List<MemberItem> input) {
                for (MemberItem member : input) {
                    teamCache.put(teamMemberKey(member.getTeamId(), member.getTeamMember().getAccount()), member);
                }
                return filterByAccount(input, accids);
            }
        };
    }

    private List<MemberItem> filterByAccount(List<MemberItem> input, final List<String> accids) {
        return CollectionUtil.includeFilter(input, accids, new Function<MemberItem, String>() {
            @Override
            public String apply(MemberItem input) {
                return input.getTeamMember().getAccount();
            }
        });
    }

    /**
     * Team member names take precedence; accounts in accids with no team member fall back to the
     * user nick. For example, with accids [u1, u2] where only u1 is a member, u1 maps to its
     * member name, u2 to its UserInfo nick if found, and u2 is left out otherwise.
     */
    public final LiveData<Map<String, String>> teamNicknames(String tid, final List<String> accids) {
        return TransformationsEx.reduce2(teamMembersFiltered(tid, accids), provider.getSessionRepository().getItemsWithFallback(accids, true, false),
                new FunctionIIO<List<MemberItem>, List<UserInfo>, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(List<MemberItem> data1, List<UserInfo> data2) {
                        Map<String, String> nicknames = new HashMap<>();
                        // A copy, so removing matched accounts does not change the caller's list.
                        List<String> temp = new ArrayList<>(accids);
                        for (MemberItem member : data1) {
                            nicknames.put(member.getTeamMember().getAccount(), member.getName());
                            temp.remove(member.getTeamMember().getAccount());
                        }
                        for (String account : temp) {
                            for (UserInfo user : data2) {
                                if (account.equals(user.getAccid())) {
                                    nicknames.put(account, user.getNick());
                                    break;
                                }
                            }
                        }
                        return nicknames;
                    }
                });
    }

    /**
     * Posts true only for a non-null, non-zero result; a failure code or an exception posts false.
     * postValue lets the SDK callback run on any thread.
     */
    public final LiveData<Boolean> isTeamValid(String tid) {
        final MediatorLiveData<Boolean> flag = LiveDatas.newMediatorLiveData();
        NIMSDK.getTeamService().queryTeamValidById(tid).setCallback(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer valid) {
                flag.postValue(valid != null && valid != 0);
            }

            @Override
            public void onFailed(int code) {
                flag.postValue(false);
            }

            @Override
            public void onException(Throwable exception) {
                flag.postValue(false);
            }
        });
        return flag;
    }

    /**
     * One setting per team, keyed "SHOW_TEAM_NICK_" plus the tid, defaulting to true when unset;
     * setShowNick writes the same key.
     */
    public final boolean isShowNick(String tid) {
        return teamSettings.getBooleanOr(false, "SHOW_TEAM_NICK_" + tid, true);
    }

    public final void setShowNick(String tid, boolean showNick) {
        teamSettings.putBoolean(false, "SHOW_TEAM_NICK_" + tid, showNick);
    }

    public final void setMaster(boolean isMaster) {
        NIMSDK.getTeamService().switchMaster(isMaster);
    }

    /**
     * For each updated member, drops its cache entry and builds a fresh mapped LiveData for it
     * through loadTeamMember.
     */
    Observer<List<TeamMember>> memberObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onChanged(@Nullable List<TeamMember> observer) {
            onMembersChanged(observer);
        }

        public void onMembersChanged(@Nullable List<TeamMember> teamItems) {
            for (TeamMember member : teamItems) {
                teamCache.remove(teamMemberKey(member.getTid(), member.getAccount()));
                loadTeamMember(member.getTid(), member.getAccount());
            }
        }
    };
}
