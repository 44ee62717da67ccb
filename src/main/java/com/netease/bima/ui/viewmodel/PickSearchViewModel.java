/*
 * Searches buddy contacts (type 1) and teams (type 2) for a text query and reports progress as a
 * stream of SearchParams. searchAll makes one source per type and merges their type ids into the
 * first SearchParams. It hands the sources to LiveDatas.pipelineWithStep with searchSource as the
 * per-source function. Each per-type search maps a repository LiveData through a filter that stops
 * at the limit, then puts the matches into params with withMembers or withExtras. teamRepo comes
 * from the repository provider in the constructor, so it is set before any search runs.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.session.TeamManager;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.search.SearchParams;

import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class PickSearchViewModel extends UserInfoViewModel {
    private final TeamManager teamRepo;

    /**
     * Integer.MAX_VALUE as the limit means the filters never stop early in practice, so every
     * match is kept.
     */
    public final LiveData<SearchParams> searchAll(final String query) {
        SearchSource[] sources = {
                new SingleTypeSource(1),
                new SingleTypeSource(2)
        };
        return searchSources(sources, Integer.MAX_VALUE, query);
    }

    private LiveData<SearchParams> searchSources(final SearchSource[] sources,
                                                 final int limit,
                                                 final String query) {
        // For the two sources in searchAll, mergeTypes gives {1, 2}; the TextQuery is built once
        // and shared by both filters.
        final SearchParams params = new SearchParams(SearchSource.mergeTypes(sources),
                limit, new TextQuery(query));
        LiveData<LiveDatas.Step<SearchParams>> source
                = LiveDatas.pipelineWithStep(params, new Function<SearchSource, LiveData<SearchParams>>() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public LiveData<SearchParams> apply(SearchSource source) {
                return searchSource(source, params);
            }
        }, sources);
        // Worked example with two sources: step 0 passes the initial params untouched, step 1 tags
        // with sources[0].typeIds() = {1}, step 2 with sources[1].typeIds() = {2}.
        return Transformations.map(source, new Function<LiveDatas.Step<SearchParams>, SearchParams>() {
            @Override
            public SearchParams apply(LiveDatas.Step<SearchParams> step) {
                // step counts the sources done so far; tag the data with the last one's types
                return step.step > 0 ? step.data.withTypes(sources[step.step - 1].typeIds()) : step.data;
            }
        });
    }

    /**
     * Only SingleTypeSource is handled; any other subclass yields a null LiveData.
     */
    private LiveData<SearchParams> searchSource(SearchSource source, final SearchParams params) {
        if (source instanceof SingleTypeSource) {
            return searchByType(((SingleTypeSource) source).getType(), params);
        } else {
            return null;
        }
    }

    /**
     * Type 1 fills the members of params from contacts, type 2 fills its extras from teams; any
     * other type returns null.
     */
    private LiveData<SearchParams> searchByType(int type, final SearchParams params) {
        switch (type) {
            case 1:
                return Transformations.map(filterUsers(params.getQuery(), params.getLimit()),
                        new Function<List<ContactItem>, SearchParams>() {
                            @Override
                            public SearchParams apply(List<ContactItem> users) {
                                return params.withMembers(users);
                            }
                        });
            case 2:
                return Transformations.map(filterTeams(params.getQuery(), params.getLimit()),
                        new Function<List<TeamItem>, SearchParams>() {
                            @Override
                            public SearchParams apply(List<TeamItem> teams) {
                                return params.withExtras(teams);
                            }
                        });
            default:
                return null;
        }
    }

    /**
     * Keeps repository order and stops once limit matches are collected; for example, limit 3 with
     * 10 matches returns the first 3. The size check runs after adding, so a limit of 0 or less
     * still returns the first match.
     */
    private LiveData<List<ContactItem>> filterUsers(final TextQuery query, final int limit) {
        LiveData<List<ContactItem>> source = friendRepo.observeBuddyContacts();
        return Transformations.map(source, new Function<List<ContactItem>, List<ContactItem>>() {
            @Override
            public List<ContactItem> apply(List<ContactItem> users) {
                List<ContactItem> result = new ArrayList<>();
                for (ContactItem user : users) {
                    if (user.matches(query)) {
                        result.add(user);
                        if (result.size() >= limit) {
                            break;
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Same first-matches cap as filterUsers, applied to teamRepo.allTeams(); with a limit of 0 or
     * less the first matching team is still kept.
     */
    private LiveData<List<TeamItem>> filterTeams(final TextQuery query, final int limit) {
        LiveData<List<TeamItem>> source = teamRepo.allTeams();
        return Transformations.map(source, new Function<List<TeamItem>, List<TeamItem>>() {
            @Override
            public List<TeamItem> apply(List<TeamItem> teams) {
                List<TeamItem> result = new ArrayList<>();
                for (TeamItem team : teams) {
                    if (team.matches(query)) {
                        result.add(team);
                        if (result.size() >= limit) {
                            break;
                        }
                    }
                }
                return result;
            }
        });
    }

    public PickSearchViewModel(Application application) {
        super(application);
        this.teamRepo = getRepositoryProvider().getTeamManager();
    }

    /**
     * The private constructor means only classes nested in this file can extend it.
     */
    private static abstract class SearchSource {
        private SearchSource() {
        }

        abstract int[] typeIds();

        /**
         * Keeps first-seen order and drops repeats; for example, sources typed {1}, {2}, {1} merge
         * to [1, 2].
         */
        static int[] mergeTypes(SearchSource[] sources) {
            List<Integer> typeIds = new ArrayList<>();
            for (SearchSource source : sources) {
                for (int id : source.typeIds()) {
                    if (!typeIds.contains(id)) {
                        typeIds.add(id);
                    }
                }
            }
            int[] result = new int[typeIds.size()];
            for (int i = 0; i < typeIds.size(); i++) {
                result[i] = typeIds.get(i);
            }
            return result;
        }
    }

    private static final class SingleTypeSource extends SearchSource {
        final int type;

        private SingleTypeSource(int type) {
            this.type = type;
        }

        int getType() {
            return type;
        }

        @Override
        int[] typeIds() {
            // Returns a new array on every call, so changing the result cannot alter this source's
            // type.
            return new int[]{this.type};
        }
    }
}
