/*
 * Teams and members are written by copying model getters into ContentValues. They are read back by
 * copying each cursor row into a PacketReader under the model's tags and building the model with
 * fromProperty. Because of this, the column order in TEAM_COLUMNS and MEMBER_COLUMNS must match
 * the cursor indexes used in the row readers. Every access goes through DatabaseManager.cache().
 */
package com.netease.nimlib.team;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimCacheDatabase;
import com.netease.nimlib.flags.LongFlags;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of the current account (table team) and their members (table tuser) in the cache
 * database. The team's bits hold the account's mute flag (flag one); member_flag whether the
 * account is in the team.
 */
public class TeamDBHelper {

    /**
     * The position of each column is the index read in queryTeams(String, ...). Reordering or
     * inserting a column here means changing those getX(i) calls as well.
     */
    private static final String TEAM_COLUMNS = "id, type, name, creator, level, valid_flag, count, member_tt, create_time, update_time, intro, bits, icon, custom, member_flag";
    private static final String MEMBER_COLUMNS = "tid, account, invitor, type, nick, valid_flag, create_time, update_time, mute";

    private static NimCacheDatabase db() {
        return DatabaseManager.cache();
    }

    /**
     * A null name or creator is stored as "", while intro, icon and custom are stored as they are.
     */
    public static void saveTeam(TeamImpl team) {
        ContentValues values = new ContentValues();
        values.put("id", team.getId());
        values.put("type", team.getType().getValue());
        values.put("name", team.getName() != null ? team.getName() : "");
        values.put("creator", team.getCreator() != null ? team.getCreator() : "");
        values.put("level", team.getMemberLimit());
        values.put("valid_flag", team.isValid() ? 1 : 0);
        values.put("count", team.getMemberCount());
        values.put("member_tt", team.getMemberTimetag());
        values.put("create_time", team.getCreateTime());
        values.put("update_time", team.getUpdateTime());
        values.put("intro", team.getIntroduce());
        // bits is built from 0, so only flag one, the mute flag, is ever written. Any other bit is
        // not kept.
        values.put("bits", LongFlags.setFlagOne(0L, team.mute()));
        values.put("icon", team.getIcon());
        values.put("custom", team.getExtension());
        // isMyTeam() is valid && member. A team with valid false and member true stores valid_flag
        // 0 and member_flag 0, and it reads back with member false.
        values.put("member_flag", team.isMyTeam() ? 1 : 0);
        db().insert("team", values);
    }

    public static TeamImpl queryTeam(String tid) {
        List<Team> list = queryTeams("SELECT " + TEAM_COLUMNS + " FROM team WHERE id = ?", tid);
        // Only the first matching row is used. The result is null when no row matches.
        return list.isEmpty() ? null : (TeamImpl) list.get(0);
    }

    /**
     * The valid teams the account is in.
     */
    public static List<Team> queryMyTeams() {
        return queryTeams("SELECT " + TEAM_COLUMNS + " FROM team WHERE valid_flag = 1 AND member_flag = 1 ORDER BY create_time");
    }

    /**
     * Runs one query per id. A null list yields an empty list.
     */
    public static List<Team> queryTeams(List<String> tids) {
        List<Team> list = new ArrayList<>();
        if (tids != null) {
            for (String tid : tids) {
                TeamImpl team = queryTeam(tid);
                if (team != null) {
                    list.add(team);
                }
            }
        }
        return list;
    }

    /**
     * args are bound to the ? placeholders rather than concatenated into the SQL.
     */
    private static List<Team> queryTeams(String sql, String... args) {
        List<Team> list = new ArrayList<>();
        Cursor c = db().query(sql, args);
        try {
            while (c.moveToNext()) {
                PacketReader p = new PacketReader();
                // TEAM_COLUMNS has no announcement column, so no announcement tag is put and a
                // team read from here has a null announcement.
                p.put(TeamImpl.TAG_ID, c.getString(0));
                p.put(TeamImpl.TAG_TYPE, c.getInt(1));
                p.put(TeamImpl.TAG_NAME, c.getString(2));
                p.put(TeamImpl.TAG_CREATOR, c.getString(3));
                p.put(TeamImpl.TAG_LEVEL, c.getInt(4));
                p.put(TeamImpl.TAG_VALID, c.getInt(5));
                p.put(TeamImpl.TAG_COUNT, c.getInt(6));
                p.put(TeamImpl.TAG_MEMBER_TT, c.getLong(7));
                p.put(TeamImpl.TAG_CREATE_TIME, c.getLong(8));
                p.put(TeamImpl.TAG_UPDATE_TIME, c.getLong(9));
                p.put(TeamImpl.TAG_INTRO, c.getString(10));
                // The stored bits are reduced to flag one, as 1 or 0, under the mute tag. For
                // example, bits 1 gives mute 1.
                p.put(TeamImpl.TAG_MUTE, LongFlags.hasFlagOne(c.getLong(11)) ? 1 : 0);
                p.put(TeamImpl.TAG_ICON, c.getString(12));
                p.put(TeamImpl.TAG_EXTENSION, c.getString(13));
                p.put(TeamImpl.TAG_MEMBER, c.getInt(14));
                list.add(TeamImpl.fromProperty(p));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if building a model throws.
            c.close();
        }
        return list;
    }

    /**
     * A null invitor is stored as "". The nick is stored as it is.
     */
    public static void saveMember(TeamMemberImpl member) {
        ContentValues values = new ContentValues();
        values.put("tid", member.getTid());
        values.put("account", member.getAccount());
        values.put("invitor", member.getInvitorAccid() != null ? member.getInvitorAccid() : "");
        values.put("type", member.getType().getValue());
        values.put("nick", member.getTeamNick());
        values.put("valid_flag", member.isInTeam() ? 1 : 0);
        values.put("create_time", member.getCreateTime());
        values.put("update_time", member.getUpdateTime());
        values.put("mute", member.isMute() ? 1 : 0);
        db().insert("tuser", values);
    }

    public static TeamMemberImpl queryMember(String tid, String account) {
        List<TeamMember> list = queryMembers("SELECT " + MEMBER_COLUMNS + " FROM tuser WHERE tid = ? AND account = ?", tid, account);
        return list.isEmpty() ? null : (TeamMemberImpl) list.get(0);
    }

    /**
     * The members of the team; includeLeft adds those who left.
     */
    public static List<TeamMember> queryMembers(String tid, boolean includeLeft) {
        // With includeLeft false, valid_flag = 1 is appended, giving "... WHERE tid = ? AND
        // valid_flag = 1 ORDER BY create_time". With true, rows of members who left are returned
        // too.
        return queryMembers("SELECT " + MEMBER_COLUMNS + " FROM tuser WHERE tid = ?" + (includeLeft ? "" : " AND valid_flag = 1")
                + " ORDER BY create_time", tid);
    }

    private static List<TeamMember> queryMembers(String sql, String... args) {
        List<TeamMember> list = new ArrayList<>();
        Cursor c = db().query(sql, args);
        try {
            while (c.moveToNext()) {
                PacketReader p = new PacketReader();
                p.put(TeamMemberImpl.TAG_TID, c.getString(0));
                p.put(TeamMemberImpl.TAG_ACCOUNT, c.getString(1));
                p.put(TeamMemberImpl.TAG_INVITOR, c.getString(2));
                p.put(TeamMemberImpl.TAG_TYPE, c.getInt(3));
                p.put(TeamMemberImpl.TAG_NICK, c.getString(4));
                p.put(TeamMemberImpl.TAG_VALID, c.getInt(5));
                // The create_time column is read back as the member's join time.
                p.put(TeamMemberImpl.TAG_JOIN_TIME, c.getLong(6));
                p.put(TeamMemberImpl.TAG_UPDATE_TIME, c.getLong(7));
                p.put(TeamMemberImpl.TAG_MUTE, c.getInt(8));
                list.add(TeamMemberImpl.fromProperty(p));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
