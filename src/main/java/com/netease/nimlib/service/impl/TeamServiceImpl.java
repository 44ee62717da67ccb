/*
 * Each server-bound method builds a request, attaches the calling transaction through execute and
 * hands it to TaskDispatcher. The caller's result comes back through that transaction, and every
 * InvocationFuture method here returns null. Store-backed queries answer at once with
 * setResult(...).reply(), and the Block variants return the stored value directly. queryTeam uses
 * both paths. Team and member fields are packed into a PacketReader under the TeamImpl and
 * TeamMemberImpl tags.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.b.c.property.IdListRequest;
import com.netease.nimlib.b.c.property.NameBuilderRequest;
import com.netease.nimlib.b.c.property.NameIdsLabelRequest;
import com.netease.nimlib.b.c.property.NameIdsRequest;
import com.netease.nimlib.b.c.property.NameLabelFlagRequest;
import com.netease.nimlib.b.c.property.NamePairRequest;
import com.netease.nimlib.b.c.property.NameRequest;
import com.netease.nimlib.b.c.property.NameSequenceRequest;
import com.netease.nimlib.b.c.property.StringSequenceRequest;
import com.netease.nimlib.b.c.property.TagFlagRequest;
import com.netease.nimlib.b.c.property.TagNameIdsRequest;
import com.netease.nimlib.b.c.property.TagOnlyRequest;
import com.netease.nimlib.b.c.tag.TagHolderSubRequest;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Team operations go to the server (service 108) and its answer updates the local team store
 * (TeamHandler); the queries read the store, except the member list, which the server refreshes.
 */
public class TeamServiceImpl extends AbstractService implements TeamService {

    /**
     * The transaction is attached before dispatch, so it is already on the request when the task
     * runs and the response can be delivered to this call.
     */
    private void execute(BaseRequest request) {
        request.setAttachment(getTransaction());
        TaskDispatcher.getInstance().execute(request);
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> members) {
        // type must not be null, since getValue() is called on it. When fields is null, only the
        // type tag is sent.
        PacketReader tags = new PacketReader();
        tags.put(TeamImpl.TAG_TYPE, type.getValue());
        if (fields != null) {
            for (Map.Entry<TeamFieldEnum, Serializable> field : fields.entrySet()) {
                // Every field value is sent as a string, so an Integer 200 goes as "200" and a
                // null value as "null".
                tags.put(field.getKey().getValue(), String.valueOf(field.getValue()));
            }
        }
        TagNameIdsRequest request = new TagNameIdsRequest();
        request.setProperty(tags);
        request.setIds(members);
        // The postscript travels in the request's name slot, and the invited accounts travel as
        // its ids.
        request.setName(postscript);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Map<String, Integer>> addMembers(String teamId, List<String> accounts) {
        NameIdsLabelRequest request = new NameIdsLabelRequest();
        request.setName(teamId);
        request.setIds(accounts);
        // The label is always sent empty.
        request.setLabel("");
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        NameIdsRequest request = new NameIdsRequest();
        request.setName(teamId);
        request.setIds(accounts);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        NameRequest request = new NameRequest();
        request.setName(teamId);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        // The team id, the new owner's account and the quit flag are passed straight to the
        // constructor.
        execute(new NameLabelFlagRequest(teamId, account, quit));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        PacketReader tags = new PacketReader();
        tags.put(TeamImpl.TAG_ID, teamId);
        // A null value is sent as an empty string, so the field is cleared rather than left out.
        // field itself must not be null.
        tags.put(field.getValue(), value != null ? String.valueOf(value) : "");
        TagOnlyRequest request = new TagOnlyRequest();
        request.setProperty(tags);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        PacketReader tags = new PacketReader();
        tags.put(TeamMemberImpl.TAG_TID, teamId);
        tags.put(TeamMemberImpl.TAG_ACCOUNT, account);
        // A null nick is sent as "", which clears the member's team nick.
        tags.put(TeamMemberImpl.TAG_NICK, nick != null ? nick : "");
        TagHolderSubRequest request = new TagHolderSubRequest();
        request.setProperty(tags);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
        PacketReader tags = new PacketReader();
        tags.put(TeamImpl.TAG_ID, teamId);
        // The mute flag goes in the request's constructor, and the team id goes in the tags.
        TagFlagRequest request = new TagFlagRequest(mute);
        request.setProperty(tags);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        execute(new NamePairRequest(teamId, postscript));
        return null;
    }

    /**
     * Tells the server (and the account's other clients) the team session is read up to the
     * message.
     */
    @Override
    public InvocationFuture<Void> sendTeamMessageReceipt(IMMessage message) {
        // message must not be null. Only its session id and server id are sent.
        execute(new StringSequenceRequest(message.getSessionId(), message.getServerId()));
        return null;
    }

    @Override
    public InvocationFuture<Integer> queryTeamValidById(String teamId) {
        // The single id is wrapped in a one-item list to fit the list request.
        execute(new IdListRequest(Collections.singletonList(teamId)));
        return null;
    }

    /**
     * The stored team, or the server's when none is stored.
     */
    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        // TeamDBHelper.queryTeam matches by id alone. A stored team is therefore returned even
        // when it is invalid or the account has left it, and no server request is made in that
        // case.
        TeamImpl team = TeamDBHelper.queryTeam(teamId);
        if (team != null) {
            getTransaction().setResult(team).reply();
        } else {
            NameBuilderRequest request = new NameBuilderRequest();
            request.setName(teamId);
            execute(request);
        }
        return null;
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return TeamDBHelper.queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        // Only valid teams the account belongs to, ordered by create time.
        getTransaction().setResult(TeamDBHelper.queryMyTeams()).reply();
        return null;
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamListById(List<String> teamIds) {
        // Ids that have no stored row are dropped. The rest keep the order of teamIds.
        getTransaction().setResult(TeamDBHelper.queryTeams(teamIds)).reply();
        return null;
    }

    @Override
    public List<Team> queryTeamListByIdBlock(List<String> teamIds) {
        return TeamDBHelper.queryTeams(teamIds);
    }

    /**
     * Asks the server for the members changed since the last fetch; the result is all members.
     */
    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamImpl team = TeamDBHelper.queryTeam(teamId);
        NameSequenceRequest request = new NameSequenceRequest();
        request.setName(teamId);
        // The stored member timetag is sent as the sequence, and 0 is sent when the team is not in
        // the store.
        request.setSequence(team != null ? team.getMemberTimetag() : 0);
        execute(request);
        return null;
    }

    @Override
    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        // The result is null when the member is not stored.
        getTransaction().setResult(TeamDBHelper.queryMember(teamId, account)).reply();
        return null;
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return TeamDBHelper.queryMember(teamId, account);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryTeamMembersByTid(List<String> teamIds, boolean includeLeft) {
        // The members of each team are appended in the order of teamIds, and each team's members
        // are ordered by create time. A null list replies with an empty list.
        List<TeamMember> members = new ArrayList<>();
        if (teamIds != null) {
            for (String tid : teamIds) {
                members.addAll(TeamDBHelper.queryMembers(tid, includeLeft));
            }
        }
        getTransaction().setResult(members).reply();
        return null;
    }

    @Override
    public void switchMaster(boolean master) {
        // Only the local flag changes here, and nothing is sent to the server.
        LocalStore.setMaster(master);
    }
}
