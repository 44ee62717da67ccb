/*
 * Maps team notification kinds to the numbers stored under id in their attachment. typeOfValue
 * scans values() in order and returns undefined for any number not listed, such as 11.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kinds of team notification messages and the numbers under "id" in their attachment.
 */
public enum NotificationType {
    /**
     * Also what a missing id, read as -1 by NotificationAttachment.parse, maps to.
     */
    undefined(-1),
    InviteMember(0),
    KickMember(1),
    LeaveTeam(2),
    UpdateTeam(3),
    DismissTeam(4),
    PassTeamApply(5),
    TransferOwner(6),
    AddTeamManager(7),
    RemoveTeamManager(8),
    AcceptInvite(9),
    MuteTeamMember(10);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotificationType typeOfValue(int value) {
        for (NotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undefined;
    }
}
