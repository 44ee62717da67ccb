package com.netease.nimlib.sdk.team.constant;

/**
 * Team fields that can be set at creation and updated, with the property tag each travels under.
 */
public enum TeamFieldEnum {
    Name(3),
    ICON(20),
    Introduce(14),
    Announcement(15),
    Extension(18);

    private final int tag;

    TeamFieldEnum(int tag) {
        this.tag = tag;
    }

    public int getValue() {
        return tag;
    }

    public static TeamFieldEnum fieldOfTag(int tag) {
        for (TeamFieldEnum field : values()) {
            if (field.tag == tag) {
                return field;
            }
        }
        return null;
    }
}
