// Stand-in of the IM server (not the real server): the teams and their members.
package standin.im;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.StringIntMap;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.api.ApiState;

/**
 * Teams of the IM stand-in and the team commands (service 108). A team's members are pushed to
 * them when they change (108/23), its fields when they change (108/9), and a team notification
 * message goes to the team session (InviteMember 0, KickMember 1, LeaveTeam 2, UpdateTeam 3,
 * PassTeamApply 5, TransferOwner 6). Only the owner removes members and transfers the team, only
 * a member adds members, changes the team or writes to it; the owner cannot quit.
 */
final class ImTeams {

    static final int OWNER = 1;
    static final int NORMAL = 0;

    static final class Member {
        final String account;
        int type;
        String nick;
        boolean valid = true;
        final long joinTime;
        long updateTime;
        final String invitor;

        Member(String account, int type, String invitor, long time) {
            this.account = account;
            this.type = type;
            this.invitor = invitor;
            this.joinTime = time;
            this.updateTime = time;
        }
    }

    static final class Team {
        final String tid;
        final Map<Integer, String> fields = new HashMap<>();
        String owner;
        final long createTime;
        long updateTime;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<String> muted = new HashSet<>();

        Team(String tid, long time) {
            this.tid = tid;
            this.createTime = time;
            this.updateTime = time;
        }

        Member member(String account) {
            Member m = members.get(account);
            return m != null && m.valid ? m : null;
        }

        int count() {
            int n = 0;
            for (Member m : members.values()) {
                n += m.valid ? 1 : 0;
            }
            return n;
        }
    }

    private final ImServer server;
    private final Map<String, Team> teams = new LinkedHashMap<>();

    ImTeams(ImServer server) {
        this.server = server;
    }

    void clear() {
        teams.clear();
    }

    boolean isMember(String tid, String account) {
        Team team = teams.get(tid);
        return team != null && team.member(account) != null;
    }

    List<String> memberAccounts(String tid) {
        List<String> list = new ArrayList<>();
        Team team = teams.get(tid);
        if (team != null) {
            for (Member m : team.members.values()) {
                if (m.valid) {
                    list.add(m.account);
                }
            }
        }
        return list;
    }

    /** The team's member accounts (tests); empty for an unknown team. */
    public List<String> members(String tid) {
        synchronized (server) {
            return memberAccounts(tid);
        }
    }

    private PacketReader teamProperty(Team team, String forAccount) {
        PacketReader p = new PacketReader();
        for (Map.Entry<Integer, String> field : team.fields.entrySet()) {
            p.put(field.getKey(), field.getValue());
        }
        p.put(1, team.tid).put(5, team.owner).put(6, 200).put(8, 1).put(9, team.count()).put(10, team.updateTime)
                .put(11, team.createTime).put(12, team.updateTime)
                .put(21, team.member(forAccount) != null ? 1 : 0).put(22, team.muted.contains(forAccount) ? 1 : 0);
        return p;
    }

    private static PacketReader memberProperty(Team team, Member m) {
        return new PacketReader().put(1, team.tid).put(3, m.account).put(4, m.type).put(5, m.nick).put(7, m.valid ? 1 : 0)
                .put(8, m.joinTime).put(9, m.updateTime).put(10, m.invitor);
    }

    private void pushTeam(Team team, List<String> accounts) {
        for (String account : accounts) {
            server.pushTo(account, 108, 9, new PacketWriter().putProperty(teamProperty(team, account)), null);
        }
    }

    private void pushMembers(Team team, List<Member> changed, List<String> accounts) {
        PacketWriter w = new PacketWriter().putString(team.tid).putVarInt(changed.size());
        for (Member m : changed) {
            w.putProperty(memberProperty(team, m));
        }
        w.putLong(team.updateTime);
        for (String account : accounts) {
            server.pushTo(account, 108, 23, w, null);
        }
    }

    /** A team notification message in the team session, kept for and pushed to the accounts. */
    private void notification(Team team, String operator, int type, List<String> ids, JSONObject info, List<String> accounts) {
        try {
            JSONObject data = new JSONObject().put("tid", team.tid);
            if (ids != null) {
                data.put("ids", new JSONArray(ids));
            }
            if (info != null) {
                data.put("tinfo", info);
            }
            JSONObject attach = new JSONObject().put("id", type).put("data", data);
            PacketReader message = new PacketReader().put(0, 1).put(1, team.tid).put(2, operator).put(7, ImServer.now())
                    .put(8, 5).put(10, attach.toString()).put(11, server.randomHex(16)).put(12, server.nextId());
            server.deliver(message, accounts, team.tid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void dispatch(ImConnection conn, int cid, short sn, Unpack body) {
        switch (cid) {
            case 1: create(conn, sn, PackHelper.unpackProperty(body), PackHelper.unpackStringList(body)); break;
            case 2: add(conn, sn, body.readString(), PackHelper.unpackStringList(body)); break;
            case 3: remove(conn, sn, body.readString(), PackHelper.unpackStringList(body)); break;
            case 6: quit(conn, sn, body.readString()); break;
            case 7: update(conn, sn, PackHelper.unpackProperty(body)); break;
            case 8: memberNick(conn, sn, PackHelper.unpackProperty(body)); break;
            case 12: info(conn, sn, body.readString()); break;
            case 13: members(conn, sn, body.readString(), body.readLong()); break;
            case 14: case 15: mute(conn, sn, cid, PackHelper.unpackProperty(body)); break;
            case 18: transfer(conn, sn, body.readString(), body.readString(), body.readBoolean()); break;
            case 19: apply(conn, sn, body.readString()); break;
            case 20: receipt(conn, sn, body.readString(), body.readLong()); break;
            case 22: validity(conn, sn, body); break;
            default: conn.send(108, cid, sn, 200, null);
        }
    }

    /** Accounts unknown to the API stand-in fail with 404 (status 810 when some failed). */
    private void create(ImConnection conn, short sn, PacketReader fields, List<String> ids) {
        long now = ImServer.now();
        Team team = new Team(String.valueOf(200000 + server.nextId()), now);
        for (Integer tag : fields.tags()) {
            team.fields.put(tag, fields.getString(tag));
        }
        team.owner = conn.account;
        team.members.put(conn.account, new Member(conn.account, OWNER, conn.account, now));
        StringIntMap errors = new StringIntMap();
        List<String> added = addAccounts(team, ids, conn.account, errors);
        teams.put(team.tid, team);
        PacketWriter w = new PacketWriter().putProperty(teamProperty(team, conn.account));
        errors.marshal(w);
        conn.send(108, 1, sn, errors.map.isEmpty() ? 200 : 810, w);
        List<String> all = memberAccounts(team.tid);
        pushTeam(team, all);
        pushMembers(team, validMembers(team), all);
        notification(team, conn.account, 0, added, null, all);
    }

    private static List<Member> validMembers(Team team) {
        List<Member> list = new ArrayList<>();
        for (Member m : team.members.values()) {
            if (m.valid) {
                list.add(m);
            }
        }
        return list;
    }

    private List<String> addAccounts(Team team, List<String> ids, String invitor, StringIntMap errors) {
        List<String> added = new ArrayList<>();
        for (String id : ids) {
            if (ApiState.get().user(id) == null) {
                errors.map.put(id, 404);
            } else if (team.member(id) == null) {
                team.members.put(id, new Member(id, NORMAL, invitor, ImServer.now()));
                added.add(id);
            }
        }
        team.updateTime = ImServer.now();
        return added;
    }

    private Team memberTeam(ImConnection conn, int cid, short sn, String tid) {
        Team team = teams.get(tid);
        if (team == null) {
            conn.send(108, cid, sn, 404, null);
            return null;
        }
        if (team.member(conn.account) == null) {
            conn.send(108, cid, sn, 802, null);
            return null;
        }
        return team;
    }

    private void add(ImConnection conn, short sn, String tid, List<String> ids) {
        Team team = memberTeam(conn, 2, sn, tid);
        if (team == null) {
            return;
        }
        StringIntMap errors = new StringIntMap();
        List<String> added = addAccounts(team, ids, conn.account, errors);
        PacketWriter w = new PacketWriter().putLong(team.updateTime);
        errors.marshal(w);
        conn.send(108, 2, sn, errors.map.isEmpty() ? 200 : 813, w);
        List<String> all = memberAccounts(tid);
        pushTeam(team, all);
        pushMembers(team, validMembers(team), all);
        notification(team, conn.account, 0, added, null, all);
    }

    private void remove(ImConnection conn, short sn, String tid, List<String> ids) {
        Team team = memberTeam(conn, 3, sn, tid);
        if (team == null) {
            return;
        }
        if (!conn.account.equals(team.owner) || ids.contains(team.owner)) {
            conn.send(108, 3, sn, 802, null);
            return;
        }
        List<String> before = memberAccounts(tid);
        List<Member> changed = new ArrayList<>();
        for (String id : ids) {
            Member m = team.member(id);
            if (m != null) {
                m.valid = false;
                m.updateTime = ImServer.now();
                changed.add(m);
            }
        }
        team.updateTime = ImServer.now();
        conn.send(108, 3, sn, 200, new PacketWriter().putLong(team.updateTime));
        notification(team, conn.account, 1, ids, null, before);
        List<String> all = memberAccounts(tid);
        pushMembers(team, changed, all);
        pushTeam(team, all);
        for (Member m : changed) {
            server.pushTo(m.account, 108, 16, new PacketWriter().putProperty(teamProperty(team, m.account)), null);
        }
    }

    private void quit(ImConnection conn, short sn, String tid) {
        Team team = memberTeam(conn, 6, sn, tid);
        if (team == null) {
            return;
        }
        if (conn.account.equals(team.owner)) {
            conn.send(108, 6, sn, 802, null);
            return;
        }
        Member m = team.member(conn.account);
        m.valid = false;
        m.updateTime = ImServer.now();
        team.updateTime = m.updateTime;
        conn.send(108, 6, sn, 200, null);
        List<String> all = memberAccounts(tid);
        pushMembers(team, Collections.singletonList(m), all);
        pushTeam(team, all);
        server.pushTo(conn.account, 108, 16, new PacketWriter().putProperty(teamProperty(team, conn.account)), conn);
        notification(team, conn.account, 2, null, null, all);
    }

    private void update(ImConnection conn, short sn, PacketReader fields) {
        String tid = fields.getString(1);
        Team team = memberTeam(conn, 7, sn, tid);
        if (team == null) {
            return;
        }
        JSONObject info = new JSONObject();
        for (Integer tag : fields.tags()) {
            if (tag != 1) {
                team.fields.put(tag, fields.getString(tag));
                try {
                    info.put(String.valueOf(tag), fields.getString(tag));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        team.updateTime = ImServer.now();
        conn.send(108, 7, sn, 200, new PacketWriter().putString(tid).putLong(team.updateTime));
        List<String> all = memberAccounts(tid);
        pushTeam(team, all);
        notification(team, conn.account, 3, null, info, all);
    }

    /** A member sets its own team nick; the owner may set anyone's. */
    private void memberNick(ImConnection conn, short sn, PacketReader p) {
        Team team = memberTeam(conn, 8, sn, p.getString(1));
        if (team == null) {
            return;
        }
        Member m = team.member(p.getString(3));
        if (m == null || !(m.account.equals(conn.account) || conn.account.equals(team.owner))) {
            conn.send(108, 8, sn, 802, null);
            return;
        }
        m.nick = p.getString(5);
        m.updateTime = ImServer.now();
        conn.send(108, 8, sn, 200, new PacketWriter().putProperty(memberProperty(team, m)));
        pushMembers(team, Collections.singletonList(m), memberAccounts(team.tid));
    }

    private void info(ImConnection conn, short sn, String tid) {
        Team team = teams.get(tid);
        if (team == null) {
            conn.send(108, 12, sn, 404, null);
        } else {
            conn.send(108, 12, sn, 200, new PacketWriter().putProperty(teamProperty(team, conn.account)));
        }
    }

    /** The members changed after timetag (all for 0), and the team's current timetag. */
    private void members(ImConnection conn, short sn, String tid, long timetag) {
        Team team = memberTeam(conn, 13, sn, tid);
        if (team == null) {
            return;
        }
        List<Member> changed = new ArrayList<>();
        for (Member m : team.members.values()) {
            if (m.updateTime > timetag || timetag == 0) {
                changed.add(m);
            }
        }
        PacketWriter w = new PacketWriter().putString(tid).putVarInt(changed.size());
        for (Member m : changed) {
            w.putProperty(memberProperty(team, m));
        }
        conn.send(108, 13, sn, 200, w.putLong(team.updateTime));
    }

    private void mute(ImConnection conn, short sn, int cid, PacketReader p) {
        Team team = memberTeam(conn, cid, sn, p.getString(1));
        if (team == null) {
            return;
        }
        if (cid == 14) {
            team.muted.add(conn.account);
        } else {
            team.muted.remove(conn.account);
        }
        conn.send(108, cid, sn, 200, null);
        server.pushTo(conn.account, 108, 9, new PacketWriter().putProperty(teamProperty(team, conn.account)), conn);
    }

    private void transfer(ImConnection conn, short sn, String tid, String account, boolean quit) {
        Team team = memberTeam(conn, 18, sn, tid);
        if (team == null) {
            return;
        }
        Member target = team.member(account);
        if (!conn.account.equals(team.owner) || target == null || account.equals(conn.account)) {
            conn.send(108, 18, sn, 802, null);
            return;
        }
        Member self = team.member(conn.account);
        target.type = OWNER;
        self.type = NORMAL;
        self.valid = !quit;
        target.updateTime = self.updateTime = team.updateTime = ImServer.now();
        team.owner = account;
        conn.send(108, 18, sn, 200, null);
        List<String> all = memberAccounts(tid);
        List<Member> changed = new ArrayList<>();
        changed.add(target);
        changed.add(self);
        pushMembers(team, changed, all);
        pushTeam(team, all);
        notification(team, conn.account, 6, Collections.singletonList(account), null, all);
        if (quit) {
            notification(team, conn.account, 2, null, null, all);
        }
    }

    /** Joining by the team's code is granted at once; the owner is named as having passed it. */
    private void apply(ImConnection conn, short sn, String tid) {
        Team team = teams.get(tid);
        if (team == null) {
            conn.send(108, 19, sn, 404, null);
            return;
        }
        Member m = team.member(conn.account);
        if (m == null) {
            m = new Member(conn.account, NORMAL, team.owner, ImServer.now());
            team.members.put(conn.account, m);
            team.updateTime = m.joinTime;
        }
        conn.send(108, 19, sn, 200, new PacketWriter().putProperty(teamProperty(team, conn.account)));
        List<String> all = memberAccounts(tid);
        pushMembers(team, Collections.singletonList(m), all);
        pushTeam(team, all);
        notification(team, team.owner, 5, Collections.singletonList(conn.account), null, all);
    }

    private void receipt(ImConnection conn, short sn, String tid, long serverId) {
        if (!isMember(tid, conn.account)) {
            conn.send(108, 20, sn, 802, null);
            return;
        }
        conn.send(108, 20, sn, 200, null);
        server.teamAck(conn, Long.parseLong(tid), ImServer.now());
    }

    /** For each team id, "1" when the team exists and the account is in it. */
    private void validity(ImConnection conn, short sn, Unpack body) {
        int count = body.readSize();
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < count; i++) {
            String tid = String.valueOf(body.readLong());
            values.put(tid, isMember(tid, conn.account) ? "1" : "0");
        }
        conn.send(108, 22, sn, 200, ImServer.rawMap(values));
    }

    /** The teams the account is or was in (108/10) and the members of those it is in (108/11). */
    void sync(ImConnection conn) {
        List<Team> mine = new ArrayList<>();
        List<PacketReader> members = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.members.containsKey(conn.account)) {
                mine.add(team);
                if (team.member(conn.account) != null) {
                    for (Member m : team.members.values()) {
                        members.add(memberProperty(team, m));
                    }
                }
            }
        }
        PacketWriter w = new PacketWriter().putLong(ImServer.now()).putVarInt(mine.size());
        for (Team team : mine) {
            w.putProperty(teamProperty(team, conn.account));
        }
        conn.push(108, 10, w);
        PacketWriter m = new PacketWriter().putVarInt(members.size());
        for (PacketReader p : members) {
            m.putProperty(p);
        }
        conn.push(108, 11, m.putLong(ImServer.now()));
    }
}
