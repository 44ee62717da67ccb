package com.netease.nimlib.sdk.team;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 群组服务
 */
@NIMService("群组服务")
public interface TeamService {

    InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members);

    /**
     * The result maps each account that could not be added to its error code.
     */
    InvocationFuture<Map<String, Integer>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> quitTeam(String teamId);

    /**
     * The result holds the members whose type changed: the new owner and the old one.
     */
    InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit);

    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick);

    InvocationFuture<Void> muteTeam(String teamId, boolean mute);

    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<Void> sendTeamMessageReceipt(IMMessage message);

    /**
     * 1 when the team exists and the current account is in it, else 0.
     */
    InvocationFuture<Integer> queryTeamValidById(String teamId);

    InvocationFuture<Team> queryTeam(String teamId);

    Team queryTeamBlock(String teamId);

    InvocationFuture<List<Team>> queryTeamList();

    InvocationFuture<List<Team>> queryTeamListById(List<String> teamIds);

    List<Team> queryTeamListByIdBlock(List<String> teamIds);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    InvocationFuture<TeamMember> queryTeamMember(String teamId, String account);

    TeamMember queryTeamMemberBlock(String teamId, String account);

    InvocationFuture<List<TeamMember>> queryTeamMembersByTid(List<String> teamIds, boolean includeLeft);

    /**
     * Whether this device manages the account's teams (the app's master device).
     */
    void switchMaster(boolean master);
}
