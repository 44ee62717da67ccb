/*
 * Builds the search and contact view models from database entities, SDK objects and recommendation
 * records, each time by wrapping its inputs in one of the SearchItems implementations. Every list
 * method except teamItems hands CollectionUtil.transform a primary list, one to three secondary
 * lists, a key function for each list that returns an account, session or team id string, and a
 * combiner that wraps the related elements. The single-item methods such as memberItem and
 * teamItem call the same constructors for one element, and some of them are reused inside the
 * combiners. The class holds no state, so its methods can be called in any order.
 */
package com.netease.bima.core.model;

import android.arch.core.util.Function;

import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.BuddyFollow;
import com.netease.bima.core.db.entity.OtherFollow;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.FunctionIIIIO;
import im.yixin.aacex.FunctionIIIO;
import im.yixin.aacex.FunctionIIO;

import java.util.List;

public class ModelFactory {

    /**
     * Wraps one user record as a NamedItem, typed only as BaseEntry, without any relation data.
     */
    public static BaseEntry userItem(UserInfo userInfo) {
        return new SearchItems.NamedItem(userInfo);
    }

    /**
     * Single-user form that also carries relationGroup. userGroupItems uses the two-argument
     * ContactAliasItem constructor, so items built from a list get no group.
     */
    public static ContactEntry userGroupItem(UserInfo userInfo, RelationConfig relationEntity, String relationGroup) {
        return new SearchItems.ContactAliasItem(userInfo, relationEntity, relationGroup);
    }

    /**
     * Users are keyed by getNimAccid and relation configs by getFAccid, so both key functions
     * return an account id. That shared id is what transform relates the two lists by. For
     * example, user "u1" and a config whose FAccid is "u1" both yield the key "u1".
     */
    public static List<ContactEntry> userGroupItems(
            List<UserInfo> entities, List<RelationConfig> relations) {
        return CollectionUtil.transform(entities, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo userInfo) {
                return userInfo.getNimAccid();
            }
        }, relations, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, new FunctionIIO<UserInfo, RelationConfig, ContactEntry>() {
            @Override
            public ContactEntry apply(UserInfo userInfo, RelationConfig relationEntity) {
                return new SearchItems.ContactAliasItem(userInfo, relationEntity);
            }
        });

    }

    /**
     * Buddies and relation configs are both keyed by getFAccid. When ignoreBlocked is set, a buddy
     * whose relation has isBitOneSet true makes the combiner return null instead of a ContactPair.
     * A null relation never does, so the flag removes nothing for buddies that have no config.
     */
    public static List<ContactPair> friendItems(
            List<Buddy> buddies, List<RelationConfig> relationEntities, final boolean ignoreBlocked) {

        return CollectionUtil.transform(buddies, new Function<Buddy, String>() {
            @Override
            public String apply(Buddy buddy) {
                return buddy.getFAccid();
            }
        }, relationEntities, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationConfig) {
                return relationConfig.getFAccid();
            }
        }, new FunctionIIO<Buddy, RelationConfig, ContactPair>() {
            @Override
            public ContactPair apply(Buddy buddy, RelationConfig relationEntity) {
                // The null check runs first so that isBitOneSet is never called on a missing
                // relation; such a relation is passed on to ContactPair as it is.
                if (ignoreBlocked && relationEntity != null && relationEntity.isBitOneSet()) {
                    return null;
                }
                return new ContactPair(relationEntity, buddy);
            }
        });
    }

    /**
     * The ContactPair constructor takes the relation first and the buddy second, the reverse of
     * this method's parameter order.
     */
    public static ContactPair friendItem(Buddy buddy, RelationConfig relationEntity) {
        return new ContactPair(relationEntity, buddy);
    }

    /**
     * showContacts only decides which list goes to transform as its primary list: contacts when
     * true, accounts when false. Both branches use the same key functions and end in memberItem,
     * so the item type does not change; only the driving list does.
     */
    public static List<ContactItem> memberItems(boolean showContacts, List<ContactPair> contacts, List<UserInfo> accounts) {
        // Contacts are keyed by getBuddyAccid and accounts by getNimAccid.
        return showContacts ? CollectionUtil.transform(contacts, new Function<ContactPair, String>() {
            @Override
            public String apply(ContactPair contactPair) {
                return contactPair.getBuddyAccid();
            }
        }, accounts, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo info) {
                return info.getNimAccid();
            }
        }, new FunctionIIO<ContactPair, UserInfo, ContactItem>() {
            @Override
            public ContactItem apply(ContactPair contactPair, UserInfo info) {
                // The combiner's arguments arrive contact-first in this branch, so they are
                // swapped back to give memberItem the user first.
                return memberItem(info, contactPair);
            }
        }) : CollectionUtil.transform(accounts, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo info) {
                return info.getNimAccid();
            }
        }, contacts, new Function<ContactPair, String>() {
            @Override
            public String apply(ContactPair contactPair) {
                return contactPair.getBuddyAccid();
            }
        }, new FunctionIIO<UserInfo, ContactPair, ContactItem>() {
            @Override
            public ContactItem apply(UserInfo info, ContactPair contactPair) {
                return memberItem(info, contactPair);
            }
        });
    }

    /**
     * User-only form of BasicContactItem, with no relation or pair attached.
     */
    public static ContactItem userMember(UserInfo userInfo) {
        return new SearchItems.BasicContactItem(userInfo);
    }

    /**
     * Builds BasicContactItem from a user plus its relation config, using the constructor overload
     * that takes RelationConfig.
     */
    public static ContactItem memberItemOf(UserInfo userInfo, RelationConfig relationEntity) {
        return new SearchItems.BasicContactItem(userInfo, relationEntity);
    }

    /**
     * The ContactPair overload of BasicContactItem; memberItems builds every element through this
     * method.
     */
    public static ContactItem memberItem(UserInfo userInfo, ContactPair pair) {
        return new SearchItems.BasicContactItem(userInfo, pair);
    }

    /**
     * Here the relation configs are the primary list and users the secondary one, keyed by
     * getFAccid and getNimAccid. The combiner then reverses the order into ContactRecordItem(user,
     * group).
     */
    public static List<ContactRecord> groupItems(List<RelationConfig> groups, List<UserInfo> accounts) {
        return CollectionUtil.transform(groups, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, accounts, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo info) {
                return info.getNimAccid();
            }
        }, new FunctionIIO<RelationConfig, UserInfo, ContactRecord>() {
            @Override
            public ContactRecord apply(RelationConfig group, UserInfo userInfo) {
                return new SearchItems.ContactRecordItem(userInfo, group);
            }
        });
    }

    /**
     * Uses the single-list overload of transform: each Team is mapped through teamItem, with no
     * key matching.
     */
    public static List<TeamItem> teamItems(List<Team> teams) {
        return CollectionUtil.transform(teams, new Function<Team, TeamItem>() {
            @Override
            public TeamItem apply(Team team) {
                return teamItem(team);
            }
        });
    }

    public static TeamItem teamItem(Team team) {
        return new SearchItems.BasicTeamItem(team);
    }

    /**
     * Team members are keyed by getAccount and contact items by getId. A member can only be
     * related to its contact when the ContactItem id is that same account string.
     */
    public static List<MemberItem> memberEntries(List<TeamMember> members, List<ContactItem> contacts) {
        return CollectionUtil.transform(members, new Function<TeamMember, String>() {
            @Override
            public String apply(TeamMember teamMember) {
                return teamMember.getAccount();
            }
        }, contacts, new Function<ContactItem, String>() {
            @Override
            public String apply(ContactItem contactItem) {
                return contactItem.getId();
            }
        }, new FunctionIIO<TeamMember, ContactItem, MemberItem>() {
            @Override
            public MemberItem apply(TeamMember teamMember, ContactItem contactItem) {
                return teamMemberItem(teamMember, contactItem);
            }
        });
    }

    /**
     * Wraps a team member together with its related contact item as a TeamMemberItem.
     */
    public static MemberItem teamMemberItem(TeamMember teamMember, ContactItem contactItem) {
        return new SearchItems.TeamMemberItem(teamMember, contactItem);
    }

    /**
     * Builds a TeamMembersItem from a team and an explicit member list.
     */
    public static TeamWithMembers teamWithMembers(Team team, List<MemberItem> members) {
        return new SearchItems.TeamMembersItem(team, members);
    }

    /**
     * Builds a TeamMembersItem from an existing TeamItem alone, with no member list passed.
     */
    public static TeamWithMembers teamFromItem(TeamItem item) {
        return new SearchItems.TeamMembersItem(item);
    }

    /**
     * Three-list form: follows, users and relations are keyed by getFAccid, getNimAccid and
     * getFAccid, so all three keys are account ids. Each group becomes a ContactSubItem that takes
     * the follow as its third argument.
     */
    public static List<ItemBase> sessionItems(
            List<OtherFollow> otherFollows, List<UserInfo> userInfos, List<RelationConfig> relations) {
        return CollectionUtil.transform(otherFollows, new Function<OtherFollow, String>() {
            @Override
            public String apply(OtherFollow follow) {
                return follow.getFAccid();
            }
        }, userInfos, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo userInfo) {
                return userInfo.getNimAccid();
            }
        }, relations, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, new FunctionIIIO<OtherFollow, UserInfo, RelationConfig, ItemBase>() {
            @Override
            public ItemBase apply(OtherFollow otherFollow, UserInfo userInfo, RelationConfig relationEntity) {
                return new SearchItems.ContactSubItem(userInfo, relationEntity, otherFollow);
            }
        });
    }

    /**
     * Same shape as sessionItems but without the follow list. Every ContactSubItem receives null
     * as its follow.
     */
    public static List<ItemBase> sessionItemsFromContacts(List<UserInfo> userInfos, List<RelationConfig> relations) {
        return CollectionUtil.transform(userInfos, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo userInfo) {
                return userInfo.getNimAccid();
            }
        }, relations, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, new FunctionIIO<UserInfo, RelationConfig, ItemBase>() {
            @Override
            public ItemBase apply(UserInfo userInfo, RelationConfig relationEntity) {
                return new SearchItems.ContactSubItem(userInfo, relationEntity, null);
            }
        });
    }


    /**
     * Buddy follows, users and relations, all keyed by account id, feed the ContactFlagItem
     * constructor that takes a BuddyFollow.
     */
    public static List<TeamSessionItem> teamSessions(List<BuddyFollow> buddyFollows, List<UserInfo> userInfos, List<RelationConfig> relations) {
        return CollectionUtil.transform(buddyFollows, new Function<BuddyFollow, String>() {
            @Override
            public String apply(BuddyFollow buddyFollow) {
                return buddyFollow.getFAccid();
            }
        }, userInfos, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo userInfo) {
                return userInfo.getNimAccid();
            }
        }, relations, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, new FunctionIIIO<BuddyFollow, UserInfo, RelationConfig, TeamSessionItem>() {
            @Override
            public TeamSessionItem apply(BuddyFollow buddyFollow, UserInfo userInfo, RelationConfig relationEntity) {
                return new SearchItems.ContactFlagItem(userInfo, relationEntity, buddyFollow);
            }
        });
    }

    /**
     * Uses the ContactFlagItem constructor that takes a boolean, which is true when the user's
     * NimAccid is in existed. For example, with existed = ["a", "b"], user "b" gets true and user
     * "c" gets false. existed must not be null. Each call to contains scans the list, so the cost
     * grows with the size of both lists.
     */
    public static List<TeamSessionItem> contactSessions(List<UserInfo> userInfos, List<RelationConfig> relations, final List<String> existed) {
        return CollectionUtil.transform(userInfos, new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo userInfo) {
                return userInfo.getNimAccid();
            }
        }, relations, new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relationEntity) {
                return relationEntity.getFAccid();
            }
        }, new FunctionIIO<UserInfo, RelationConfig, TeamSessionItem>() {
            @Override
            public TeamSessionItem apply(UserInfo userInfo, RelationConfig relationEntity) {
                return new SearchItems.ContactFlagItem(userInfo, relationEntity, existed.contains(userInfo.getNimAccid()));
            }
        });
    }

    /**
     * Address-book rows are keyed by getAccid and contact entries by getId; each pair becomes an
     * AddrBookSession.
     */
    public static List<Session> messageItems(List<AddrBook> books, List<ContactEntry> entries) {
        return CollectionUtil.transform(books, new Function<AddrBook, String>() {
            @Override
            public String apply(AddrBook book) {
                return book.getAccid();
            }
        }, entries, new Function<ContactEntry, String>() {
            @Override
            public String apply(ContactEntry contactEntry) {
                return contactEntry.getId();
            }
        }, new FunctionIIO<AddrBook, ContactEntry, Session>() {
            @Override
            public Session apply(AddrBook book, ContactEntry contactEntry) {
                return new SearchItems.AddrBookSession(book, contactEntry);
            }
        });
    }

    /**
     * Same shape as messageItems, but the second list holds ContactItem, which selects the
     * AddrBookSession constructor for that type.
     */
    public static List<Session> messageItemsWithMembers(List<AddrBook> books, List<ContactItem> items) {
        return CollectionUtil.transform(books, new Function<AddrBook, String>() {
            @Override
            public String apply(AddrBook book) {
                return book.getAccid();
            }
        }, items, new Function<ContactItem, String>() {
            @Override
            public String apply(ContactItem contactItem) {
                return contactItem.getId();
            }
        }, new FunctionIIO<AddrBook, ContactItem, Session>() {
            @Override
            public Session apply(AddrBook book, ContactItem contactItem) {
                return new SearchItems.AddrBookSession(book, contactItem);
            }
        });
    }

    /**
     * Four-list form: recent contacts are keyed by getContactId, entries by getId, team items by
     * getTeamId and team infos by getAccid. One contact id is therefore compared against both
     * account-keyed and team-keyed lists, and RecentItem receives whichever related elements
     * transform supplies.
     */
    public static List<SearchItem> recentItems(
            List<RecentContact> contacts, List<ContactEntry> entries, List<TeamItem> items, List<TeamInfo> infos) {
        return CollectionUtil.transform(contacts, new Function<RecentContact, String>() {
            @Override
            public String apply(RecentContact recentContact) {
                return recentContact.getContactId();
            }
        }, entries, new Function<ContactEntry, String>() {
            @Override
            public String apply(ContactEntry contactEntry) {
                return contactEntry.getId();
            }
        }, items, new Function<TeamItem, String>() {
            @Override
            public String apply(TeamItem teamItem) {
                return teamItem.getTeamId();
            }
        }, infos, new Function<TeamInfo, String>() {
            @Override
            public String apply(TeamInfo teamInfo) {
                return teamInfo.getAccid();
            }
        }, new FunctionIIIIO<RecentContact, ContactEntry, TeamItem, TeamInfo, SearchItem>() {
            @Override
            public SearchItem apply(RecentContact recentContact, ContactEntry contactEntry, TeamItem teamItem, TeamInfo teamInfo) {
                return new SearchItems.RecentItem(recentContact, contactEntry, teamItem, teamInfo);
            }
        });
    }

    /**
     * Mirrors recentItems, but message index records are keyed by getSessionId and each group
     * becomes a MessageItem result.
     */
    public static List<SearchResult> searchItems(
            List<MsgIndexRecord> records, List<ContactEntry> entries, List<TeamItem> items, List<TeamInfo> teamInfos) {
        return CollectionUtil.transform(records, new Function<MsgIndexRecord, String>() {
            @Override
            public String apply(MsgIndexRecord record) {
                return record.getSessionId();
            }
        }, entries, new Function<ContactEntry, String>() {
            @Override
            public String apply(ContactEntry contactEntry) {
                return contactEntry.getId();
            }
        }, items, new Function<TeamItem, String>() {
            @Override
            public String apply(TeamItem item) {
                return item.getTeamId();
            }
        }, teamInfos, new Function<TeamInfo, String>() {
            @Override
            public String apply(TeamInfo teamInfo) {
                return teamInfo.getAccid();
            }
        }, new FunctionIIIIO<MsgIndexRecord, ContactEntry, TeamItem, TeamInfo, SearchResult>() {
            @Override
            public SearchResult apply(MsgIndexRecord record, ContactEntry contactEntry, TeamItem teamItem, TeamInfo teamInfo) {
                return new SearchItems.MessageItem(record, contactEntry, teamItem, teamInfo);
            }
        });
    }

    /**
     * Recommendations are keyed by getAccid and contacts by getId; each recommendation becomes a
     * ProtoItem paired with its contact.
     */
    public static List<ProtoContactItem> protoItems(final List<RecommendEntity> protoItems, final List<ContactItem> contacts) {
        return CollectionUtil.transform(protoItems, new Function<RecommendEntity, String>() {
            @Override
            public String apply(RecommendEntity entity) {
                return entity.getAccid();
            }
        }, contacts, new Function<ContactItem, String>() {
            @Override
            public String apply(ContactItem contactItem) {
                return contactItem.getId();
            }
        }, new FunctionIIO<RecommendEntity, ContactItem, ProtoContactItem>() {
            @Override
            public ProtoContactItem apply(RecommendEntity recommendEntity, ContactItem contactItem) {
                return new SearchItems.ProtoItem(recommendEntity, contactItem);
            }
        });
    }
}
