/*
 * Two team types with codes 0 and 1; typeOfValue treats every nonzero code, even -1 or 5, as
 * Advanced.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal(0),
    Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamTypeEnum typeOfValue(int value) {
        return value == 0 ? Normal : Advanced;
    }
}
