/*
 * Holds a team's fields. fromProperty sets the id and then calls update, which copies only the
 * tags that are present, so a partial property patches an existing team without clearing its other
 * fields. toProperty writes every field back, defaults included. Booleans travel as integers,
 * where only exactly 1 reads as true and anything else reads as false.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A team, read from its packet property or its row in the team table. Property tags: 1 id,
 * 3 name, 4 type, 5 creator, 6 member limit, 8 valid, 9 member count, 10 member timetag,
 * 11 create time, 12 update time, 14 introduce, 15 announcement, 18 extension, 20 icon,
 * 21 whether the current account is a member, 22 the current account's mute flag.
 */
public class TeamImpl implements Team {

    public static final int TAG_ID = 1;
    public static final int TAG_NAME = 3;
    public static final int TAG_TYPE = 4;
    public static final int TAG_CREATOR = 5;
    public static final int TAG_LEVEL = 6;
    public static final int TAG_VALID = 8;
    public static final int TAG_COUNT = 9;
    public static final int TAG_MEMBER_TT = 10;
    public static final int TAG_CREATE_TIME = 11;
    public static final int TAG_UPDATE_TIME = 12;
    public static final int TAG_INTRO = 14;
    public static final int TAG_ANNOUNCEMENT = 15;
    public static final int TAG_EXTENSION = 18;
    public static final int TAG_ICON = 20;
    public static final int TAG_MEMBER = 21;
    public static final int TAG_MUTE = 22;

    private String id;
    private String name;
    private int type;
    private String creator;
    private int memberLimit;
    /**
     * Starts true, so a property without tag 8 yields a valid team.
     */
    private boolean valid = true;
    private int memberCount;
    private long memberTimetag;
    private long createTime;
    private long updateTime;
    private String introduce;
    private String announcement;
    private String extension;
    private String icon;
    /**
     * Starts true, so a property without tag 21 counts the account as a member.
     */
    private boolean member = true;
    private boolean mute;

    public static TeamImpl fromProperty(PacketReader p) {
        TeamImpl team = new TeamImpl();
        // The id is set only here, and update never changes it.
        team.id = p.getString(TAG_ID);
        team.update(p);
        return team;
    }

    /**
     * Takes over the fields the property holds; the others keep their values.
     */
    public void update(PacketReader p) {
        if (p.has(TAG_NAME)) name = p.getString(TAG_NAME);
        if (p.has(TAG_TYPE)) type = p.getInteger(TAG_TYPE);
        if (p.has(TAG_CREATOR)) creator = p.getString(TAG_CREATOR);
        if (p.has(TAG_LEVEL)) memberLimit = p.getInteger(TAG_LEVEL);
        // Only 1 reads as true. For example, 0 or 2 both make the team invalid.
        if (p.has(TAG_VALID)) valid = p.getInteger(TAG_VALID) == 1;
        if (p.has(TAG_COUNT)) memberCount = p.getInteger(TAG_COUNT);
        if (p.has(TAG_MEMBER_TT)) memberTimetag = p.getLong(TAG_MEMBER_TT);
        if (p.has(TAG_CREATE_TIME)) createTime = p.getLong(TAG_CREATE_TIME);
        if (p.has(TAG_UPDATE_TIME)) updateTime = p.getLong(TAG_UPDATE_TIME);
        if (p.has(TAG_INTRO)) introduce = p.getString(TAG_INTRO);
        if (p.has(TAG_ANNOUNCEMENT)) announcement = p.getString(TAG_ANNOUNCEMENT);
        if (p.has(TAG_EXTENSION)) extension = p.getString(TAG_EXTENSION);
        if (p.has(TAG_ICON)) icon = p.getString(TAG_ICON);
        // Tag 21 is the one TeamDBHelper fills from member_flag.
        if (p.has(TAG_MEMBER)) member = p.getInteger(TAG_MEMBER) == 1;
        if (p.has(TAG_MUTE)) mute = p.getInteger(TAG_MUTE) == 1;
    }

    public PacketReader toProperty() {
        PacketReader p = new PacketReader();
        p.put(TAG_ID, id);
        p.put(TAG_NAME, name);
        p.put(TAG_TYPE, type);
        p.put(TAG_CREATOR, creator);
        p.put(TAG_LEVEL, memberLimit);
        // Booleans are written back as 1 or 0, the values update reads.
        p.put(TAG_VALID, valid ? 1 : 0);
        p.put(TAG_COUNT, memberCount);
        p.put(TAG_MEMBER_TT, memberTimetag);
        p.put(TAG_CREATE_TIME, createTime);
        p.put(TAG_UPDATE_TIME, updateTime);
        p.put(TAG_INTRO, introduce);
        p.put(TAG_ANNOUNCEMENT, announcement);
        p.put(TAG_EXTENSION, extension);
        p.put(TAG_ICON, icon);
        p.put(TAG_MEMBER, member ? 1 : 0);
        p.put(TAG_MUTE, mute ? 1 : 0);
        return p;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        // The raw int is mapped to the enum on each call.
        return TeamTypeEnum.typeOfValue(type);
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getMemberTimetag() {
        return memberTimetag;
    }

    public void setMemberTimetag(long memberTimetag) {
        this.memberTimetag = memberTimetag;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean isMyTeam() {
        // Needs both flags. For example, valid true with member false gives false, and so does
        // valid false with member true.
        return valid && member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    @Override
    public boolean mute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
