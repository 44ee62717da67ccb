/*
 * Groups package-private implementations of the model interfaces, each wrapping database entities,
 * NIM SDK objects or recommendation models. Most share one text-matching scheme. getText returns
 * the display name, matches asks the TextQuery whether it contains any candidate string, and
 * highlight returns the first candidate, in a fixed priority order, that yields an index result.
 * NamedItem holds the UserInfo profile and supplies nick and icon. The contact classes add a
 * RelationConfig alias that outranks the nick, and TeamMemberItem adds the team nick. Each class
 * picks its id from its own source order, so the same person can get different ids from different
 * wrappers.
 */
package com.netease.bima.core.model;

import android.text.TextUtils;

import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.BuddyFollow;
import com.netease.bima.core.db.entity.Follow;
import com.netease.bima.core.db.entity.OtherFollow;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.text.TextQuery;

import java.util.List;
import java.util.Objects;

class SearchItems {

    /**
     * Links one address-book row to either a ContactEntry or a ContactItem. Each constructor fills
     * one and leaves the other null, so at most one of them takes part in naming, matching and
     * highlighting.
     */
    static class AddrBookSession implements Session {

        private final AddrBook addrBook;

        private final ContactEntry entry;

        private final ContactItem contact;

        AddrBookSession(AddrBook addrBook, ContactEntry entry) {
            this.addrBook = addrBook;
            this.entry = entry;
            contact = null;
        }

        AddrBookSession(AddrBook addrBook, ContactItem contact) {
            this.addrBook = addrBook;
            entry = null;
            this.contact = contact;
        }

        /**
         * Active means the row already has a non-empty account id; addrBook must be non-null here,
         * unlike in the static helpers.
         */
        @Override
        public boolean isActive() {
            return !TextUtils.isEmpty(addrBook.getAccid());
        }

        @Override
        public AddrBook getAddrBook() {
            return addrBook;
        }

        @Override
        public ContactEntry getContact() {
            return entry;
        }

        @Override
        public ContactItem getContactItem() {
            return contact;
        }

        /**
         * An active row shows the linked entry's name, falling back to the contact item's name; an
         * inactive row shows the address-book name. For example, an active row with no entry uses
         * the contact item's name, while a row with an empty accid ignores both links.
         */
        @Override
        public String getText() {
            String result = null;
            if (isActive()) {
                result = entry != null ? entry.getName() : null;
                if (result == null) {
                    result = contact != null ? contact.getName() : null;
                }
            } else {
                result = nameOf(addrBook);
            }
            return result;
        }

        /**
         * The address-book name and mobile are checked first, then whichever link is set.
         */
        @Override
        public boolean matches(TextQuery query) {
            return matchesAddrBook(addrBook, query)
                    || (entry != null && entry.matches(query))
                    || (contact != null && contact.matches(query));
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            TextQuery.Result result = highlightAddrBook(addrBook, query);
            // Address-book hits win; the linked entry or contact item is asked only when neither
            // name nor mobile gives a result.
            if (result == null) {
                if (entry != null) result = entry.highlight(query);
                if (contact != null) result = contact.highlight(query);
            }
            return result;
        }

        private static String nameOf(AddrBook addrBook) {
            return addrBook != null ? addrBook.getName() : null;
        }

        /**
         * Either argument being null means no match.
         */
        private static boolean matchesAddrBook(AddrBook addrBook, TextQuery query) {
            return query != null && addrBook != null &&
                    (query.contains(addrBook.getName())
                            || query.contains(addrBook.getMobile()));
        }

        /**
         * Name is tried before mobile, so a query found in both highlights the name.
         */
        public static TextQuery.Result highlightAddrBook(AddrBook addrBook, TextQuery query) {
            TextQuery.Result result = null;
            if (query != null && addrBook != null) {
                result = query.indexOfResult(addrBook.getName());
                if (result == null) {
                    result = query.indexOfResult(addrBook.getMobile());
                }
            }
            return result;
        }
    }

    /**
     * Common base for recent-session and message search rows. It only carries the contact entry,
     * team item and team info. Its own getText, matches and highlight give null, false and null,
     * so it never matches a query by itself.
     */
    static class BaseItem implements SessionItem {

        private final ContactEntry entry;

        private final TeamItem team;

        private final TeamInfo teamInfo;

        BaseItem(ContactEntry entry, TeamItem team, TeamInfo teamInfo) {
            this.entry = entry;
            this.team = team;
            this.teamInfo = teamInfo;
        }

        @Override
        public ContactEntry getContactEntry() {
            return entry;
        }

        @Override
        public TeamItem getTeamItem() {
            return team;
        }

        @Override
        public TeamInfo getTeamInfo() {
            return teamInfo;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public boolean matches(TextQuery query) {
            return false;
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            return null;
        }
    }

    static class RecentItem extends BaseItem implements SearchItem {

        /**
         * The recent-session record this row stands for.
         */
        private final RecentContact recent;

        RecentItem(RecentContact recent, ContactEntry entry, TeamItem team, TeamInfo teamInfo) {
            super(entry, team, teamInfo);
            this.recent = recent;
        }
    }

    static class MessageItem extends BaseItem implements SearchResult {

        /**
         * The indexed message this search result refers to, returned by getRecord.
         */
        private final MsgIndexRecord record;

        MessageItem(MsgIndexRecord record, ContactEntry entry, TeamItem team, TeamInfo teamInfo) {
            super(entry, team, teamInfo);
            this.record = record;
        }

        @Override
        public MsgIndexRecord getRecord() {
            return record;
        }
    }

    /**
     * Adapts an SDK Team; every accessor tolerates a null team, giving null text fields and 0
     * members. The copy constructor keeps only the other item's Team.
     */
    static class BasicTeamItem implements com.netease.bima.core.model.TeamItem {

        final Team team;

        BasicTeamItem(Team team) {
            this.team = team;
        }

        BasicTeamItem(com.netease.bima.core.model.TeamItem another) {
            team = another.getTeam();
        }

        @Override
        public Team getTeam() {
            return team;
        }

        @Override
        public String getTeamId() {
            return team != null ? team.getId() : null;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public String getIcon() {
            return team != null ? team.getIcon() : null;
        }

        @Override
        public int getMemberCount() {
            return team != null ? team.getMemberCount() : 0;
        }

        /**
         * getText is null even when a name exists; matching and highlighting use name() directly.
         */
        @Override
        public String getText() {
            return null;
        }

        @Override
        public boolean matches(TextQuery query) {
            return query != null && query.contains(name());
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            return query != null ? query.indexOfResult(name()) : null;
        }

        /**
         * Single source of the team name for getName, matches and highlight; overriding it changes
         * all three at once.
         */
        protected String name() {
            return team != null ? team.getName() : null;
        }
    }

    static class TeamMembersItem extends BasicTeamItem implements com.netease.bima.core.model.TeamWithMembers {

        /**
         * Null when built from another TeamItem, so callers of getMembers must handle null.
         */
        private final List<MemberItem> members;

        TeamMembersItem(Team team, List<MemberItem> members) {
            super(team);
            this.members = members;
        }

        TeamMembersItem(com.netease.bima.core.model.TeamItem another) {
            super(another);
            this.members = null;
        }

        @Override
        public List<MemberItem> getMembers() {
            return members;
        }
    }

    /**
     * Joins a recommendation with an optional contact item, copying its profile, relation and
     * buddy at construction; a null item leaves all three null. The id comes from the
     * recommendation, not from the profile.
     */
    static class ProtoItem extends BasicContactItem implements ProtoContactItem {

        final RecommendEntity entity;

        ProtoItem(RecommendEntity entity, ContactItem item) {
            super(item != null ? item.getProfile() : null,
                    item != null ? item.getRelation() : null,
                    item != null ? item.getBuddy() : null);
            this.entity = entity;
        }

        @Override
        public RecommendEntity getRecommendation() {
            return entity;
        }

        @Override
        public String getId() {
            return entity != null ? entity.getAccid() : null;
        }

        /**
         * Equality and hash depend only on the recommendation. Two items with the same
         * recommendation but different contact data are equal, and any ProtoContactItem with an
         * equal recommendation compares equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof ProtoContactItem)) return false;

            ProtoContactItem that = (ProtoContactItem) object;
            return (Objects.equals(this.entity, that.getRecommendation()));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(entity);
        }
    }

    /**
     * Contact built from a profile plus an optional relation and buddy; every constructor ends in
     * the three-argument one, with missing parts null.
     */
    static class BasicContactItem extends NamedItem implements ContactItem {

        final RelationConfig relation;

        final Buddy buddy;

        BasicContactItem(UserInfo userInfo) {
            this(userInfo, null, null);
        }

        BasicContactItem(UserInfo userInfo, ContactPair pair) {
            this (userInfo, pair != null ? pair.relation : null, pair != null ? pair.buddy : null);
        }

        BasicContactItem(UserInfo userInfo, RelationConfig relation) {
            this(userInfo, relation, null);
        }

        BasicContactItem(UserInfo userInfo, RelationConfig relation, Buddy buddy) {
            super(userInfo);
            this.relation = relation;
            this.buddy = buddy;
        }

        /**
         * Visible only when a buddy row exists and is not blocked; a profile-only item is hidden.
         */
        @Override
        public boolean isVisible() {
            return buddy != null && buddy.isNotBlocked();
        }

        @Override
        public RelationConfig getRelation() {
            return relation;
        }

        @Override
        public Buddy getBuddy() {
            return buddy;
        }

        /**
         * Id priority is profile, then buddy, then relation. For example, an item with no profile
         * but with a buddy and a relation takes the buddy's account id. The id is null when all
         * three are missing.
         */
        @Override
        public String getId() {
            String id = null;
            if (userInfo != null) {
                id = userInfo.getNimAccid();
            } else if (buddy != null) {
                id = buddy.getFAccid();
            } else if (relation != null) {
                id = relation.getFAccid();
            }
            return id;
        }

        /**
         * Alias wins over nick; an empty alias falls through, and an empty nick becomes null, so
         * callers never get an empty string.
         */
        @Override
        public String getName() {
            String name = alias();
            if (TextUtils.isEmpty(name)) {
                name = nick();
                if (TextUtils.isEmpty(name)) {
                    name = null;
                }
            }
            return name;
        }

        /**
         * Combines both names as nick(alias): nick N with alias A gives N(A), an alias alone gives
         * (A), and neither gives an empty string.
         */
        @Override
        public String getKey() {
            String nick = nick();
            String alias = alias();
            StringBuilder name = new StringBuilder();
            if (!TextUtils.isEmpty(nick)) {
                name.append(nick);
            }
            if (!TextUtils.isEmpty(alias)) {
                name.append("(");
                name.append(alias);
                name.append(")");
            }
            return name.toString();
        }

        @Override
        public String getText() {
            return getName();
        }

        /**
         * Matching and highlighting check the alias before the nick, so an alias hit is the one
         * highlighted.
         */
        @Override
        public boolean matches(TextQuery query) {
            return query != null && (query.contains(alias()) || query.contains(nick()));
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            TextQuery.Result result = null;
            if (query != null) {
                result = query.indexOfResult(alias());
                if (result == null) {
                    result = query.indexOfResult(nick());
                }
            }
            return result;
        }

        /**
         * Null without a relation record; used by getName, getKey, matches and highlight.
         */
        final String alias() {
            return relation != null ? relation.getAlias() : null;
        }
    }

    /**
     * A ContactAliasItem marked as a ContactRecord, built without a fallback id.
     */
    static class ContactRecordItem extends ContactAliasItem implements ContactRecord {
        ContactRecordItem(UserInfo userInfo, RelationConfig relation) {
            super(userInfo, relation);
        }
    }

    /**
     * A FollowItem marked as ItemBase; the OtherFollow is stored as its Follow and supplies the
     * id.
     */
    static class ContactSubItem extends FollowItem implements com.netease.bima.core.model.ItemBase {

        ContactSubItem(UserInfo userInfo, RelationConfig relation, OtherFollow follow) {
            super(userInfo, relation, follow);
        }
    }

    /**
     * Contact described by a profile and a relation, with an optional fallback id. Naming and
     * matching follow the same alias-then-nick order as BasicContactItem.
     */
    static class ContactAliasItem extends NamedItem implements ContactEntry {

        final RelationConfig relation;

        final String fallbackId;

        ContactAliasItem(UserInfo userInfo, RelationConfig relation) {
            this(userInfo, relation, null);
        }

        ContactAliasItem(UserInfo userInfo, RelationConfig relation, String anotherId) {
            super(userInfo);
            this.relation = relation;
            this.fallbackId = anotherId;
        }

        @Override
        public RelationConfig getRelation() {
            return relation;
        }

        /**
         * Id priority is relation, then profile, then fallbackId, so fallbackId is used only when
         * both others are null. For example, a relation-only item takes the relation's account id.
         */
        @Override
        public String getId() {
            String id = null;
            if (relation != null) {
                id = relation.getFAccid();
            } else if (userInfo != null) {
                id = userInfo.getNimAccid();
            } else {
                id = fallbackId;
            }
            return id;
        }

        @Override
        public String getName() {
            String name = alias();
            if (TextUtils.isEmpty(name)) {
                name = nick();
                if (TextUtils.isEmpty(name)) {
                    name = null;
                }
            }
            return name;
        }

        @Override
        public String getText() {
            return getName();
        }

        @Override
        public boolean matches(TextQuery query) {
            return query != null && (query.contains(alias()) || query.contains(nick()));
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            TextQuery.Result result = null;
            if (query != null) {
                result = query.indexOfResult(alias());
                if (result == null) {
                    result = query.indexOfResult(nick());
                }
            }
            return result;
        }

        final String alias() {
            return relation != null ? relation.getAlias() : null;
        }
    }

    /**
     * Contact built around a follow record; the relation supplies an alias and the profile
     * supplies the nick.
     */
    static class FollowItem extends NamedItem implements com.netease.bima.core.model.ContactBase {

        final RelationConfig relation;

        final Follow follow;

        FollowItem(UserInfo userInfo, RelationConfig relation, Follow follow) {
            super(userInfo);
            this.relation = relation;
            this.follow = follow;
        }

        /**
         * The follow record's account id wins over the profile's. With neither, the id is null;
         * the relation is never consulted.
         */
        @Override
        public String getId() {
            String id = null;
            if (follow != null) {
                id = follow.getFAccid();
            } else if (userInfo != null) {
                id = userInfo.getNimAccid();
            }
            return id;
        }

        /**
         * Same alias-then-nick rule as the other contact items; empty names become null.
         */
        @Override
        public String getName() {
            String name = alias();
            if (TextUtils.isEmpty(name)) {
                name = nick();
                if (TextUtils.isEmpty(name)) {
                    name = null;
                }
            }
            return name;
        }

        @Override
        public String getText() {
            return getName();
        }

        @Override
        public boolean matches(TextQuery query) {
            return query != null && (query.contains(alias()) || query.contains(nick()));
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            TextQuery.Result result = null;
            if (query != null) {
                result = query.indexOfResult(alias());
                if (result == null) {
                    result = query.indexOfResult(nick());
                }
            }
            return result;
        }

        final String alias() {
            return relation != null ? relation.getAlias() : null;
        }
    }

    /**
     * Follow-based contact that also carries a selected flag as a team session item.
     */
    static class ContactFlagItem extends FollowItem implements TeamSessionItem {

        private final boolean selected;

        ContactFlagItem(UserInfo userInfo, RelationConfig relation, BuddyFollow follow) {
            super(userInfo, relation, follow);
            // Selected when the follow's flag equals 3; follow must be non-null, since it is read
            // right after being passed to super.
            selected = follow.getFlag() == 3;
        }

        ContactFlagItem(UserInfo userInfo, RelationConfig relation, boolean selected) {
            // No follow record here, so getId falls back to the profile's account id.
            super(userInfo, relation, null);
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Team member joined with contact data copied from the given item at construction; a null item
     * leaves profile, relation and buddy null. Its id and team id come from the SDK member, not
     * from the profile.
     */
    static class TeamMemberItem extends BasicContactItem implements MemberItem {

        final TeamMember member;

        TeamMemberItem(TeamMember member, ContactItem item) {
            super(item != null ? item.getProfile() : null,
                    item != null ? item.getRelation() : null,
                    item != null ? item.getBuddy() : null);
            this.member = member;
        }

        @Override
        public TeamMember getTeamMember() {
            return member;
        }

        @Override
        public String getTeamId() {
            return member != null ? member.getTid() : null;
        }

        @Override
        public String[] getNames() {
            return names();
        }

        @Override
        public String getId() {
            return member != null ? member.getAccount() : null;
        }

        /**
         * Returns the first non-empty name in names() order; for example, an empty team nick and
         * alias A gives A. Null when all three are empty.
         */
        @Override
        public String getName() {
            String name = null;
            for (String n : names()) {
                if (!TextUtils.isEmpty(n)) {
                    name = n;
                    break;
                }
            }
            return name;
        }

        @Override
        public String getText() {
            return getName();
        }

        /**
         * Matching and highlighting use the order alias, team nick, nick, while names() puts the
         * team nick first.
         */
        @Override
        public boolean matches(TextQuery query) {
            return query != null && (query.contains(alias())
                    || query.contains(teamNick()) || query.contains(nick()));
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            TextQuery.Result result = null;
            if (query != null) {
                result = query.indexOfResult(alias());
                if (result == null) {
                    result = query.indexOfResult(teamNick());
                    if (result == null) {
                        result = query.indexOfResult(nick());
                    }
                }
            }
            return result;
        }

        /**
         * Null without a member.
         */
        final String teamNick() {
            return member != null ? member.getTeamNick() : null;
        }

        /**
         * This order sets getName's priority and the getNames contents. A new array is built on
         * every call.
         */
        final String[] names() {
            return new String[] {teamNick(), alias(), nick()};
        }
    }

    /**
     * Base for person items wrapping a nullable profile. With no profile, id and name are null,
     * gender is -1 and signature is an empty string.
     */
    static class NamedItem implements BaseEntry {

        final UserInfo userInfo;

        NamedItem(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public UserInfo getProfile() {
            return userInfo;
        }

        @Override
        public String getId() {
            return userInfo != null ? userInfo.getNimAccid() : null;
        }

        @Override
        public String getName() {
            return nick();
        }

        @Override
        public String getAvatar() {
            return icon();
        }

        @Override
        public int getGender() {
            return userInfo != null ? userInfo.getGenderInt() : -1;
        }

        @Override
        public String getSignature() {
            return userInfo != null ? userInfo.getIntro() : "";
        }

        @Override
        public String getText() {
            return getName();
        }

        @Override
        public boolean matches(TextQuery query) {
            return query != null && query.contains(nick());
        }

        @Override
        public TextQuery.Result highlight(TextQuery query) {
            return query != null ? query.indexOfResult(nick()) : null;
        }

        /**
         * Final helpers, so subclasses read the nick and icon the same way; both are null without
         * a profile.
         */
        final String nick() {
            return userInfo != null ? userInfo.getNick() : null;
        }

        final String icon() {
            return userInfo != null ? userInfo.getIcon() : null;
        }
    }
}
