/*
 * Maps member roles to int codes 0 to 3; typeOfValue scans the values and falls back to Normal for
 * any unknown code, e.g. 7 yields Normal.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal(0),
    Owner(1),
    Manager(2),
    Apply(3);

    private final int value;

    TeamMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamMemberType typeOfValue(int value) {
        for (TeamMemberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Normal;
    }
}
