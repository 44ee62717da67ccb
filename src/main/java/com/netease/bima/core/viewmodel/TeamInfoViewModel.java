/*
 * Gives team data from the team manager: a combined stream over team() and teams(), the full team
 * list, single teams by id and a text filter over all teams. sessionRepo holds the TeamManager,
 * and teamRepo holds the SettingsRepository, which only supplies a page size.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.session.SettingsRepository;
import com.netease.bima.core.session.TeamManager;

import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class TeamInfoViewModel extends UserInfoViewModel {
    private TeamManager sessionRepo;
    private SettingsRepository teamRepo;

    public TeamInfoViewModel(Application application) {
        super(application);
        this.sessionRepo = getRepositoryProvider().getTeamManager();
        this.teamRepo = getRepositoryProvider().getSettingsRepository();
    }

    public final LiveData<Void> observeTeamState() {
        // Both sources are attached through LiveDatas.addSource to a Void mediator, so any value
        // it carries holds no team data.
        MediatorLiveData<Void> data = LiveDatas.newMediatorLiveData();
        LiveDatas.addSource(data, this.sessionRepo.team());
        LiveDatas.addSource(data, this.sessionRepo.teams());
        return data;
    }

    public final LiveData<List<TeamItem>> getTeamMembers() {
        return this.sessionRepo.allTeams();
    }

    public final LiveData<List<TeamItem>> searchTeams(final String query) {
        // Reruns the filter each time allTeams() emits, so the results follow changes to the team
        // list.
        return Transformations.map(this.sessionRepo.allTeams(), new Function<List<TeamItem>, List<TeamItem>>() {
            @Override
            public List<TeamItem> apply(List<TeamItem> input) {
                return applyQuery(input);
            }

            public List<TeamItem> applyQuery(List<TeamItem> input) {
                return filterByQuery(input, query);
            }
        });
    }

    private static List<TeamItem> filterByQuery(List<TeamItem> teamList, String query) {
        final List<TeamItem> results = new ArrayList<>();
        // A null list or an empty query gives an empty list, not every team. For a non-empty
        // query, teams keep their order and each one whose matches returns true is added.
        if (teamList != null && !TextUtils.isEmpty(query)) {
            final TextQuery textQuery = new TextQuery(query);
            for (final TeamItem t : teamList) {
                if (t.matches(textQuery)) {
                    results.add(t);
                }
            }
        }
        return results;
    }

    public final LiveData<TeamItem> getTeam(String id) {
        return this.sessionRepo.teamById(id);
    }

    public int getMemberCount() {
        // Read from the user conf of SettingsRepository on each call rather than stored.
        return this.teamRepo.getUserConf().getPageSize();
    }
}
