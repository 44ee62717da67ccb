/*
 * Routes each team-service response by its type to a method that updates the local team and member
 * tables and then reports the change. Answers to this client's own calls end in notifyResult.
 * Several of them read the call's arguments by position from the Transaction attached to the
 * request. Pushes answer no call: they only write the tables and raise team or member
 * notifications. saveTeam is the shared path for team properties. It updates the stored team when
 * one exists, otherwise it builds a new one, and it then writes the team back.
 */
package com.netease.nimlib.b.b.team;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.b.c.property.TagOnlyRequest;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.protocol.response.service108.ErrorDetailResponse;
import com.netease.nimlib.protocol.response.service108.MapLongResponse;
import com.netease.nimlib.protocol.response.service108.PacketListLongResponse;
import com.netease.nimlib.protocol.response.service108.PacketReaderFailedResponse;
import com.netease.nimlib.protocol.response.service108.PacketReaderResponse;
import com.netease.nimlib.protocol.response.service108.PacketResponseNine;
import com.netease.nimlib.protocol.response.service108.RawMapResponse;
import com.netease.nimlib.protocol.response.service108.SimplePacketResponse;
import com.netease.nimlib.protocol.response.service108.SinglePacketResponseEight;
import com.netease.nimlib.protocol.response.service108.StringPacketListResponse;
import com.netease.nimlib.protocol.response.service108.TimestampPacketListResponse;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.service.NotificationCenter;
import com.netease.nimlib.service.Transaction;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers and pushes of the team service (108). Answers: 1 create, 2 add members, 3 remove
 * members, 6 quit, 7 update, 8 member nick, 12 team info, 13 member list, 14/15 mute on/off,
 * 18 transfer, 19 apply to join, 20 message receipt, 22 validity. Pushes: 9 a team changed,
 * 10 the account's teams (sync), 11 their members (sync), 16 the account left a team,
 * 23 members of a team changed.
 */
public class TeamHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        // Each case casts the response to the class its type arrives as, so a response of any
        // other class throws ClassCastException. Types without a case, such as 3 (remove members)
        // and 20 (message receipt), get a null result and change nothing locally.
        switch (response.getType()) {
            case 1:
                onCreate((ErrorDetailResponse) response);
                break;
            case 2:
                onAddMembers((MapLongResponse) response);
                break;
            case 6:
                onQuit(response);
                break;
            case 7:
                onUpdate(response);
                break;
            case 8:
                onMember(response, ((SinglePacketResponseEight) response).getPacketReader());
                break;
            case 9:
                onTeam(((PacketResponseNine) response).getPacketReader());
                break;
            case 10:
                onTeamSync((TimestampPacketListResponse) response);
                break;
            case 11:
                onMemberSync((PacketListLongResponse) response);
                break;
            case 12:
                onTeamInfo(response, ((PacketReaderResponse) response).getPacketReader());
                break;
            case 13:
                onMemberList((StringPacketListResponse) response);
                break;
            case 14:
            case 15:
                onMute(response);
                break;
            case 16:
                onRemoved(((SimplePacketResponse) response).getPacketReader());
                break;
            case 18:
                onTransfer(response);
                break;
            case 19:
                onApply((PacketReaderFailedResponse) response);
                break;
            case 22:
                onValid((RawMapResponse) response);
                break;
            case 23:
                onMembersChanged((StringPacketListResponse) response);
                break;
            default:
                notifyResult(response, null);
                break;
        }
    }

    /**
     * These are the arguments of the call this response answers. The result is null when there is
     * no request or its attachment is not a Transaction. Callers index them by position, and
     * args[0] is always used as a team id.
     */
    private static Object[] args(BaseRequest request) {
        return request != null && request.getAttachment() instanceof Transaction
                ? ((Transaction) request.getAttachment()).getArgs() : null;
    }

    /**
     * Looks the team up by the id in the property, updates it or builds it from the property,
     * saves it and returns it.
     */
    private static TeamImpl saveTeam(PacketReader property) {
        String tid = property.getString(TeamImpl.TAG_ID);
        TeamImpl team = TeamDBHelper.queryTeam(tid);
        if (team == null) {
            team = TeamImpl.fromProperty(property);
        } else {
            team.update(property);
        }
        TeamDBHelper.saveTeam(team);
        return team;
    }

    /**
     * Wraps a single team as a list for notifyTeamUpdate.
     */
    private static List<Team> teams(TeamImpl team) {
        List<Team> list = new ArrayList<>(1);
        list.add(team);
        return list;
    }

    private void onCreate(ErrorDetailResponse response) {
        // Status 810 counts as success as long as a team property came back. The team is saved,
        // and 200 is passed with the failed-member map, or an empty map when there is none. The
        // result goes out before the update notice.
        if ((response.isStatusOk() || response.getStatus() == 810) && response.getPacketReader() != null) {
            TeamImpl team = saveTeam(response.getPacketReader());
            Map<String, Integer> failed = response.getErrors() != null ? response.getErrors() : new HashMap<String, Integer>();
            notifyResult(response, 200, new CreateTeamResult(team, failed));
            NotificationCenter.notifyTeamUpdate(teams(team));
        } else {
            notifyResult(response, null);
        }
    }

    private void onAddMembers(MapLongResponse response) {
        // Here isSuccess decides, not isStatusOk. A success passes 200 with the error map, or an
        // empty map, so a successful result never carries a null map.
        if (response.isSuccess()) {
            Map<String, Integer> errors = response.getErrors();
            notifyResult(response, 200, errors != null ? errors : new HashMap<String, Integer>());
        } else {
            notifyResult(response, null);
        }
    }

    private void onQuit(Response2 response) {
        // args[0] is the team id. The team is kept in the table but marked as not joined, then a
        // remove notice is sent. The result is null on success and on failure alike.
        Object[] args = args(getRequest(response));
        if (response.isStatusOk() && args != null) {
            TeamImpl team = TeamDBHelper.queryTeam((String) args[0]);
            if (team != null) {
                team.setMember(false);
                TeamDBHelper.saveTeam(team);
                NotificationCenter.notifyTeamRemove(team);
            }
        }
        notifyResult(response, null);
    }

    private void onUpdate(Response2 response) {
        // The saved values come from the sent TagOnlyRequest, not from the answer. On success,
        // what was sent is written into the stored team.
        BaseRequest request = getRequest(response);
        if (response.isStatusOk() && request instanceof TagOnlyRequest) {
            TeamImpl team = saveTeam(((TagOnlyRequest) request).getProperty());
            NotificationCenter.notifyTeamUpdate(teams(team));
        }
        notifyResult(response, null);
    }

    private void onMember(Response2 response, PacketReader property) {
        // The member property in the answer is saved and reported as a one-member update. The
        // result is null either way.
        if (response.isStatusOk() && property != null) {
            TeamMemberImpl member = TeamMemberImpl.fromProperty(property);
            TeamDBHelper.saveMember(member);
            List<TeamMember> members = new ArrayList<>(1);
            members.add(member);
            NotificationCenter.notifyMemberUpdate(members);
        }
        notifyResult(response, null);
    }

    private void onTeam(PacketReader property) {
        if (property != null) {
            NotificationCenter.notifyTeamUpdate(teams(saveTeam(property)));
        }
    }

    /**
     * Every team in the sync list is saved. The sync timestamp is stored even when the list is
     * empty, while the update notice goes out only when at least one team came.
     */
    private void onTeamSync(TimestampPacketListResponse response) {
        if (response.getPackets() == null) {
            return;
        }
        List<Team> list = new ArrayList<>();
        for (PacketReader property : response.getPackets()) {
            list.add(saveTeam(property));
        }
        LocalStore.saveTeamSyncTime(response.getTimestamp());
        if (!list.isEmpty()) {
            NotificationCenter.notifyTeamUpdate(list);
        }
    }

    /**
     * Members are only written to the table; no notice is raised.
     */
    private void onMemberSync(PacketListLongResponse response) {
        if (response.getPackets() == null) {
            return;
        }
        for (PacketReader property : response.getPackets()) {
            TeamDBHelper.saveMember(TeamMemberImpl.fromProperty(property));
        }
    }

    /**
     * The result is the saved team, or null on failure.
     */
    private void onTeamInfo(Response2 response, PacketReader property) {
        if (response.isStatusOk() && property != null) {
            notifyResult(response, saveTeam(property));
        } else {
            notifyResult(response, null);
        }
    }

    private void onMemberList(StringPacketListResponse response) {
        // Every member is saved, and the team whose id is in getText gets the list's timestamp as
        // its member time tag. The result is the member list read back from the table, not the
        // received one.
        if (response.isStatusOk() && response.getPackets() != null) {
            for (PacketReader property : response.getPackets()) {
                TeamDBHelper.saveMember(TeamMemberImpl.fromProperty(property));
            }
            TeamImpl team = TeamDBHelper.queryTeam(response.getText());
            if (team != null) {
                team.setMemberTimetag(response.getTimestamp());
                TeamDBHelper.saveTeam(team);
            }
            notifyResult(response, TeamDBHelper.queryMembers(response.getText(), false));
        } else {
            notifyResult(response, null);
        }
    }

    private void onMute(Response2 response) {
        // Serves both types: 14 sets mute on and 15 sets it off, on the team whose id is args[0].
        Object[] args = args(getRequest(response));
        if (response.isStatusOk() && args != null) {
            TeamImpl team = TeamDBHelper.queryTeam((String) args[0]);
            if (team != null) {
                team.setMute(response.getType() == 14);
                TeamDBHelper.saveTeam(team);
                NotificationCenter.notifyTeamUpdate(teams(team));
            }
        }
        notifyResult(response, null);
    }

    private void onRemoved(PacketReader property) {
        // The team is updated from the push and kept in the table, marked as not a member. A team
        // that is not stored locally is ignored.
        if (property == null) {
            return;
        }
        TeamImpl team = TeamDBHelper.queryTeam(property.getString(TeamImpl.TAG_ID));
        if (team != null) {
            team.update(property);
            team.setMember(false);
            TeamDBHelper.saveTeam(team);
            NotificationCenter.notifyTeamRemove(team);
        }
    }

    /**
     * The new owner becomes owner and the current account a normal member, or leaves with quit.
     */
    private void onTransfer(Response2 response) {
        // args holds 0 the team id, 1 the new owner's account, and 2 a Boolean telling whether the
        // current account also leaves. Unboxing args[2] throws if it is null.
        Object[] args = args(getRequest(response));
        if (!response.isStatusOk() || args == null) {
            notifyResult(response, null);
            return;
        }
        String tid = (String) args[0];
        List<TeamMember> changed = new ArrayList<>(2);
        // Only members already in the table are changed. Either or both may be missing, so the
        // result list holds zero to two members.
        TeamMemberImpl owner = TeamDBHelper.queryMember(tid, (String) args[1]);
        if (owner != null) {
            owner.setType(TeamMemberType.Owner);
            TeamDBHelper.saveMember(owner);
            changed.add(owner);
        }
        TeamMemberImpl self = TeamDBHelper.queryMember(tid, NimContext.getAccount());
        if (self != null) {
            self.setType(TeamMemberType.Normal);
            // With args[2] true, the current account is marked out of the team.
            self.setInTeam(!(Boolean) args[2]);
            TeamDBHelper.saveMember(self);
            changed.add(self);
        }
        TeamImpl team = TeamDBHelper.queryTeam(tid);
        if (team != null) {
            team.setCreator((String) args[1]);
            team.setMember(!(Boolean) args[2]);
            TeamDBHelper.saveTeam(team);
            // The remove notice goes out only when the current account left; a plain transfer
            // sends no team notice.
            if ((Boolean) args[2]) {
                NotificationCenter.notifyTeamRemove(team);
            }
        }
        notifyResult(response, changed);
    }

    private void onApply(PacketReaderFailedResponse response) {
        // Status 808 counts as success as long as a team property came back. The result is the
        // saved team.
        if ((response.isStatusOk() || response.getStatus() == 808) && response.getPacketReader() != null) {
            TeamImpl team = saveTeam(response.getPacketReader());
            notifyResult(response, team);
            NotificationCenter.notifyTeamUpdate(teams(team));
        } else {
            notifyResult(response, null);
        }
    }

    private void onValid(RawMapResponse response) {
        Object[] args = args(getRequest(response));
        // valid is 1 only when the map's value under args[0] is the string "1". A value of "0", an
        // Integer 1, or a failed call all give 0.
        int valid = 0;
        if (response.isStatusOk() && args != null && response.getMap() != null) {
            Object value = response.getMap().get(args[0]);
            valid = "1".equals(value) ? 1 : 0;
        }
        notifyResult(response, valid);
    }

    /**
     * Each member is saved whether in the team or not, then sorted: members still in go to the
     * update notice and the rest to the remove notice. Each notice is sent only when its list is
     * not empty.
     */
    private void onMembersChanged(StringPacketListResponse response) {
        if (response.getPackets() == null) {
            return;
        }
        List<TeamMember> updated = new ArrayList<>();
        List<TeamMember> removed = new ArrayList<>();
        for (PacketReader property : response.getPackets()) {
            TeamMemberImpl member = TeamMemberImpl.fromProperty(property);
            TeamDBHelper.saveMember(member);
            (member.isInTeam() ? updated : removed).add(member);
        }
        if (!updated.isEmpty()) {
            NotificationCenter.notifyMemberUpdate(updated);
        }
        if (!removed.isEmpty()) {
            NotificationCenter.notifyMemberRemove(removed);
        }
    }
}
