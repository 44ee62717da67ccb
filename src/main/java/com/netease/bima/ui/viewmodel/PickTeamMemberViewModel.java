/*
 * Lists the members of one team as a NamedQueryList and searches that list by text. The list is
 * built by NamedQueryList.fromExcluding from the team's members, the team id and the current
 * account id. getTeamMembers builds a fresh pipeline per call. searchTeamMembers goes through
 * teamMemberCache, which is keyed by team id, and then narrows by the query. teamRepo is set in
 * the constructor before any load.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.session.TeamManager;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.search.NamedQueryList;

import im.yixin.aacex.FunctionIIO;
import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.List;

public class PickTeamMemberViewModel extends UserInfoViewModel {
    private TeamManager teamRepo;

    public final LiveData<NamedQueryList> getTeamMembers(String teamId) {
        return loadMembersFor(teamId, false);
    }

    public final LiveData<NamedQueryList> searchTeamMembers(String teamId, final String query) {
        // Each call wraps the source in a new map; the cast assumes narrow keeps the
        // NamedQueryList type.
        LiveData<NamedQueryList> source = loadMembersFor(teamId, true);
        return Transformations.map(source, new Function<NamedQueryList, NamedQueryList>() {
            @Override
            public NamedQueryList apply(NamedQueryList members) {
                return (NamedQueryList) members.narrow(new TextQuery(query));
            }
        });
    }

    /**
     * The team id is passed as the list's name, which is what the hasName check in teamMemberCache
     * later compares against.
     */
    private LiveData<NamedQueryList> loadMembers(final String teamId) {
        LiveData<List<MemberItem>> source = teamRepo.teamMembersOf(teamId);
        return Transformations.map(source, new Function<List<MemberItem>, NamedQueryList>() {
            @Override
            public NamedQueryList apply(List<MemberItem> members) {
                return NamedQueryList.fromExcluding(teamId, members, getAccid());
            }
        });
    }

    private final LiveDatas.CachedLoad<String, NamedQueryList> teamMemberCache
            = new LiveDatas.CachedLoad<>(new Function<String, LiveData<NamedQueryList>>() {
        @Override
        public LiveData<NamedQueryList> apply(String teamId) {
            return loadMembers(teamId);
        }
    }, new FunctionIIO<String, NamedQueryList, Boolean>() {
        // decides whether the cached list can be reused for the given key
        @Override
        public Boolean apply(String teamId, NamedQueryList members) {
            // A list built for a different team id fails this check, so switching teams does not
            // hand back the previous team's members.
            return members.hasName(teamId);
        }
    });

    /**
     * With true, loads go through teamMemberCache; with false, a new mapped pipeline is built for
     * the team.
     */
    private LiveData<NamedQueryList> loadMembersFor(String teamId, boolean cached) {
        return cached ? teamMemberCache.load(teamId) : loadMembers(teamId);
    }

    public PickTeamMemberViewModel(Application application) {
        super(application);
        this.teamRepo = getRepositoryProvider().getTeamManager();
    }
}
