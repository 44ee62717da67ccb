/*
 * Builds and reads Android Intents that carry a PickBiz as a Serializable extra. Each intentX
 * method asks the matching PickBiz factory for a request. It targets the activity class registered
 * through setActivityClass, which must be set first. A second key lets one intent carry an initial
 * request alongside the current one. wrapBiz makes an intent with no target that holds just a
 * request.
 */
package com.netease.bima.core.pick;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PickBizIntents {
    private static final String EXTRA_PICK_BIZ = "EXTRA_PICK_BIZ";
    private static final String EXTRA_PICK_BIZ_INITIAL = "EXTRA_PICK_BIZ_INITIAL";
    /**
     * Shared static state: one target for the whole process, replaced by each call to
     * setActivityClass.
     */
    private static Class activityClass;

    public static void setActivityClass(Class activityClass1) {
        activityClass = activityClass1;
    }

    public static Intent intentStartTeamTalk(Context context, int teamId, int maxMembers,
                                             int subType) {
        return buildIntent(context, PickBiz.startTeamTalk(teamId, maxMembers, subType));
    }

    public static Intent intentCreateNewTalk(Context context, int teamId, int maxMembers,
                                             int subType) {
        return buildIntent(context, PickBiz.createNewTalk(teamId, maxMembers, subType));
    }

    public static Intent intentAddTeamMember(Context context, int teamId, int maxMembers,
                                             int subType, List<String> exceptionMembers) {
        return buildIntent(context, PickBiz.addTeamMember(teamId, maxMembers, subType,
                exceptionMembers));
    }

    public static Intent intentRemoveTeamMember(Context context, int teamId, int maxMembers,
                                                int subType, String ownerAccid) {
        return buildIntent(context, PickBiz.removeTeamMember(teamId, maxMembers, subType,
                ownerAccid));
    }

    public static Intent intentAtTeamMember(Context context, int teamId,
                                            String defaultMemberAccid) {
        return buildIntent(context, PickBiz.atTeamMember(teamId, defaultMemberAccid));
    }

    /**
     * The int is passed to pickFriend as the request id.
     */
    public static Intent intentPickFriend(Context context, int excludeFriendUserAccid) {
        return buildIntent(context, PickBiz.pickFriend(excludeFriendUserAccid));
    }

    public static Intent intentPickTeam(Context context, int excludeTeamAccid) {
        return buildIntent(context, PickBiz.pickTeam(excludeTeamAccid));
    }

    public static Intent intentAddBlack(Context context, int excludeFriendUserAccid,
                                        int maxContentLength, int subType,
                                        List<String> exceptionMembers) {
        return buildIntent(context, PickBiz.addBlack(excludeFriendUserAccid, maxContentLength,
                subType, exceptionMembers));
    }

    public static Intent intentForward(Context context, int excludeFriendUserBizId) {
        return buildIntent(context, PickBiz.forward(excludeFriendUserBizId));
    }

    public static Intent intentSendCard(Context context, int excludeFriendUserBizId) {
        return buildIntent(context, PickBiz.sendCard(excludeFriendUserBizId));
    }

    /**
     * extractBiz and extractBizAlt behave the same: both return null for a null intent or a
     * missing extra.
     */
    public static PickBiz extractBiz(Intent intent) {
        return extractBizFromIntent(intent);
    }

    public static PickBiz extractBizAlt(Intent intent) {
        return extractBizFromIntent(intent);
    }

    private static PickBiz extractBizFromIntent(Intent intent) {
        // The cast throws ClassCastException if the extra under this key holds something other
        // than a PickBiz.
        return intent == null ? null : (PickBiz) intent.getSerializableExtra(EXTRA_PICK_BIZ);
    }

    /**
     * Unlike buildIntent, sets no component, so the intent carries only the EXTRA_PICK_BIZ extra.
     */
    public static Intent wrapBiz(PickBiz biz) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PICK_BIZ, biz);
        return intent;
    }

    /**
     * Once the intent passes through the system, the receiver gets a deserialized copy, so changes
     * made to pickBiz after this call are not seen there.
     */
    private static Intent buildIntent(Context context, PickBiz pickBiz) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_PICK_BIZ, pickBiz);
        return intent;
    }

    public static Intent putInitialBiz(Intent intent, PickBiz pickBiz) {
        intent.putExtra(EXTRA_PICK_BIZ_INITIAL, pickBiz);
        return intent;
    }

    /**
     * Unlike extractBiz, has no null check, so the intent must be non-null; a missing extra gives
     * null.
     */
    public static PickBiz getInitialBiz(Intent intent) {
        return (PickBiz) intent.getSerializableExtra(EXTRA_PICK_BIZ_INITIAL);
    }

}
