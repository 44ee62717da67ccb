/*
 * Tests the IM SDK end to end, as the app runs it. logInApp signs an account in through the app so
 * that its session logs NIMClient in, and newUser makes further accounts. Peer opens a second
 * connection to ImServer that sends and reads raw packets, chosen by two numbers and keyed with
 * MsgConverter tags. Each test acts through NIMClient.getService, then checks the SDK's view
 * (status, stored messages, recent contacts, observers) and the server's view (ImServer or what
 * the peer reads). result, value, succeeded and waitFor block on the SDK's asynchronous calls, so
 * every assertion follows completed work.
 */
package com.netease.nimlib;

import android.app.Application;
import android.content.Intent;

import com.netease.bima.app.BimaAppProfile;
import com.netease.bima.core.base.ApiClient;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionStore;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.core.profile.SessionProvider;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.bima.core.session.SessionManager;
import com.netease.nimlib.sdk.auth.AuthService;

import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.voip.session.VoipSessionManager;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import im.yixin.app.AppProfile;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.im.ImServer;
import standin.nos.NosServer;

import static com.netease.nimlib.ImTestKit.Peer;
import static com.netease.nimlib.ImTestKit.logInApp;
import static com.netease.nimlib.ImTestKit.newUser;
import static com.netease.nimlib.ImTestKit.result;
import static com.netease.nimlib.ImTestKit.succeeded;
import static com.netease.nimlib.ImTestKit.value;
import static com.netease.nimlib.ImTestKit.waitFor;
import static com.netease.nimlib.recent.MsgConverter.TAG_ATTACH;
import static com.netease.nimlib.recent.MsgConverter.TAG_BODY;
import static com.netease.nimlib.recent.MsgConverter.TAG_FROM;
import static com.netease.nimlib.recent.MsgConverter.TAG_SESSION_TYPE;
import static com.netease.nimlib.recent.MsgConverter.TAG_TO;
import static com.netease.nimlib.recent.MsgConverter.TAG_TYPE;
import static com.netease.nimlib.recent.MsgConverter.TAG_UUID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the IM SDK from the app's start: the app logs in through the API stand-in, its
 * session logs the IM link in, and the tests use NIMClient.getService as the app's code does; a
 * second account connects to the IM stand-in as the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * Values put under TAG_SESSION_TYPE in the peer's raw packets: P2P for a one-to-one message
     * and TEAM for a team message.
     */
    private static final int P2P = 0;
    private static final int TEAM = 1;

    @Test
    public void appLoginLogsTheImLinkIn() {
        // Once logInApp returns, the status is LOGINED with no further wait, and the server lists
        // the account as online.
        ApiState.User me = logInApp("alice");
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(me.accid, NIMClient.getAccount());
        assertTrue(ImServer.get().isOnline(me.accid));
    }

    @Test
    public void aRestartWithTheStoredSessionLogsTheImLinkInAgainAndGetsWhatCameMeanwhile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first leaves the SDK unlogged, so the later UNLOGIN check shows that the
        // sign-in alone does not log the IM link in.
        NIMClient.getService(AuthService.class).logout();
        // a login on the sign-in screen stores the session; then the process ends
        ApiState.User me = newUser("alice");
        // The ConnectionManager is built as the sign-in screen's would be: a Repository on the
        // app's scheduler, plus a provider that stores the session in AccountStore.
        ConnectionManager signIn = new ConnectionManager(app,
                new Repository(new ApiClient(), ((AppBootstrap) AppProfile.get()).getScheduler(), null), provider());
        // getRemoteValue yields a key, which connectWith takes together with the last SMS code
        // issued for the number.
        String key = value(signIn.getRemoteValue(me.mobile, "86", 1)).getData();
        assertTrue(value(signIn.connectWith(Session.Identity.create(me.mobile, "86", key, AuthEndpoints.lastSmsCode(me.mobile)))).isSuccess());
        // The session is stored asynchronously; waiting until AccountStore loads it lets the
        // restart below find it.
        waitFor(() -> new AccountStore().load(app) != null);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        ApiState.User bob = newUser("bob");
        // The peer sends while the account is offline, then reads until a 103, 1 packet comes
        // back, so the send has been handled before the connection closes.
        try (Peer peer = new Peer(bob)) {
            peer.send(103, 1, new PacketReader().put(TAG_SESSION_TYPE, P2P).put(TAG_TO, me.accid)
                    .put(TAG_TYPE, 0).put(TAG_BODY, "while you were away").put(TAG_UUID, "away-1"));
            peer.readUntil(103, 1);
        }

        // the next start runs the profile's start again
        BimaAppProfile profile = (BimaAppProfile) AppProfile.get();
        // onCreate then onPostCreate, in that order, repeat the app's start, which finds the
        // stored session.
        profile.onCreate(app);
        profile.onPostCreate(app);
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && ImServer.get().isOnline(me.accid));
        assertEquals(me.accid, profile.getSession().getAccountId());
        final MsgService msgService = NIMClient.getService(MsgService.class);
        // The kept message arrives only after the login, so the recent contact is polled until it
        // exists.
        waitFor(() -> result(msgService.queryRecentContact(bob.accid, SessionTypeEnum.P2P)) != null);
        RecentContact away = result(msgService.queryRecentContact(bob.accid, SessionTypeEnum.P2P));
        assertEquals("away-1", away.getRecentMessageId());
        // One unread: the kept message arrived but was never read.
        assertEquals(1, away.getUnreadCount());
    }

    @Test
    public void textPictureAndLocationToAFriendAreStoredListedAndDelivered() throws Exception {
        ApiState.User me = logInApp("alice");
        ApiState.User friend = newUser("bob");
        ApiState.get().addFriends(me.accid, friend.accid);
        MsgService msgService = NIMClient.getService(MsgService.class);
        IMMessage text = MessageBuilder.createTextMessage(friend.accid, SessionTypeEnum.P2P, "hello bob");
        IMMessage location = MessageBuilder.createLocationMessage(friend.accid, SessionTypeEnum.P2P, 30.25, 120.16, "West Lake");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // 200 KiB of one repeated byte; the byte-for-byte comparison after the fetch shows the
        // upload kept the content.
        byte[] pixels = new byte[200 * 1024];
        Arrays.fill(pixels, (byte) 7);
        Files.write(png.toPath(), pixels);
        // picked before the others go out; sent last, it is still the session's last message
        IMMessage picture = MessageBuilder.createImageMessage(friend.accid, SessionTypeEnum.P2P, png);
        try (Peer peer = new Peer(friend)) {
            // result blocks until the send completes; the peer then reads until a 103, 2 packet
            // has this text as TAG_BODY.
            result(msgService.sendMessage(text, false));
            assertEquals(me.accid, peer.readProperty(103, 2, TAG_BODY, "hello bob").getString(TAG_FROM));

            result(msgService.sendMessage(location, false));
            PacketReader got = peer.readProperty(103, 2, TAG_UUID, location.getUuid());
            // The location's attachment is JSON, and its title is the name given when the message
            // was built.
            assertEquals("West Lake", new JSONObject(got.getString(TAG_ATTACH)).getString("title"));

            result(msgService.sendMessage(picture, false));
            got = peer.readProperty(103, 2, TAG_UUID, picture.getUuid());
            // the friend fetches the picture from the file store
            assertArrayEquals(pixels, fetch(new JSONObject(got.getString(TAG_ATTACH)).getString("url")));
        }

        // the answer comes before the store marks the message sent
        final IMMessage anchor = MessageBuilder.createEmptyMessage(friend.accid, SessionTypeEnum.P2P, 0);
        // An empty message built with time 0 is the query anchor; the list is polled until every
        // stored message reports success.
        waitFor(() -> result(msgService.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 10, true)).stream()
                .allMatch(message -> message.getStatus() == MsgStatusEnum.success));
        List<IMMessage> stored = result(msgService.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 10, true));
        // The stored order is the send order, although the picture message was built before the
        // other two.
        assertEquals(Arrays.asList(text.getUuid(), location.getUuid(), picture.getUuid()), uuids(stored));
        // The first recent contact is the friend; its last message is the picture, and nothing is
        // unread because every message was sent by this account.
        RecentContact recent = result(msgService.queryRecentContacts()).get(0);
        assertEquals(friend.accid, recent.getContactId());
        assertEquals(picture.getUuid(), recent.getRecentMessageId());
        assertEquals(0, recent.getUnreadCount());
    }

    @Test
    public void messageFromAnotherAccountArrivesIsStoredAndRaisesTheObservers() throws Exception {
        ApiState.User me = logInApp("alice");
        ApiState.User other = newUser("carol");
        final List<IMMessage> received = new ArrayList<>();
        final List<RecentContact> sessions = new ArrayList<>();
        // Both observers are registered before the peer sends, and they collect every event into
        // the lists below.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                received.addAll(messages);
            }
        }, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> changed) {
                sessions.addAll(changed);
            }
        }, true);
        byte[] photo = "a small photo".getBytes("UTF-8");
        NosServer.put("nim", "peer-photo", photo);
        // The url joins the bima.server system property to the NosServer path where the bytes were
        // put, and size is their length.
        JSONObject image = new JSONObject().put("url", System.getProperty("bima.server") + "/nos/nim/peer-photo")
                .put("md5", "0123456789abcdef0123456789abcdef").put("size", photo.length).put("ext", "jpg");
        try (Peer peer = new Peer(other)) {
            peer.send(103, 1, new PacketReader().put(TAG_SESSION_TYPE, P2P).put(TAG_TO, me.accid)
                    .put(TAG_TYPE, 0).put(TAG_BODY, "hi alice").put(TAG_UUID, "peer-msg-1"));
            // The second message is sent only after the first reached both observers, so received
            // holds the two in sending order.
            waitFor(() -> !received.isEmpty() && !sessions.isEmpty());
            peer.send(103, 1, new PacketReader().put(TAG_SESSION_TYPE, P2P).put(TAG_TO, me.accid)
                    .put(TAG_TYPE, 1).put(TAG_ATTACH, image.toString()).put(TAG_UUID, "peer-msg-2"));
            waitFor(() -> received.size() == 2);
        }
        IMMessage message = received.get(0);
        assertEquals(other.accid, message.getSessionId());
        assertEquals(MsgDirectionEnum.In, message.getDirect());
        assertEquals("hi alice", message.getContent());
        // The first recent-contact event already counts one unread.
        assertEquals(1, sessions.get(0).getUnreadCount());

        List<IMMessage> stored = result(NIMClient.getService(MsgService.class).queryMessageListEx(
                MessageBuilder.createEmptyMessage(other.accid, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 10, true));
        assertEquals(Arrays.asList("peer-msg-1", "peer-msg-2"), uuids(stored));
        // the picture is fetched from the file store as the chat shows it
        IMMessage picture = received.get(1);
        // downloadAttachment fetches the file into the attachment's path, and that file is
        // compared with the bytes put in NosServer.
        result(NIMClient.getService(MsgService.class).downloadAttachment(picture, false));
        assertArrayEquals(photo, Files.readAllBytes(new File(((FileAttachment) picture.getAttachment()).getPath()).toPath()));
        // the SDK acknowledged it: the server keeps nothing more for this account
        waitFor(() -> ImServer.get().keptFor(me.accid).isEmpty());
    }

    @Test
    public void teamCreateMembersAndTeamMessages() throws Exception {
        ApiState.User me = logInApp("alice");
        ApiState.User bob = newUser("bob");
        ApiState.User carol = newUser("carol");
        TeamService teamService = NIMClient.getService(TeamService.class);
        final List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                received.addAll(messages);
            }
        }, true);
        final List<TeamMember> removed = new ArrayList<>();
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                removed.addAll(members);
            }
        }, true);

        // created as the app's group picker does, named after the picked friends
        Map<String, String> names = new HashMap<>();
        names.put(bob.accid, "bob");
        // Whichever callback fires stores its result, failure code or exception, so the wait also
        // ends on failure and the cast below fails instead of the test hanging.
        final AtomicReference<Object> created = new AtomicReference<>();
        TeamCreateHelper.createTeam(RuntimeEnvironment.getApplication(), null, Collections.singletonList(bob.accid), names,
                new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult result) {
                        created.set(result);
                    }

                    @Override
                    public void onFailed(int code) {
                        created.set(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        created.set(exception);
                    }
                });
        waitFor(() -> created.get() != null);
        String tid = ((CreateTeamResult) created.get()).getTeam().getId();
        // The team takes its name from the picked friend's display name in the map.
        assertEquals("bob", teamService.queryTeamBlock(tid).getName());
        assertEquals(new HashSet<>(Arrays.asList(me.accid, bob.accid)), accounts(result(teamService.queryMemberList(tid))));

        try (Peer peer = new Peer(bob)) {
            result(NIMClient.getService(MsgService.class).sendMessage(
                    MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "hi crew"), false));
            // The peer reads until a 103, 2 packet carries the text; its TAG_TO is the team id,
            // not an account.
            assertEquals(tid, peer.readProperty(103, 2, TAG_BODY, "hi crew").getString(TAG_TO));

            peer.send(103, 1, new PacketReader().put(TAG_SESSION_TYPE, TEAM).put(TAG_TO, tid)
                    .put(TAG_TYPE, 0).put(TAG_BODY, "hi alice").put(TAG_UUID, "team-msg-1"));
            waitFor(() -> uuids(received).contains("team-msg-1"));
        }
        // received may hold other messages, so the peer's message is looked up by its uuid.
        IMMessage fromBob = received.get(uuids(received).indexOf("team-msg-1"));
        assertEquals(tid, fromBob.getSessionId());
        assertEquals(bob.accid, fromBob.getFromAccount());

        // The add is checked two ways: the SDK's member list now counts 3, and ImServer lists the
        // account.
        result(teamService.addMembers(tid, Collections.singletonList(carol.accid)));
        assertEquals(3, result(teamService.queryMemberList(tid)).size());
        assertTrue(ImServer.get().teamMembers(tid).contains(carol.accid));
        result(teamService.removeMembers(tid, Collections.singletonList(carol.accid)));
        // The remove observer fires asynchronously, so it is waited on before its first member is
        // read.
        waitFor(() -> !removed.isEmpty());
        assertEquals(carol.accid, removed.get(0).getAccount());
        assertEquals(new HashSet<>(Arrays.asList(me.accid, bob.accid)), accounts(result(teamService.queryMemberList(tid))));
    }

    @Test
    public void callSignallingBetweenTwoAccounts() throws Exception {
        logInApp("alice");
        ApiState.User bob = newUser("bob");
        // the call screen's manager over the session's call handler
        VoipSessionManager calls = new VoipSessionManager(
                ((AppBootstrap) AppProfile.get()).getSession().getEnvironment().getRtcCallHandler());
        // The controllers are turned on before any call and turned off in the finally block, even
        // when an assertion fails.
        calls.enableAllControllers();
        try (Peer peer = new Peer(bob)) {
            RtcProResult outgoing = succeeded(calls.startCall(1, bob.accid));
            // succeeded waits for the outgoing call; the peer then reads the 110, 5 invite, whose
            // property 8 is the call's channel name.
            PacketReader invite = peer.readUntil(110, 5).property();
            assertEquals(outgoing.channelName, invite.getString(8));
            // The peer's 110, 3 packet with the channel raises the accept observer, and its 110, 4
            // packet raises the hang-up observer.
            peer.send(110, 3, new PacketReader().put(8, outgoing.channelName));
            assertEquals(outgoing.channelName, value(calls.getPeerAcceptObserver()).channelName);
            peer.send(110, 4, new PacketReader().put(8, outgoing.channelName).put(11, 1));
            assertEquals(outgoing.channelName, value(calls.getPeerHangupObserver()).channelName);

            // bob calls: the session opens the call screen, which accepts and later hangs up
            peer.send(110, 1, new PacketReader().put(3, NIMClient.getAccount()).put(4, 2));
            final AtomicReference<Intent> screen = new AtomicReference<>();
            // Started activities are read until one carries an RtcProResult under "result"; any
            // other started activity is skipped.
            waitFor(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getSerializableExtra("result") instanceof RtcProResult) {
                    screen.set(next);
                }
                return screen.get() != null;
            });
            RtcProResult incoming = (RtcProResult) screen.get().getSerializableExtra("result");
            assertEquals(bob.accid, incoming.from);
            assertEquals(incoming.channelName, succeeded(calls.acceptCall(incoming.channelName)).channelName);
            // After the accept, the peer reads a 110, 7 packet before the hang-up is sent.
            peer.readUntil(110, 7);
            succeeded(calls.hangUp(incoming.channelName, bob.accid, 1));
            // The hang-up reaches the peer as a 110, 6 packet with the channel under property 8.
            assertEquals(incoming.channelName, peer.readUntil(110, 6).property().getString(8));
        } finally {
            calls.disableAllControllers();
        }
    }

    /** A provider as the app's, keeping the session in AccountStore. */
    private static SessionProvider provider() {
        // Only getAccountStore does anything: it returns the one AccountStore made with the
        // provider. The gateway, listeners and completion are null, and onSessionCreated does
        // nothing.
        return new SessionProvider() {
            private final AccountStore store = new AccountStore();

            @Override
            public SessionStore getAccountStore() {
                return store;
            }

            @Override
            public void onSessionCreated(SessionManager session) {
            }

            @Override
            public Gateway getGateway() {
                return null;
            }

            @Override
            public ResultListener getResultListener() {
                return null;
            }

            @Override
            public ErrorListener getErrorListener() {
                return null;
            }

            @Override
            public Action getCompletion() {
                return null;
            }
        };
    }

    /**
     * Reads the URL's stream in 8192-byte chunks until read returns a value of 0 or less, and
     * returns all the bytes collected; try-with-resources closes the stream.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Keeps the list's order, so the result can be compared with an ordered list of expected
     * uuids.
     */
    private static List<String> uuids(List<IMMessage> messages) {
        List<String> list = new ArrayList<>();
        for (IMMessage message : messages) {
            list.add(message.getUuid());
        }
        return list;
    }

    /**
     * A set makes the member comparisons ignore order and duplicates.
     */
    private static HashSet<String> accounts(List<TeamMember> members) {
        HashSet<String> set = new HashSet<>();
        for (TeamMember member : members) {
            set.add(member.getAccount());
        }
        return set;
    }
}
