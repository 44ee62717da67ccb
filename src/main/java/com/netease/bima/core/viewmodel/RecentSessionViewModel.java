/*
 * Builds the recent-session list. Recent contacts are loaded and cut to the requested count, their
 * ids are split by session type, and each group is resolved through the buddy repository, the team
 * manager or the contact repository. RecentContactMerger.buildLiveData receives the merger that
 * does this. The id lists live in fields of that merger, written while mapping getRecents and read
 * by getEntries, getTeamItems and getTeams, so those getters return null until the mapping has
 * run.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.login.RecentContactsQuery;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactMerger;
import com.netease.bima.core.model.SearchItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.session.ContactRepository;
import com.netease.bima.core.session.TeamManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.aacex.CollectionUtil;

import java.util.List;

public class RecentSessionViewModel extends UserInfoViewModel {
    private final TeamManager teamManager;
    private final ContactRepository contactRepo;

    public RecentSessionViewModel(Application application) {
        super(application);
        this.teamManager = getRepositoryProvider().getTeamManager();
        this.contactRepo = getRepositoryProvider().getContactRepository();
    }

    /**
     * needed limits how many recent contacts are passed on. Each call builds a fresh merger with
     * its own id fields.
     */
    public final LiveData<List<SearchItem>> loadRecentSessions(final int needed) {
        return ContactMerger.RecentContactMerger.buildLiveData(new ContactMerger.RecentContactMerger() {
            private List<String> p2pIds;
            private List<String> teamIds;
            private List<String> paIds;

            @Override
            protected LiveData<List<RecentContact>> getRecents() {
                return Transformations.map(loadRecentContacts(needed), new Function<List<RecentContact>, List<RecentContact>>() {
                    @Override
                    public List<RecentContact> apply(final List<RecentContact> input) {
                        return toRecentContacts(input);
                    }

                    // The contacts pass through unchanged; the mapping only replaces the three id
                    // lists on each emission.
                    public List<RecentContact> toRecentContacts(final List<RecentContact> input) {
                        p2pIds = CollectionUtil.transform(input, new Function<RecentContact, String>() {
                            @Override
                            public String apply(RecentContact input) {
                                return p2pContactId(input);
                            }

                            public String p2pContactId(RecentContact input) {
                                // Non-P2P contacts map to null here, and the team and PA mappers
                                // below follow the same rule for their own types.
                                return input.getSessionType() == SessionTypeEnum.P2P ? input.getContactId() : null;
                            }
                        });

                        teamIds = CollectionUtil.transform(input, new Function<RecentContact, String>() {
                            @Override
                            public String apply(RecentContact input) {
                                return teamContactId(input);
                            }

                            public String teamContactId(RecentContact input) {
                                return input.getSessionType() == SessionTypeEnum.Team ? input.getContactId() : null;
                            }
                        });

                        paIds = CollectionUtil.transform(input, new Function<RecentContact, String>() {
                            @Override
                            public String apply(RecentContact input) {
                                return paContactId(input);
                            }

                            public String paContactId(RecentContact input) {
                                // Every PA contact id is kept here, unlike the message search in
                                // GlobalSearchViewModel, which keeps only the id matching
                                // PaInfoViewModel.getCurrentUid().
                                return input.getSessionType() == SessionTypeEnum.PA ? input.getContactId() : null;
                            }
                        });
                        return input;
                    }
                });
            }

            @Override
            protected LiveData<List<ContactEntry>> getEntries() {
                // A null or empty id list gives null instead of a source; getTeamItems and
                // getTeams use the same rule.
                if (p2pIds == null || p2pIds.isEmpty()) {
                    return null;
                }
                return friendRepo.observeBuddyListByIds(p2pIds);
            }

            @Override
            protected LiveData<List<TeamItem>> getTeamItems() {
                if (teamIds == null || teamIds.isEmpty()) {
                    return null;
                }
                return teamManager.teamsByIds(teamIds);
            }

            @Override
            protected LiveData<List<TeamInfo>> getTeams() {
                if (paIds == null || paIds.isEmpty()) {
                    return null;
                }
                return contactRepo.getPaInfos(paIds);
            }
        });
    }

    private LiveData<List<RecentContact>> loadRecentContacts(final int needed) {
        // Maps each emission of queryRecentContacts2() to at most needed entries.
        return Transformations.map(new RecentContactsQuery().queryRecentContacts2(), new Function<List<RecentContact>, List<RecentContact>>() {
            @Override
            public List<RecentContact> apply(List<RecentContact> input) {
                return limitList(input);
            }

            public List<RecentContact> limitList(List<RecentContact> input) {
                // subList gives a view of the first needed entries, so with 12 contacts and needed
                // 5, items 0 to 4 remain. A null list passes through unchanged, and needed must
                // not be negative, since subList(0, -1) throws.
                if (input != null && input.size() > needed) {
                    input = input.subList(0, needed);
                }
                return input;
            }
        });
    }

}
