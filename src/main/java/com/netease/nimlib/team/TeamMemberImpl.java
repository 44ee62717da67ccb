/*
 * Holds one team member decoded from a tagged property packet and encodes it back. fromProperty
 * reads each tag into a field, the setters change local state, and toProperty writes the same tags
 * back. It turns both booleans into 1 or 0, so a written member reads back with the same values.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * A team member. Property tags: 1 team id, 3 account, 4 type, 5 team nick, 7 valid (1 in the
 * team), 8 join time, 9 update time, 10 invitor, 12 muted by a manager.
 */
public class TeamMemberImpl implements TeamMember {

    public static final int TAG_TID = 1;
    public static final int TAG_ACCOUNT = 3;
    public static final int TAG_TYPE = 4;
    public static final int TAG_NICK = 5;
    public static final int TAG_VALID = 7;
    public static final int TAG_JOIN_TIME = 8;
    public static final int TAG_UPDATE_TIME = 9;
    public static final int TAG_INVITOR = 10;
    public static final int TAG_MUTE = 12;

    private String tid;
    private String account;
    private int type;
    private String teamNick;
    /**
     * Starts true, in line with fromProperty, where a packet without the valid tag means the
     * member is in the team.
     */
    private boolean inTeam = true;
    private long joinTime;
    private long updateTime;
    private String invitor;
    private boolean mute;

    public static TeamMemberImpl fromProperty(PacketReader p) {
        TeamMemberImpl member = new TeamMemberImpl();
        member.tid = p.getString(TAG_TID);
        member.account = p.getString(TAG_ACCOUNT);
        member.type = p.getInteger(TAG_TYPE);
        member.teamNick = p.getString(TAG_NICK);
        // A missing valid tag counts as in the team; when the tag is present only 1 does, so 0 or
        // 2 give false.
        member.inTeam = !p.has(TAG_VALID) || p.getInteger(TAG_VALID) == 1;
        member.joinTime = p.getLong(TAG_JOIN_TIME);
        member.updateTime = p.getLong(TAG_UPDATE_TIME);
        member.invitor = p.getString(TAG_INVITOR);
        // Only a value of 1 marks the member muted; any other number gives false.
        member.mute = p.getInteger(TAG_MUTE) == 1;
        return member;
    }

    public PacketReader toProperty() {
        PacketReader p = new PacketReader();
        p.put(TAG_TID, tid);
        p.put(TAG_ACCOUNT, account);
        p.put(TAG_TYPE, type);
        p.put(TAG_NICK, teamNick);
        p.put(TAG_VALID, inTeam ? 1 : 0);
        p.put(TAG_JOIN_TIME, joinTime);
        p.put(TAG_UPDATE_TIME, updateTime);
        p.put(TAG_INVITOR, invitor);
        p.put(TAG_MUTE, mute ? 1 : 0);
        return p;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        // The type is kept as its raw number and mapped to the enum on each call; setType stores
        // the enum's number back.
        return TeamMemberType.typeOfValue(type);
    }

    public void setType(TeamMemberType memberType) {
        this.type = memberType.getValue();
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public long getCreateTime() {
        // The create time reported through the interface is the join time read from tag 8.
        return joinTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getInvitorAccid() {
        return invitor;
    }
}
