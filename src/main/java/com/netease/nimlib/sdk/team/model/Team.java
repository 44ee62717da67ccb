package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

/**
 * A team as the local store knows it.
 */
public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    long getCreateTime();

    String getExtension();

    /**
     * Whether the current account is a member.
     */
    boolean isMyTeam();

    /**
     * Whether the current account has muted this team's notifications.
     */
    boolean mute();
}
