/*
 * Searches messages, friend contacts, teams and sessions for one text and returns a LiveData of a
 * single SearchQuery that every stage writes its results into. search turns a type code into an
 * array of stages, and searchByTypes runs them through LiveDatas.pipelineWithStep, tagging each
 * emitted query with the type codes of the stage that produced it. Integer stages go to
 * searchByStep, which filters repository LiveData and stores the matches on the query. Boolean
 * stages go to searchBool, which asks contactSearchRepo for ids, loads their details and copies
 * them in through fillResult. queryMessages collects session ids into merger fields that its other
 * getters then read.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.login.MsgSearchLiveData;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ContactMerger;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.model.SearchQuery;
import com.netease.bima.core.model.SearchResult;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.model.TeamWithMembers;
import com.netease.bima.core.contact.ContactData;
import com.netease.bima.core.contact.ContactQueryParams;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.core.session.ContactRepository;
import com.netease.bima.core.session.TeamManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchViewModel extends UserInfoViewModel {
    private final TeamManager teamManager;
    /**
     * Used here only to load PA infos for message hits in queryMessages.
     */
    private final ContactRepository contactRepo;
    private final AddrBookRepository addrBookRepo;
    /**
     * This is a separate ContactRepository type from contactRepo. Only searchBool uses it, first
     * to query ids and then to load them.
     */
    private final com.netease.bima.core.contact.ContactRepository contactSearchRepo;

    public GlobalSearchViewModel(Application application) {
        super(application);
        this.teamManager = getRepositoryProvider().getTeamManager();
        this.contactRepo = getRepositoryProvider().getContactRepository();
        this.addrBookRepo = getRepositoryProvider().getAddrBookRepository();
        this.contactSearchRepo = getRepositoryProvider().getContactSearchRepository();
    }

    /**
     * Maps the code to stages. Code 0 runs message search (1), then a Bool stage covering codes 2
     * and 3, then session search (4), and keeps the caller's limit. Code 2 or 3 runs one Bool
     * stage, and any other code runs a single Int stage. For example, search(2, 10, "ann") ignores
     * the 10, uses Integer.MAX_VALUE and runs BoolSearchType(2), whose flag is true.
     */
    public final LiveData<SearchQuery> search(int type, int limit, String text) {
        SearchType[] types;
        // only the combined search (type 0) is limited
        if (type != 0) {
            limit = Integer.MAX_VALUE;
        }
        if (type == 0) {
            // This array's order is the order the stages are handed to the pipeline, and
            // searchByTypes maps step n back to types[n - 1], so the two must match.
            types = new SearchType[] { new IntSearchType(1), new BoolSearchType(null), new IntSearchType(4) };
        } else {
            if (type != 2 && type != 3) {
                types = new SearchType[] { new IntSearchType(type) };
            } else {
                types = new SearchType[] { new BoolSearchType(type) };
            }
        }
        return searchByTypes(types, limit, text);
    }

    private LiveData<SearchQuery> searchByTypes(final SearchType[] types, int limit, String query) {
        // The query starts with the union of all stage codes in first-seen order; for code 0 that
        // is [1, 2, 3, 4].
        final SearchQuery searchQuery = new SearchQuery(SearchType.mergeTypes(types), limit, new TextQuery(query));
        // Every stage gets the same searchQuery instance through searchByType, so all of them
        // mutate one object rather than building separate results.
        LiveData<LiveDatas.Step<SearchQuery>> steps = LiveDatas.pipelineWithStep(searchQuery, new Function<SearchType, LiveData<SearchQuery>>() {
            @Override
            public LiveData<SearchQuery> apply(SearchType input) {
                return searchByType(input, searchQuery);
            }
        }, types);

        return Transformations.map(steps, new Function<LiveDatas.Step<SearchQuery>, SearchQuery>() {
            @Override
            public SearchQuery apply(LiveDatas.Step<SearchQuery> input) {
                int step = input.step;
                SearchQuery result = input.data;

                // Step n is read as the output of types[n - 1], so its type list is narrowed to
                // that stage. With code 0, step 2 belongs to BoolSearchType(null) and becomes [2,
                // 3]. Step 0 keeps the merged list from the constructor.
                if (step > 0) {
                    result = result.withTypes(types[step - 1].getTypes());
                }
                return result;
            }
        });
    }

    private LiveData<SearchQuery> searchByType(SearchType type, SearchQuery query) {
        // SearchType has only these two subclasses, so anything that is not an IntSearchType is
        // cast to BoolSearchType.
        if (type instanceof IntSearchType) {
            return searchByStep(((IntSearchType) type).getType(), query);
        }
        return searchBool(((BoolSearchType) type).getFlag(), query);
    }

    /**
     * Works in two stages: contactSearchRepo.query gives the ids, then its load() loads their
     * details. Each source is removed after its first value, so the result emits once per call and
     * later changes are ignored.
     */
    private LiveData<SearchQuery> searchBool(@Nullable final Boolean flag, final SearchQuery query) {
        final MediatorLiveData<SearchQuery> result = LiveDatas.newMediatorLiveData();
        // flag carries what BoolSearchType built: true for code 2, false for code 3, and null when
        // both are wanted.
        final LiveData<ContactQueryParams> source = this.contactSearchRepo.query(flag, query.getLimit(), query.getQuery());
        result.addSource(source, new Observer<ContactQueryParams>() {
            @Override
            public void onChanged(@Nullable ContactQueryParams contactQueryParams) {
                onQueryParams(contactQueryParams);
            }

            public void onQueryParams(@Nullable final ContactQueryParams params) {
                // Detaching the ids source first means a later ids emission cannot start a second
                // load for the same call.
                result.removeSource(source);
                final LiveData<ContactData> data = GlobalSearchViewModel.this.contactSearchRepo.load(params);
                result.addSource(data, new Observer<ContactData>() {
                    @Override
                    public void onChanged(@Nullable ContactData contactData) {
                        onContactData(contactData);
                    }

                    public void onContactData(@Nullable ContactData data2) {
                        // Detaching before filling keeps this the only value the mediator sets
                        // from the loaded data.
                        result.removeSource(data);
                        // fillResult writes contacts and teams into the shared query, and that
                        // same object, not a copy, becomes the value.
                        fillResult(query, params, data2);
                        result.setValue(query);
                    }
                });
            }
        });

        return result;
    }

    /**
     * Builds contact items from params.contacts, teams without members from params.teams, and
     * teams with a member subset from params.groups. Each id is looked up in the maps and lists of
     * data, and the results are stored on query with setContacts and setTeams.
     */
    private static void fillResult(SearchQuery query, final ContactQueryParams params, final ContactData data) {
        List<ContactItem> contacts = CollectionUtil.transform(params.contacts, new Function<String, ContactItem>() {
            @Override
            public ContactItem apply(String input) {
                return toContactItem(input);
            }

            public ContactItem toContactItem(String input) {
                return ModelFactory.memberItemOf(data.userInfos.get(input), data.relationConfigs.get(input));
            }
        });
        query.setContacts(contacts);

        // The transformed teams are copied into a new ArrayList, and the group results are then
        // appended to it.
        List<TeamWithMembers> teams = new ArrayList<>(CollectionUtil.transform(params.teams, new Function<String, TeamWithMembers>() {
            @Override
            public TeamWithMembers apply(@SuppressWarnings("NullableProblems") String input) {
                return toTeamWithMembers(input);
            }

            public TeamWithMembers toTeamWithMembers(String input) {
                return ModelFactory.teamWithMembers(data.teamInfos.get(input), null);
            }
        }));

        // Each group pair holds a team id and the accounts to show for that team.
        teams.addAll(CollectionUtil.transform(params.groups, new Function<Pair<String, List<String>>, TeamWithMembers>() {
            @Override
            public TeamWithMembers apply(Pair<String, List<String>> input) {
                return toTeamMembers(input);
            }

            public TeamWithMembers toTeamMembers(final Pair<String, List<String>> input) {
                List<MemberItem> itemList = new ArrayList<>();

                final String tid = input.first;
                // For each account, data.teamMembers is scanned for the first member with the same
                // tid and account, and accounts with no such member are left out. With accounts
                // [a, b] and only a in that team, the list holds one item. The work grows as
                // accounts times team members.
                for (String s : input.second) {
                    for (TeamMember member : data.teamMembers) {
                        boolean found = tid.equals(member.getTid());
                        if (found && s.equals(member.getAccount())) {
                            itemList.add(ModelFactory.teamMemberItem(member, ModelFactory.memberItemOf(data.userInfos.get(s), data.relationConfigs.get(s))));
                            break;
                        }
                    }
                }
                // teamInfos is keyed by the same tid, and the team carries only the matched
                // members.
                return ModelFactory.teamWithMembers(data.teamInfos.get(tid), itemList);
            }
        }));

        query.setTeams(teams);
    }

    /**
     * Code 1 searches messages, 2 friend contacts, 3 teams and 4 sessions from addrBookRepo. Each one
     * writes into the shared query and returns it. Any other code gives null.
     */
    private LiveData<SearchQuery> searchByStep(int type, final SearchQuery query) {
        LiveData<SearchQuery> liveData = null;

        switch (type) {
        case 3:
            // Code 3 is served by queryContacts, which filters teams. Transformations.map reruns
            // on every emission of the source, and each rerun sets the newest list on the same
            // query.
            liveData = Transformations.map(queryContacts(query.getQuery(), query.getLimit()), new Function<List<TeamWithMembers>, SearchQuery>() {
                @Override
                public SearchQuery apply(List<TeamWithMembers> input) {
                    return toTeams(input);
                }

                public SearchQuery toTeams(List<TeamWithMembers> input) {
                    return query.setTeams(input);
                }
            });
            break;
        case 4:
            liveData = Transformations.map(queryPaInfos(query.getQuery(), query.getLimit()), new Function<List<Session>, SearchQuery>() {
                @Override
                public SearchQuery apply(List<Session> input) {
                    return toRecents(input);
                }

                public SearchQuery toRecents(List<Session> input) {
                    return query.setRecents(input);
                }
            });
            break;
        case 2:
            liveData = Transformations.map(queryUsers(query.getQuery(), query.getLimit()), new Function<List<ContactItem>, SearchQuery>() {
                @Override
                public SearchQuery apply(List<ContactItem> input) {
                    return toContacts(input);
                }

                public SearchQuery toContacts(List<ContactItem> input) {
                    return query.setContacts(input);
                }
            });
            break;
        case 1:
            liveData = Transformations.map(queryMessages(query.getQuery(), query.getLimit()), new Function<List<SearchResult>, SearchQuery>() {
                @Override
                public SearchQuery apply(List<SearchResult> input) {
                    return toMessages(input);
                }

                public SearchQuery toMessages(List<SearchResult> input) {
                    return query.setMessages(input);
                }
            });
            break;
        }
        return liveData;
    }

    /**
     * Wires up a MsgIndexMerger whose getRecords runs the text search and, while mapping its
     * result, splits the hits by session type into three id lists. getEntries, getTeamItems and
     * getTeams then turn those lists into friend, team and PA info sources.
     */
    private LiveData<List<SearchResult>> queryMessages(final TextQuery query, final int limit) {
        return ContactMerger.MsgIndexMerger.buildLiveData(new ContactMerger.MsgIndexMerger() {
            // p2p session ids
            private List<String> p2pIds;

            // team session ids
            @SuppressWarnings("FieldCanBeLocal")
            private List<String> teamIds;

            // PA session ids
            @SuppressWarnings("FieldCanBeLocal")
            private List<String> paIds;

            @Nullable
            @Override
            protected LiveData<List<MsgIndexRecord>> getRecords() {
                final LiveData<List<MsgIndexRecord>> data;
                // A new MsgSearchLiveData is made for each call and searches query.text with the
                // same limit as the other stages.
                data = new MsgSearchLiveData().searchMessages(query.text, limit);
                return Transformations.map(data, new Function<List<MsgIndexRecord>, List<MsgIndexRecord>>() {
                    @Override
                    public List<MsgIndexRecord> apply(List<MsgIndexRecord> records) {
                        return collectSessions(records);
                    }

                    // Runs for its side effect only: the records pass through unchanged, while the
                    // three id fields are replaced on every emission.
                    List<MsgIndexRecord> collectSessions(List<MsgIndexRecord> records) {
                        p2pIds = CollectionUtil.transform(records, new Function<MsgIndexRecord, String>() {
                            @Override
                            public String apply(MsgIndexRecord input) {
                                return p2pSessionId(input);
                            }

                            public String p2pSessionId(MsgIndexRecord input) {
                                // A P2P record maps to its session id, and every other type maps
                                // to null.
                                return input.getSessionType() == SessionTypeEnum.P2P ? input.getSessionId() : null;
                            }
                        });

                        teamIds = CollectionUtil.transform(records, new Function<MsgIndexRecord, String>() {
                            @Override
                            public String apply(MsgIndexRecord input) {
                                return teamSessionId(input);
                            }

                            public String teamSessionId(MsgIndexRecord input) {
                                return input.getSessionType() == SessionTypeEnum.Team ? input.getSessionId() : null;
                            }
                        });

                        // Read once per emission, before the PA records are scanned.
                        final String uid = PaInfoViewModel.getCurrentUid();
                        paIds = CollectionUtil.transform(records, new Function<MsgIndexRecord, String>() {
                            @Override
                            public String apply(MsgIndexRecord input) {
                                return paSessionId(input);
                            }

                            public String paSessionId(MsgIndexRecord input) {
                                if (input.getSessionType() == SessionTypeEnum.PA) {
                                    final String sessionId = input.getSessionId();
                                    // Only a PA session whose id equals
                                    // PaInfoViewModel.getCurrentUid() is kept. A PA record with
                                    // any other id maps to null, like a non-PA record.
                                    if (uid.equals(sessionId)) {
                                        return sessionId;
                                    }
                                }
                                return null;
                            }
                        });
                        return records;
                    }
                });
            }

            @Nullable
            @Override
            protected LiveData<List<ContactEntry>> getEntries() {
                // Gives null instead of a source when no P2P ids were collected; getTeamItems and
                // getTeams apply the same rule to their lists.
                if (p2pIds == null || p2pIds.isEmpty()) {
                    return null;
                }
                return friendRepo.observeBuddyListByIds(p2pIds);
            }

            @Nullable
            @Override
            protected LiveData<List<TeamItem>> getTeamItems() {
                if (teamIds == null || teamIds.isEmpty()) {
                    return null;
                }
                return teamManager.teamsByIds(teamIds);
            }

            @Nullable
            @Override
            protected LiveData<List<TeamInfo>> getTeams() {
                if (paIds == null || paIds.isEmpty()) {
                    return null;
                }
                return contactRepo.getPaInfos(paIds);
            }
        });
    }

    /**
     * Filters friendRepo's buddy contacts with ContactItem.matches, keeps their order, and reruns
     * on every emission of that source.
     */
    private LiveData<List<ContactItem>> queryUsers(final TextQuery query, final int limit) {
        return Transformations.map(this.friendRepo.observeBuddyContacts(),
                new Function<List<ContactItem>, List<ContactItem>>() {
                    @Override
                    public List<ContactItem> apply(List<ContactItem> input) {
                        return filterUsers(input);
                    }

                    public List<ContactItem> filterUsers(List<ContactItem> input) {
                        List<ContactItem> results = new ArrayList<>();
                        for (ContactItem c : input) {
                            if (!c.matches(query)) {
                                continue;
                            }
                            results.add(c);
                            // The limit is checked after each add, so with limit 3 the loop stops
                            // as soon as the third match is added. With the Integer.MAX_VALUE
                            // limit it never stops early.
                            if (results.size() >= limit) {
                                break;
                            }
                        }
                        return results;
                    }
                }
        );
    }

    /**
     * Filters teamManager.allTeams() with TeamItem.matches and converts each hit with
     * ModelFactory.teamFromItem; the limit check works as in queryUsers.
     */
    private LiveData<List<TeamWithMembers>> queryContacts(final TextQuery query, final int limit) {
        return Transformations.map(this.teamManager.allTeams(),
                new Function<List<TeamItem>, List<TeamWithMembers>>() {
                    @Override
                    public List<TeamWithMembers> apply(List<TeamItem> input) {
                        return filterTeams(input);
                    }

                    public List<TeamWithMembers> filterTeams(List<TeamItem> input) {
                        List<TeamWithMembers> teams = new ArrayList<>();
                        for (final TeamItem item : input) {
                            if (!item.matches(query)) {
                                continue;
                            }
                            teams.add(ModelFactory.teamFromItem(item));
                            if (teams.size() >= limit) {
                                break;
                            }
                        }
                        return teams;
                    }
                }
        );
    }

    /**
     * Filters sessions from addrBookRepo.mergeContacts(true) using the same limit rule as queryUsers.
     */
    private LiveData<List<Session>> queryPaInfos(final TextQuery query, final int limit) {
        return Transformations.map(this.addrBookRepo.mergeContacts(true),
                new Function<List<Session>, List<Session>>() {
                    @Override
                    public List<Session> apply(List<Session> input) {
                        return filterPaInfos(input);
                    }

                    public List<Session> filterPaInfos(List<Session> input) {
                        final List<Session> infos = new ArrayList<>();
                        for (final Session session : input) {
                            if (!session.matches(query)) {
                                continue;
                            }
                            infos.add(session);
                            if (infos.size() >= limit) {
                                break;
                            }
                        }
                        return infos;
                    }
                }
        );
    }

    /**
     * A search stage. getTypes gives the type codes the stage fills, which are used both for the
     * initial query and for tagging each step.
     */
    private abstract static class SearchType {
        /**
         * Unions the codes of all stages, dropping repeats and keeping first-seen order, so
         * [Int(2), Bool(null)] gives [2, 3].
         */
        static int[] mergeTypes(SearchType[] values) {
            List<Integer> mergedTypes = new ArrayList<>();
            for (SearchType value : values) {
                for (int type : value.getTypes()) {
                    if (!mergedTypes.contains(type)) {
                        mergedTypes.add(type);
                    }
                }
            }

            final int[] types = new int[mergedTypes.size()];
            for (int i = 0; i < mergedTypes.size(); i++) {
                types[i] = mergedTypes.get(i);
            }
            return types;
        }

        abstract int[] getTypes();
    }

    /**
     * A stage run by searchByStep for one code; getTypes returns that code alone.
     */
    private static final class IntSearchType extends SearchType {
        final int type;

        private IntSearchType(int type) {
            super();
            this.type = type;
        }

        @Override
        int[] getTypes() {
            return new int[]{this.type};
        }

        int getType() {
            return type;
        }
    }

    /**
     * A stage run by searchBool; flag is null for the combined contacts-and-teams case.
     */
    private static final class BoolSearchType extends SearchType {
        final Boolean flag;

        private BoolSearchType(Integer value) {
            super();

            // A null value keeps flag null. Otherwise flag is true only for 2, so 3 or any other
            // number gives false.
            Boolean v = null;
            if (value != null) {
                v = value == 2;
            }
            this.flag = v;
        }

        @Override
        int[] getTypes() {
            int[] types;
            if (this.flag != null) {
                // true maps to code 2 and false to code 3, mirroring the constructor, while null
                // covers both.
                types = new int[] {flag ? 2 : 3};
            } else {
                types = new int[] {2, 3};
            }
            return types;
        }

        Boolean getFlag() {
            return flag;
        }
    }
}
