/*
 * Describes a pick request as a Serializable value that travels in an Intent. The base class
 * carries a PickAction and a started flag. Subclasses add either an id with an optional
 * MemberRange and text, a member list with string extras, or a pair of strings. Static factories
 * build a request for each action. withAction copies a request under a new action, and the as...
 * helpers then mark only that copy as started. Lists and maps are copied on entry only when they
 * are not already Serializable, so Java serialization can write the whole object.
 */
package com.netease.bima.core.pick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickBiz implements Serializable {
    /**
     * Set only by markStarted. Every constructor leaves it false, so copies made by withAction
     * never inherit the source's flag.
     */
    private boolean started;
    /**
     * Final, so a request's action never changes; switching action always means a new object from
     * withAction.
     */
    public final PickAction action;

    public final PickAction getAction() {
        return action;
    }

    public PickBiz(PickAction action) {
        this.action = action;
    }

    /**
     * The base version keeps only the action, which is all a plain PickBiz holds. Every subclass
     * here overrides it to carry its own fields across.
     */
    public PickBiz withAction(PickAction action) {
        return new PickBiz(action);
    }

    /**
     * Mutates this instance and returns it, so the static helpers chain it onto the fresh copy
     * from withAction.
     */
    private PickBiz markStarted() {
        started = true;
        return this;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * The chained calls mutate the new PickIdRequest: maxMembers goes into MemberRange.start and
     * human into MemberRange.end, with no member list.
     */
    public static PickBiz startTeamTalk(int teamId, int maxMembers, int human) {
        return new PickIdRequest(PickAction.StartTeamTalk).withId(teamId)
                .withRange(new MemberRange(maxMembers, human));
    }

    public static PickBiz createNewTalk(int teamId, int maxMembers, int human) {
        return new PickIdRequest(PickAction.CreateNewTalk).withId(teamId)
                .withRange(new MemberRange(maxMembers, human));
    }

    /**
     * The member list and extras are copied only when they are not Serializable; otherwise the
     * caller's objects are kept, and later edits by the caller show through.
     */
    public static PickBiz createNewTalkForMembers(List<String> searchScopeMembers,
                                                  Map<String, String> extras) {
        return new PickMembersRequest(PickAction.CreateNewTalk, searchScopeMembers, extras);
    }

    /**
     * defaultMemberAccid is stored as the request's text; no range is set, so getRange returns
     * null.
     */
    public static PickBiz atTeamMember(int teamId, String defaultMemberAccid) {
        return new PickIdRequest(PickAction.AtTeamMember).withId(teamId)
                .withText(defaultMemberAccid);
    }

    /**
     * Type 1 gives a PickFriendPair, 2 a PickTeamPair and 3 a ForwardCardPair, all with action
     * Forward. Any other type returns null, so callers must check.
     */
    public static PickBiz forwardByType(int type, String first, String second) {
        switch (type) {
            case 1:
                return new PickFriendPair(PickAction.Forward, first, second);
            case 2:
                return new PickTeamPair(PickAction.Forward, first, second);
            case 3:
                return new ForwardCardPair(PickAction.Forward, first, second);
        }
        return null;
    }

    /**
     * Example: a PickTeamPair with action PickTeam returns as a new, started PickTeamPair with the
     * same first and second and action Forward. The argument's own flag is untouched.
     */
    public static PickBiz asForward(PickBiz biz) {
        return biz.withAction(PickAction.Forward).markStarted();
    }

    /**
     * exceptionMembers becomes the range's member list, which excludesMember and containsMember
     * later test.
     */
    public static PickBiz addTeamMember(int teamId, int maxMembers, int human,
                                        List<String> exceptionMembers) {
        return new PickIdRequest(PickAction.AddTeamMember).withId(teamId)
                .withRange(new MemberRange(maxMembers, human, exceptionMembers));
    }

    /**
     * Sets both range and text in one chain; ownerAccid is kept as the text.
     */
    public static PickBiz removeTeamMember(int teamId, int maxMembers, int human,
                                           String ownerAccid) {
        return new PickIdRequest(PickAction.RemoveTeamMember).withId(teamId)
                .withRange(new MemberRange(maxMembers, human))
                .withText(ownerAccid);
    }

    public static PickBiz addTeamMemberForMembers(List<String> exceptionMembers,
                                                  Map<String, String> extras) {
        return new PickMembersRequest(PickAction.AddTeamMember, exceptionMembers, extras);
    }

    public static PickBiz removeTeamMemberForMembers(List<String> searchScopeMembers,
                                                     Map<String, String> extras) {
        return new PickMembersRequest(PickAction.RemoveTeamMember, searchScopeMembers, extras);
    }

    public static PickBiz addBlackForMembers(List<String> searchScopeMembers,
                                             Map<String, String> extras) {
        return new PickMembersRequest(PickAction.AddBlack, searchScopeMembers, extras);
    }

    public static PickBiz atTeamMemberForMembers(List<String> searchScopeMembers,
                                                 Map<String, String> extras) {
        return new PickMembersRequest(PickAction.AtTeamMember, searchScopeMembers, extras);
    }

    /**
     * first holds teamAccid and second holds teamMemberAccid.
     */
    public static PickBiz atTeamMemberPair(String teamAccid, String teamMemberAccid) {
        return new PickFriendPair(PickAction.AtTeamMember, teamAccid, teamMemberAccid);
    }

    public static PickBiz transferTeamPair(String teamAccid, String ownerAccid) {
        return new PickFriendPair(PickAction.TransferTeam, teamAccid, ownerAccid);
    }

    public static PickBiz sendCardPair(String targetAccid, String cardAccid) {
        return new PickFriendPair(PickAction.SendCard, targetAccid, cardAccid);
    }

    public static PickBiz pickTeamPair(String currentTeamAccid, String targetTeamAccid) {
        return new PickTeamPair(PickAction.PickTeam, currentTeamAccid, targetTeamAccid);
    }

    public static PickBiz pickFriendPair(String teamAccid, String memberAccid) {
        return new PickFriendPair(PickAction.PickFriend, teamAccid, memberAccid);
    }

    public static PickBiz startTeamTalkForMembers(List<String> searchScopeMembers,
                                                  Map<String, String> extras) {
        return new PickMembersRequest(PickAction.StartTeamTalk, searchScopeMembers, extras);
    }

    /**
     * Returns the same reference for null or Serializable input and an ArrayList copy otherwise,
     * so Java serialization can write the List field. For example, an ArrayList subList view is
     * not Serializable and gets copied.
     */
    private static List<String> copyListIfNotSerializable(List<String> source) {
        if (source != null && !(source instanceof Serializable)) {
            ArrayList<String> result = new ArrayList<>();
            result.addAll(source);
            source = result;
        }
        return source;
    }

    /**
     * Same rule for maps: null or Serializable input passes through, and anything else is copied
     * into a HashMap.
     */
    private static Map<String, String> copyMapIfNotSerializable(Map<String, String> source) {
        if (source != null && !(source instanceof Serializable)) {
            HashMap<String, String> result = new HashMap<>();
            result.putAll(source);
            source = result;
        }
        return source;
    }

    public static PickBiz asCreateNewTalk(PickBiz pickBiz) {
        return pickBiz.withAction(PickAction.CreateNewTalk).markStarted();
    }

    public static PickBiz asStartTeamTalk(PickBiz originBiz) {
        return originBiz.withAction(PickAction.StartTeamTalk).markStarted();
    }

    /**
     * Generic builder for any action with only an id; range and text stay null.
     */
    public static PickBiz ofAction(PickAction action, int teamId) {
        return new PickIdRequest(action).withId(teamId);
    }

    public static PickBiz forward(int excludeFriendUserBizId) {
        return new PickIdRequest(PickAction.Forward).withId(excludeFriendUserBizId);
    }

    public static PickBiz pickFriend(int excludeFriendUserBizId) {
        return new PickIdRequest(PickAction.PickFriend).withId(excludeFriendUserBizId);
    }

    public static PickBiz pickTeam(int excludeTeamBizId) {
        return new PickIdRequest(PickAction.PickTeam).withId(excludeTeamBizId);
    }

    /**
     * maxContentLength goes into MemberRange.start and subType into end; exceptionMembers becomes
     * the member list.
     */
    public static PickBiz addBlack(int excludeFriendUserBizId, int maxContentLength,
                                   int subType, List<String> exceptionMembers) {
        return new PickIdRequest(PickAction.AddBlack).withId(excludeFriendUserBizId)
                .withRange(new MemberRange(maxContentLength, subType, exceptionMembers));
    }

    public static PickBiz sendCard(int excludeFriendUserBizId) {
        return new PickIdRequest(PickAction.SendCard).withId(excludeFriendUserBizId);
    }

    /**
     * Immutable holder of two ints and an optional member list. start and end are stored exactly
     * as passed, with no ordering check between them.
     */
    public static final class MemberRange implements Serializable {
        private final int end;
        private final int start;
        private final List<String> members;

        /**
         * Exact negation of containsMember: with no list every accid counts as excluded, so
         * members null gives excludesMember true and containsMember false.
         */
        public final boolean excludesMember(String accid) {
            return this.members == null || !this.members.contains(accid);
        }

        public final boolean containsMember(String accid) {
            return this.members != null && this.members.contains(accid);
        }

        public final int getEnd() {
            return this.end;
        }

        public final int getStart() {
            return this.start;
        }

        public MemberRange(int start, int end) {
            this(start, end, null);
        }

        /**
         * The list is copied only when it is not Serializable, so a Serializable list passed in
         * stays shared with the caller.
         */
        public MemberRange(int start, int end, List<String> members) {
            this.start = start;
            this.end = end;
            this.members = copyListIfNotSerializable(members);
        }
    }

    /**
     * Mutable builder: withId, withRange and withText change this object and return it for
     * chaining, unlike the pair types, whose fields are final.
     */
    public static class PickIdRequest extends PickBiz {
        private int id;
        private MemberRange range;
        private String text;

        private int[] ids;

        public final int getId() {
            return this.id;
        }

        public final MemberRange getRange() {
            return this.range;
        }

        public final String getText() {
            return this.text;
        }

        public PickIdRequest(PickAction action) {
            super(action);
        }

        /**
         * Copies every field by reference, so the copy and the source share the same MemberRange
         * and ids array.
         */
        private PickIdRequest(PickAction action, PickIdRequest from) {
            super(action);
            this.id = from.id;
            this.range = from.range;
            this.text = from.text;
            this.ids = from.ids;
        }

        @Override
        public PickBiz withAction(PickAction action) {
            return new PickIdRequest(action, this);
        }

        public final PickIdRequest withId(int value) {
            this.id = value;
            return this;
        }

        public final PickIdRequest withRange(MemberRange value) {
            this.range = value;
            return this;
        }

        public final PickIdRequest withText(String message) {
            this.text = message;
            return this;
        }
    }

    /**
     * Holds a member list and string extras, both made Serializable at construction; the copy made
     * by withAction shares them with its source.
     */
    public static final class PickMembersRequest extends PickBiz {
        private final List<String> members;

        private final Map<String, String> extras;

        public final List<String> getMembers() {
            return members;
        }

        public final Map<String, String> getExtras() {
            return extras;
        }

        public PickMembersRequest(PickAction action, List<String> members,
                                  Map<String, String> extras) {
            super(action);
            this.members = copyListIfNotSerializable(members);
            this.extras = copyMapIfNotSerializable(extras);
        }

        private PickMembersRequest(PickAction action, PickMembersRequest from) {
            super(action);
            this.members = from.members;
            this.extras = from.extras;
        }

        @Override
        public PickBiz withAction(PickAction action) {
            return new PickMembersRequest(action, this);
        }
    }

    /**
     * Immutable pair of strings. The three pair classes share a shape but are distinct types, so a
     * runtime class check tells them apart.
     */
    public static final class PickTeamPair extends PickBiz {
        private final String first;

        private final String second;

        public final String getFirst() {
            return first;
        }

        public final String getSecond() {
            return second;
        }

        public PickTeamPair(PickAction action, String first, String second) {
            super(action);
            this.first = first;
            this.second = second;
        }

        @Override
        public PickBiz withAction(PickAction action) {
            return new PickTeamPair(action, this);
        }

        /**
         * Used only by withAction; keeps both strings and takes the new action.
         */
        private PickTeamPair(PickAction action, PickTeamPair from) {
            super(action);
            this.first = from.first;
            this.second = from.second;
        }
    }

    public static final class PickFriendPair extends PickBiz {
        private final String first;

        private final String second;

        public final String getFirst() {
            return first;
        }

        public final String getSecond() {
            return second;
        }

        public PickFriendPair(PickAction action, String first, String second) {
            super(action);
            this.first = first;
            this.second = second;
        }

        @Override
        public PickBiz withAction(PickAction action) {
            return new PickFriendPair(action, this);
        }

        private PickFriendPair(PickAction action, PickFriendPair from) {
            super(action);
            this.first = from.first;
            this.second = from.second;
        }
    }

    public static final class ForwardCardPair extends PickBiz {
        private final String first;

        private final String second;

        public final String getFirst() {
            return first;
        }

        public final String getSecond() {
            return second;
        }

        public ForwardCardPair(PickAction action, String first, String second) {
            super(action);
            this.first = first;
            this.second = second;
        }

        @Override
        public PickBiz withAction(PickAction action) {
            return new ForwardCardPair(action, this);
        }

        private ForwardCardPair(PickAction action, ForwardCardPair from) {
            super(action);
            this.first = from.first;
            this.second = from.second;
        }
    }

    /**
     * Java serialization writes enum constants by name, so renaming a constant stops a serialized
     * PickBiz that carries it from being read back.
     */
    public enum PickAction {
        StartTeamTalk, CreateNewTalk, AddTeamMember, RemoveTeamMember, AtTeamMember,
        TransferTeam, PickFriend, PickTeam, AddBlack, Forward, SendCard,

        PickFollowing, PickFollower,
        PickFriendSearch, PickSearch,
        PickTeamMemberSearch,
        PickFollowingSearch, PickFollowerSearch,
    }

}
