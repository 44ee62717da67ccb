package com.netease.nimlib.sdk.msg.constant;

/**
 * Types of system messages and the scene numbers they travel under. 5 and 15 carry an
 * AddFriendAttach, 17 the ids of the valid teams; 100 and 101 are custom notifications and never
 * system messages.
 */
public enum SystemMessageType {
    undefined(-1),
    TeamInvite(2),
    AddFriend(5),
    DeleteFriend(6),
    FriendApply(15),
    ValidTeams(17),
    FollowAdd(20),
    FollowDelete(21),
    TimeLineNotify(22),
    AddrBookNewUser(23),
    MasterSet(24),
    MasterCancel(25),
    CoinMessage(26);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageType typeOfValue(int value) {
        for (SystemMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undefined;
    }
}
