// Stand-in of the IM server (not the real server): a TCP server on 127.0.0.1 speaking the SDK's packet protocol.
package standin.im;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.LongLongMap;
import com.netease.nimlib.net.packet.model.RawMap;
import com.netease.nimlib.net.packet.model.StringLongMap;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.api.ApiState;
import standin.nos.NosServer;

/**
 * The IM server the SDK logs in to. It checks the account's IM token with the API stand-in
 * (ApiState.checkNimToken), routes P2P and team messages to the members' connections and keeps
 * each for its receiver until that receiver acknowledges it (107/3, also after a later sync),
 * keeps the teams and their members (ImTeams), relays system messages, custom notifications, call
 * signalling and session acks, and issues upload tokens for the file store. State is in memory;
 * reset() drops it. Commands are those of the SDK's request classes (see dispatch).
 */
public final class ImServer {

    private static ImServer instance;

    /** A message kept for its receiver until acknowledged. */
    static final class Stored {
        final PacketReader property;
        final String session;
        final long time;

        Stored(PacketReader property, String session, long time) {
            this.property = property;
            this.session = session;
            this.time = time;
        }
    }

    /** A call between two accounts. */
    static final class Call {
        final String channel;
        final String from;
        final String to;
        final int type;
        final long callTime;
        long acceptTime;

        Call(String channel, String from, String to, int type, long callTime) {
            this.channel = channel;
            this.from = from;
            this.to = to;
            this.type = type;
            this.callTime = callTime;
        }
    }

    private final ServerSocket serverSocket;
    private final SecureRandom random = new SecureRandom();
    final List<ImConnection> connections = new ArrayList<>();
    final Map<String, List<Stored>> inbox = new HashMap<>();
    private final Map<String, PacketReader> acceptedByUuid = new HashMap<>();
    private final Map<String, Map<String, Long>> p2pAcks = new HashMap<>();
    private final Map<String, Map<Long, Long>> teamAcks = new HashMap<>();
    private final Map<String, Map<Long, PacketReader>> systemInbox = new HashMap<>();
    private final Map<String, PacketReader> settings = new HashMap<>();
    private final Map<String, Integer> notifyDetail = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, List<PacketReader>> missedInvites = new HashMap<>();
    final ImTeams teams = new ImTeams(this);
    private long nextId = 1;

    private ImServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server (once); the host is not used, the address is served by /lbs. */
    public static void register(HttpServer host) {
        get();
    }

    public static synchronized ImServer get() {
        if (instance == null) {
            try {
                instance = new ImServer();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** "127.0.0.1:port", as /lbs answers it. */
    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Closes every connection and drops all state (tests). */
    public synchronized void reset() {
        for (ImConnection c : new ArrayList<>(connections)) {
            c.close();
        }
        connections.clear();
        inbox.clear();
        acceptedByUuid.clear();
        p2pAcks.clear();
        teamAcks.clear();
        systemInbox.clear();
        settings.clear();
        notifyDetail.clear();
        calls.clear();
        missedInvites.clear();
        teams.clear();
        nextId = 1;
    }

    synchronized long nextId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // --- connections

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                Thread reader = new Thread(() -> serve(socket), "im-standin-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        ImConnection conn;
        try {
            conn = new ImConnection(socket);
        } catch (IOException e) {
            return;
        }
        synchronized (this) {
            connections.add(conn);
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                if (length < PacketHeader.SIZE || length > 20 * 1024 * 1024) {
                    break;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                PacketHeader header = PacketHeader.readFrom(buffer);
                Unpack body = new Unpack(buffer.slice());
                synchronized (this) {
                    try {
                        dispatch(conn, header, body);
                    } catch (RuntimeException e) {
                        conn.send(header.getServiceId(), header.getCommandId(), header.getSerialId(), 500, null);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                connections.remove(conn);
            }
            conn.close();
        }
    }

    synchronized List<ImConnection> online(String account) {
        List<ImConnection> list = new ArrayList<>();
        for (ImConnection c : connections) {
            if (account.equals(c.account)) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized boolean isOnline(String account) {
        return !online(account).isEmpty();
    }

    void pushTo(String account, int service, int command, PacketWriter body, ImConnection except) {
        for (ImConnection c : online(account)) {
            if (c != except) {
                c.push(service, command, body);
            }
        }
    }

    // --- dispatch

    private void dispatch(ImConnection conn, PacketHeader h, Unpack body) {
        int sid = h.getServiceId();
        int cid = h.getCommandId();
        short sn = h.getSerialId();
        if (!conn.loggedIn() && !(sid == 102 && cid == 2)) {
            conn.send(sid, cid, sn, 403, null);
            return;
        }
        switch (sid * 1000 + cid) {
            case 102002: login(conn, sn, PackHelper.unpackProperty(body)); break;
            case 102003: conn.send(sid, cid, sn, 200, null); conn.account = null; conn.close(); break;
            case 102008: otherSessions(conn, sn); break;
            case 103001: sendMessage(conn, sn, PackHelper.unpackProperty(body), 103); break;
            case 103005: sessionAck(conn, sn, body.readString(), body.readLong()); break;
            case 104007: updateSettings(conn, sn, PackHelper.unpackProperty(body)); break;
            case 104008: notifyDetail.put(conn.account, PackHelper.unpackProperty(body).getInteger(1)); conn.send(sid, cid, sn, 200, null); break;
            case 104020: issueUploadTokens(conn, sn, body.readInt()); break;
            case 106002: deleteSessions(conn, sn, body); break;
            case 107001: sync(conn, sn); break;
            case 107003: acknowledge(conn.account, body.readLong()); break;
            case 107005: acknowledgeSystemMessages(conn.account, body); break;
            case 110001: startCall(conn, sn, PackHelper.unpackProperty(body)); break;
            case 110002: case 110003: case 110004: case 110008: case 110009: callCommand(conn, sn, cid, PackHelper.unpackProperty(body)); break;
            case 111001: sendMessage(conn, sn, PackHelper.unpackProperty(body), 111); break;
            case 6014: conn.send(6, 14, sn, 200, new PacketWriter().putString(randomHex(16))); break;
            default:
                if (sid == 108) {
                    teams.dispatch(conn, cid, sn, body);
                } else {
                    conn.send(sid, cid, sn, 200, null);
                }
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // --- auth

    /**
     * 1 account, 2 IM token, 4 client type, 5 device id. A wrong token gets 302. An older login
     * of the account on another device of the same client type is kicked out (102/5).
     */
    private void login(ImConnection conn, short sn, PacketReader p) {
        String account = p.getString(1);
        if (account == null || !ApiState.checkNimToken(account, p.getString(2))) {
            conn.send(102, 2, sn, 302, null);
            return;
        }
        for (ImConnection old : online(account)) {
            if (old.clientType == p.getInteger(4)) {
                old.account = null;
                if (old.deviceId != null && !old.deviceId.equals(p.getString(5))) {
                    old.push(102, 5, new PacketWriter().putInt(1).putInt(p.getInteger(4)));
                    old.closeAfterSent();
                } else {
                    old.close();
                }
            }
        }
        conn.account = account;
        conn.clientType = p.getInteger(4);
        conn.deviceId = p.getString(5);
        conn.sessionId = randomHex(8);
        PacketReader answer = new PacketReader().put(1, account).put(2, conn.sessionId).put(3, now());
        conn.send(102, 2, sn, 200, new PacketWriter().putProperty(answer));
    }

    private void otherSessions(ImConnection conn, short sn) {
        List<String> ids = new ArrayList<>();
        for (ImConnection c : online(conn.account)) {
            if (c != conn) {
                ids.add(c.sessionId);
            }
        }
        PacketWriter w = new PacketWriter();
        PackHelper.putStringList(w, ids);
        conn.send(102, 8, sn, 200, w);
    }

    // --- messages

    /**
     * A message from the client (property of the SDK's message tags: 0 session type, 1 receiver,
     * 2 sender, 7 time, 11 uuid, 12 server id, 13 resend). It gets the server's time and id; a
     * resent uuid is answered with the first answer. P2P goes to the receiver, team messages to
     * the other members (the sender must be one: else 803); the sender's other clients get it as
     * 103/101.
     */
    private void sendMessage(ImConnection conn, short sn, PacketReader p, int service) {
        String uuid = p.getString(11);
        PacketReader earlier = uuid != null ? acceptedByUuid.get(uuid) : null;
        if (earlier != null) {
            conn.send(service, 1, sn, 200, new PacketWriter().putProperty(ackOf(earlier)));
            return;
        }
        int sessionType = p.getInteger(0);
        String to = p.getString(1);
        if (to == null || to.isEmpty()) {
            conn.send(service, 1, sn, 414, null);
            return;
        }
        List<String> receivers = new ArrayList<>();
        if (sessionType == 1) {
            if (!teams.isMember(to, conn.account)) {
                conn.send(service, 1, sn, 803, null);
                return;
            }
            receivers.addAll(teams.memberAccounts(to));
            receivers.remove(conn.account);
        } else {
            receivers.add(to);
        }
        p.put(2, conn.account);
        p.put(7, now());
        p.put(12, nextId());
        p.put(13, (String) null);
        if (uuid != null) {
            acceptedByUuid.put(uuid, p);
        }
        conn.send(service, 1, sn, 200, new PacketWriter().putProperty(ackOf(p)));
        deliver(p, receivers, sessionType == 1 ? to : conn.account);
        pushTo(conn.account, 103, 101, new PacketWriter().putProperty(p), conn);
    }

    private static PacketReader ackOf(PacketReader message) {
        return new PacketReader().put(7, message.getLong(7)).put(12, message.getLong(12)).put(0x70, 0);
    }

    /**
     * A P2P message that account from sends from another client (tests): the property as the
     * SDK packs it; returns its server id.
     */
    public synchronized long sendAs(String from, PacketReader message) {
        message.put(2, from);
        message.put(7, now());
        message.put(12, nextId());
        deliver(message, java.util.Collections.singletonList(message.getString(1)), from);
        return message.getLong(12);
    }

    /**
     * Keeps the message for each receiver and pushes it (103/2) to those online. It gets the
     * sender's nick (3) from the API stand-in's user store and the app's id of the message (18),
     * one of the API stand-in's ids.
     */
    void deliver(PacketReader message, List<String> receivers, String session) {
        ApiState.User sender = ApiState.get().user(message.getString(2));
        if (sender != null && sender.nick() != null) {
            message.put(3, sender.nick());
        }
        message.put(18, ApiState.get().nextId());
        for (String receiver : receivers) {
            List<Stored> kept = inbox.computeIfAbsent(receiver, k -> new ArrayList<>());
            kept.add(new Stored(message, session, message.getLong(7)));
            pushTo(receiver, 103, 2, new PacketWriter().putProperty(message), null);
        }
    }

    /** The client has everything kept for it up to this time. */
    private void acknowledge(String account, long time) {
        List<Stored> kept = inbox.get(account);
        if (kept != null) {
            kept.removeIf(s -> s.time <= time);
        }
    }

    /** Drops what is kept for the account in these sessions. */
    private void deleteSessions(ImConnection conn, short sn, Unpack body) {
        int count = body.readSize();
        List<String> sessions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            sessions.add(body.readString());
            body.readLong();
        }
        List<Stored> kept = inbox.get(conn.account);
        if (kept != null) {
            kept.removeIf(s -> sessions.contains(s.session));
        }
        conn.send(106, 2, sn, 200, null);
    }

    /** A session read up to time: kept, and told to the account's other clients (103/105). */
    private void sessionAck(ImConnection conn, short sn, String session, long time) {
        p2pAcks.computeIfAbsent(conn.account, k -> new HashMap<>()).put(session, time);
        conn.send(103, 5, sn, 200, null);
        pushTo(conn.account, 103, 105, new PacketWriter().putString(session).putLong(time), conn);
    }

    void teamAck(ImConnection conn, long tid, long time) {
        teamAcks.computeIfAbsent(conn.account, k -> new HashMap<>()).put(tid, time);
        pushTo(conn.account, 108, 21, new PacketWriter().putLong(tid).putLong(time), conn);
    }

    /**
     * After a login: the teams and their members, session acks, system messages, kept messages,
     * notify config and missed calls, then the answer to the sync.
     */
    private void sync(ImConnection conn, short sn) {
        String account = conn.account;
        teams.sync(conn);
        StringLongMap p2p = new StringLongMap();
        p2p.map.putAll(p2pAcks.getOrDefault(account, new HashMap<>()));
        LongLongMap team = new LongLongMap();
        team.map.putAll(teamAcks.getOrDefault(account, new HashMap<>()));
        PacketWriter acks = new PacketWriter();
        p2p.marshal(acks);
        team.marshal(acks);
        conn.push(103, 4, acks.putLong(now()));
        Map<Long, PacketReader> system = systemInbox.getOrDefault(account, new LinkedHashMap<>());
        if (!system.isEmpty()) {
            PacketWriter w = new PacketWriter().putInt(system.size());
            for (PacketReader item : system.values()) {
                w.putProperty(item);
            }
            conn.push(107, 6, w);
        }
        List<Stored> kept = inbox.getOrDefault(account, new ArrayList<>());
        if (!kept.isEmpty()) {
            PacketWriter w = new PacketWriter().putInt(kept.size());
            for (Stored s : kept) {
                w.putProperty(s.property);
            }
            conn.push(107, 4, w);
        }
        Integer detail = notifyDetail.get(account);
        if (detail != null) {
            conn.push(107, 7, new PacketWriter().putProperty(new PacketReader().put(1, detail)).putLong(now()));
        }
        List<PacketReader> missed = missedInvites.remove(account);
        if (missed != null && !missed.isEmpty()) {
            PacketWriter w = new PacketWriter().putVarInt(missed.size());
            for (PacketReader invite : missed) {
                w.putProperty(invite);
            }
            conn.push(110, 11, w);
        }
        conn.send(107, 1, sn, 200, null);
    }

    // --- system messages and custom notifications

    /**
     * A system message for an account (tags as the SDK reads them: 0 time, 1 type, 2 target,
     * 3 sender, 4 content, 5 attach, 6 id, 17 the app's message id), pushed (103/3) when it is
     * online and kept until acknowledged (107/5) either way. Types are SystemMessageType's.
     */
    public synchronized long pushSystemMessage(String to, int type, String from, String content, String attach, long appMessageId) {
        long id = nextId();
        PacketReader p = new PacketReader().put(0, now()).put(1, type).put(2, to).put(3, from).put(4, content)
                .put(5, attach).put(6, id).put(17, appMessageId);
        systemInbox.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(id, p);
        pushTo(to, 103, 3, new PacketWriter().putProperty(p), null);
        return id;
    }

    private void acknowledgeSystemMessages(String account, Unpack body) {
        body.readByte();
        body.readByte();
        int count = body.readSize();
        Map<Long, PacketReader> kept = systemInbox.get(account);
        for (int i = 0; i < count; i++) {
            long id = body.readLong();
            if (kept != null) {
                kept.remove(id);
            }
        }
    }

    /**
     * A custom notification (scene 100) to an account's online clients only; false when it has
     * none.
     */
    public synchronized boolean pushCustomNotification(String to, String from, String content) {
        PacketReader p = new PacketReader().put(0, now()).put(1, 100).put(3, from).put(5, content)
                .put(107, 1).put(109, 1);
        List<ImConnection> targets = online(to);
        for (ImConnection c : targets) {
            c.push(103, 3, new PacketWriter().putProperty(p));
        }
        return !targets.isEmpty();
    }

    /** A team's member accounts; empty for an unknown team. */
    public List<String> teamMembers(String tid) {
        return teams.members(tid);
    }

    /** Messages kept for an account, oldest first (tests). */
    public synchronized List<PacketReader> keptFor(String account) {
        List<PacketReader> list = new ArrayList<>();
        for (Stored s : inbox.getOrDefault(account, new ArrayList<>())) {
            list.add(s.property);
        }
        return list;
    }

    // --- settings and upload tokens

    private void updateSettings(ImConnection conn, short sn, PacketReader p) {
        PacketReader stored = settings.computeIfAbsent(conn.account, k -> new PacketReader());
        for (Integer tag : p.tags()) {
            stored.put(tag, p.getString(tag));
        }
        conn.send(104, 7, sn, 200, new PacketWriter().putProperty(stored));
    }

    /** count tokens, each for a new object of the bucket "nim", registered with the file store. */
    private void issueUploadTokens(ImConnection conn, short sn, int count) {
        PacketWriter w = new PacketWriter().putInt(count);
        for (int i = 0; i < count; i++) {
            String object = randomHex(12);
            String token = randomHex(16);
            NosServer.registerToken("nim", object, token);
            w.putProperty(new PacketReader().put(1, "nim").put(2, object).put(3, token).put(4, now() + 86400000L));
        }
        conn.send(104, 20, sn, 200, w);
    }

    // --- calls

    /** 13 is the RTC uid of uidAccount: the asker's own in an answer, the sender's in a push (the call screen reads it so). */
    private PacketReader callProperty(Call call, String uidAccount) {
        PacketReader p = new PacketReader().put(1, call.from).put(3, call.to).put(4, call.type).put(5, call.callTime)
                .put(8, call.channel).put(9, randomHex(8)).put(13, uidAccount);
        ApiState.User caller = ApiState.get().user(call.from);
        if (caller != null && caller.nick() != null) {
            p.put(2, caller.nick());
        }
        return p;
    }

    /** 3 callee, 4 type: a new channel; the callee gets the invite (110/5), later if offline (110/11). */
    private void startCall(ImConnection conn, short sn, PacketReader p) {
        String to = p.getString(3);
        if (to == null || ApiState.get().user(to) == null) {
            conn.send(110, 1, sn, 404, null);
            return;
        }
        Call call = new Call("ch" + nextId(), conn.account, to, p.getInteger(4), now());
        calls.put(call.channel, call);
        conn.send(110, 1, sn, 200, new PacketWriter().putProperty(callProperty(call, conn.account)));
        PacketReader invite = callProperty(call, call.from);
        if (isOnline(to)) {
            pushTo(to, 110, 5, new PacketWriter().putProperty(invite), null);
        } else {
            missedInvites.computeIfAbsent(to, k -> new ArrayList<>()).add(invite);
        }
    }

    /**
     * 3 accept, 2 connected, 4 hang up (11 cancel type; 3 is a rejection), 8 status, 9 control
     * (11 the command): answered with the channel, and relayed to the peer as 7 accept, 10 reject,
     * 6 hang-up or 12 control.
     */
    private void callCommand(ImConnection conn, short sn, int cid, PacketReader p) {
        PacketReader answer = callCommand(conn.account, cid, p);
        conn.send(110, cid, sn, answer == null ? 404 : 200, answer == null ? null : new PacketWriter().putProperty(answer));
    }

    /**
     * The account's command on a call from another client (tests): 3 accepts, 4 hangs up (11 the
     * cancel type), 9 controls; false when the account has no call on the channel (8).
     */
    public synchronized boolean callAs(String account, int cid, PacketReader p) {
        return callCommand(account, cid, p) != null;
    }

    private PacketReader callCommand(String account, int cid, PacketReader p) {
        Call call = calls.get(p.getString(8));
        if (call == null || !(account.equals(call.from) || account.equals(call.to))) {
            return null;
        }
        String peer = account.equals(call.from) ? call.to : call.from;
        PacketReader answer = callProperty(call, account);
        PacketReader relay = callProperty(call, account).put(1, account).put(3, peer);
        switch (cid) {
            case 3:
                call.acceptTime = now();
                answer.put(6, call.acceptTime);
                pushTo(peer, 110, 7, new PacketWriter().putProperty(relay.put(6, call.acceptTime)), null);
                break;
            case 4:
                calls.remove(call.channel);
                int cancelType = p.getInteger(11);
                answer.put(11, cancelType).put(7, now());
                relay.put(11, cancelType).put(7, now());
                pushTo(peer, 110, cancelType == 3 ? 10 : 6, new PacketWriter().putProperty(relay), null);
                break;
            case 9:
                answer.put(12, p.getInteger(11));
                pushTo(peer, 110, 12, new PacketWriter().putProperty(relay.put(12, p.getInteger(11))), null);
                break;
            default:
                break;
        }
        return answer;
    }

    /** Whether a call on this channel is going on (tests). */
    public synchronized boolean hasCall(String channel) {
        return calls.containsKey(channel);
    }

    // --- raw maps for team validity

    static PacketWriter rawMap(Map<String, String> values) {
        RawMap map = new RawMap();
        map.map.putAll(values);
        PacketWriter w = new PacketWriter();
        map.marshal(w);
        return w;
    }
}
