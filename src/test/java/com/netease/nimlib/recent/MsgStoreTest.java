/*
 * Checks the SDK's message store by feeding it the way the IM link would, with no network
 * involved. push wraps a body in a ResponseHolder with status 200 and hands it to
 * TaskDispatcher.onReceive, and the tests then read the results back through MsgService queries.
 * Before each test the SDK is logged out and a local cache is opened under a new account id. An
 * observer is also registered whose reported uuids let awaitStored wait until a pushed message is
 * stored. waitFor idles Robolectric's main looper between checks so posted callbacks run, and
 * reply and answer turn an InvocationFuture into a value or a failed assertion.
 */
package com.netease.nimlib.recent;

import android.os.Looper;

import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.netease.nimlib.recent.MsgConverter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the SDK's message store, fed as the link feeds it: packets handed to the
 * dispatcher are parsed, stored and counted; the app reads them back through MsgService.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgStoreTest {

    private final MsgService msgService = NIMClient.getService(MsgService.class);
    /**
     * Filled by receiver as messages are reported; awaitStored polls it.
     */
    private final List<String> arrived = new ArrayList<>();
    private final Observer<List<IMMessage>> receiver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            arrived.addAll(uuids(messages));
        }
    };
    private String me;

    @Before
    public void openStore() {
        NIMClient.getService(AuthService.class).logout();
        // The nanoTime suffix gives each test a cache id that no earlier test opened, so their
        // messages and sessions are not seen.
        me = "me" + System.nanoTime();
        assertTrue(NIMClient.getService(AuthService.class).openLocalCache(me));
        // With no chat marked open, incoming messages count as unread until a test opens one.
        msgService.setChattingAccount(null, SessionTypeEnum.None);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, true);
    }

    @After
    public void leaveChat() {
        // Reset and unregister so that the next test starts with no open chat and without this
        // instance's receiver.
        msgService.setChattingAccount(null, SessionTypeEnum.None);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, false);
    }

    @Test
    public void incomingMessagesAreStoredOnceAndCountedUnreadByTheRules() {
        // m1 is pushed twice, yet history below holds it once, so a repeated uuid is not stored
        // again.
        push(103, 2, message("m1", "bob", me, 0, 1000, "one"));
        push(103, 2, message("m1", "bob", me, 0, 1000, "one"));                    // delivered again
        // The config flag keeps m2 in history but out of the unread count.
        push(103, 2, message("m2", "bob", me, 0, 2000, "two").put(TAG_CONFIG, "{\"unread\":false}"));
        // This packet names me as sender and bob as receiver, so it lands in bob's session as an
        // outgoing message.
        push(103, 101, message("m3", me, "bob", 0, 3000, "mine, from my other device"));
        // Waiting on m3 alone relies on the pushes being handled in the order they were sent.
        awaitStored("m3");
        RecentContact bob = recent("bob");
        // Worked count: m1 counts once despite the repeat, m2 is excluded by its config and m3 is
        // outgoing, which gives 1.
        assertEquals(1, bob.getUnreadCount());
        assertEquals("m3", bob.getRecentMessageId());
        List<IMMessage> history = history("bob", SessionTypeEnum.P2P);
        assertEquals(Arrays.asList("m1", "m2", "m3"), uuids(history));
        // m3 is last in history and stored as outgoing.
        assertEquals(MsgDirectionEnum.Out, history.get(2).getDirect());

        // the chat open on screen shows what arrives: its count is cleared and does not rise
        msgService.setChattingAccount("bob", SessionTypeEnum.P2P);
        assertEquals(0, recent("bob").getUnreadCount());
        push(103, 2, message("m4", "bob", me, 0, 4000, "seen at once"));
        // The message is filed under the receiver team1, not the sender carol; recent() queries
        // ids starting with team as Team.
        push(103, 2, message("t1", "carol", "team1", 1, 4000, "in another chat"));
        awaitStored("t1");
        assertEquals(0, recent("bob").getUnreadCount());
        // team1 is not the open chat, so its message still counts while bob's stays at zero.
        assertEquals(1, recent("team1").getUnreadCount());
    }

    @Test
    public void aLateMessageCountsButTheSessionKeepsShowingTheNewest() {
        push(103, 2, message("new", "bob", me, 0, 5000, "newest"));
        // Two older messages arrive in one batch after the newer one, already stored at time 5000.
        push(107, 4, new PacketWriter().putInt(2)
                .putProperty(message("older", "bob", me, 0, 3000, "older"))
                .putProperty(message("oldest", "bob", me, 0, 1000, "oldest")));
        awaitStored("older");
        RecentContact bob = recent("bob");
        // The session keeps showing the newest text even though the older ones were stored after
        // it.
        assertEquals("newest", bob.getContent());
        // All three count, since no chat was open when any of them arrived.
        assertEquals(3, bob.getUnreadCount());
        // History is ordered by time, not by when a message arrived.
        assertEquals(Arrays.asList("oldest", "older", "new"), uuids(history("bob", SessionTypeEnum.P2P)));
    }

    @Test
    public void historyPagesBackAndForthFromAnAnchorWithEqualTimesByArrival() {
        // The times are 1000, 1000, 1000, 1004 and 1005, so m1 to m3 tie and can only be ordered
        // by when they were saved.
        for (int i = 1; i <= 5; i++) {
            IMMessage saved = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "m" + i);
            ((SearchQuery) saved).setTime(i <= 3 ? 1000 : 1000 + i);
            answer(msgService.saveMessageToLocal(saved, false));
        }
        // An empty anchor of time 0 going older with the flag true gives the three newest
        // messages, oldest first.
        List<IMMessage> last = answer(msgService.queryMessageListEx(
                MessageBuilder.createEmptyMessage("bob", SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 3, true));
        assertEquals(Arrays.asList("m3", "m4", "m5"), contents(last));
        // Anchored on m3 with the flag false, this returns older messages newest first, leaves out
        // m3 itself, and gives only two although ten were asked for.
        List<IMMessage> before = answer(msgService.queryMessageListEx(last.get(0), QueryDirectionEnum.QUERY_OLD, 10, false));
        assertEquals(Arrays.asList("m2", "m1"), contents(before));
        // Anchored on m1 going newer, this returns m2 then m3, so ties at 1000 keep save order in
        // this direction too.
        List<IMMessage> after = answer(msgService.queryMessageListEx(before.get(1), QueryDirectionEnum.QUERY_NEW, 2, true));
        assertEquals(Arrays.asList("m2", "m3"), contents(after));
    }

    @Test
    public void aMessageSentWithoutALinkIsStoredAsFailedAndTheSessionShowsIt() {
        IMMessage text = MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "offline");
        // reply is used instead of answer because this send is expected to fail, and answer would
        // fail the test.
        AtomicReference<Object> reply = reply(msgService.sendMessage(text, false));
        waitFor(() -> reply.get() != null);
        // onFailed stores the code as an Integer, so it is compared with a number.
        assertEquals(415, reply.get());
        // The message is stored even though the send failed, with its status set to fail.
        assertEquals(MsgStatusEnum.fail, history("bob", SessionTypeEnum.P2P).get(0).getStatus());
        assertEquals(MsgStatusEnum.fail, recent("bob").getMsgStatus());
        // A message of my own adds nothing to the unread count.
        assertEquals(0, recent("bob").getUnreadCount());
    }

    @Test
    public void clearingHistoryKeepsTheSessionAndDeletingTheSessionKeepsOtherChats() {
        push(103, 2, message("b1", "bob", me, 0, 1000, "bob"));
        push(103, 2, message("c1", "carol", me, 0, 2000, "carol"));
        awaitStored("c1");
        msgService.clearChattingHistory("bob", SessionTypeEnum.P2P);
        assertTrue(history("bob", SessionTypeEnum.P2P).isEmpty());
        // Clearing removes the messages, but the session keeps its last message id.
        assertEquals("b1", recent("bob").getRecentMessageId());
        msgService.deleteRecentContact("bob", SessionTypeEnum.P2P);
        // A successful answer of null comes back as null, because reply stores it as ok and answer
        // maps ok to null.
        assertEquals(null, answer(msgService.queryRecentContact("bob", SessionTypeEnum.P2P)));
        assertEquals(Arrays.asList("c1"), uuids(history("carol", SessionTypeEnum.P2P)));
        // Only carol's session remains.
        assertEquals(1, answer(msgService.queryRecentContacts()).size());
    }

    // --- helpers

    private static PacketReader message(String uuid, String from, String to, int sessionType, long time, String text) {
        // Builds a message property with the tags MsgConverter reads; every test gives type 0.
        return new PacketReader().put(TAG_SESSION_TYPE, sessionType).put(TAG_FROM, from).put(TAG_TO, to)
                .put(TAG_TIME, time).put(TAG_TYPE, 0).put(TAG_BODY, text).put(TAG_UUID, uuid);
    }

    /** Hands a packet to the dispatcher as the link does when it reads one. */
    private static void push(int service, int command, PacketReader property) {
        push(service, command, new PacketWriter().putProperty(property));
    }

    private static void push(int service, int command, PacketWriter body) {
        Response2.ResponseHolder holder = new Response2.ResponseHolder();
        holder.packet = new PacketHeader((byte) service, (byte) command);
        holder.packet.setResCode((short) 200);
        // Both the header's result code and the holder's status are set to 200, and the holder's
        // response is the unread body.
        holder.status = 200;
        holder.response = new Unpack(body.getBuffer());
        // Nothing is awaited here; callers wait with awaitStored before they query.
        TaskDispatcher.getInstance().onReceive(holder);
    }

    /** Waits until the message is reported, which is after it is stored and its session updated. */
    private void awaitStored(String uuid) {
        waitFor(() -> arrived.contains(uuid));
    }

    private RecentContact recent(String sessionId) {
        // The session type is taken from the id: ids starting with team are queried as Team, all
        // others as P2P.
        SessionTypeEnum type = sessionId.startsWith("team") ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        RecentContact recent = answer(msgService.queryRecentContact(sessionId, type));
        assertTrue("no session " + sessionId, recent != null);
        return recent;
    }

    private List<IMMessage> history(String sessionId, SessionTypeEnum type) {
        // An anchor of time 0 going older for up to 100 messages with the flag true gives the
        // whole of a test's history, oldest first.
        return answer(msgService.queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, type, 0),
                QueryDirectionEnum.QUERY_OLD, 100, true));
    }

    /**
     * A failure is stored as the Integer code itself, unlike ImTestKit.answer, so a test can wait
     * for it and compare it with a number.
     */
    private static <T> AtomicReference<Object> reply(InvocationFuture<T> future) {
        final AtomicReference<Object> box = new AtomicReference<>();
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // A null success result is stored as ok, because a null box means no answer has
                // arrived yet.
                box.set(result != null ? result : "ok");
            }

            @Override
            public void onFailed(int code) {
                box.set(code);
            }

            @Override
            public void onException(Throwable exception) {
                box.set(exception);
            }
        });
        return box;
    }

    @SuppressWarnings("unchecked")
    private static <T> T answer(InvocationFuture<T> future) {
        AtomicReference<Object> box = reply(future);
        waitFor(() -> box.get() != null);
        // An Integer means onFailed was called and a Throwable means onException was called;
        // either one fails the test.
        if (box.get() instanceof Integer || box.get() instanceof Throwable) {
            fail("call answered " + box.get());
        }
        return "ok".equals(box.get()) ? null : (T) box.get();
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Same shape as ImTestKit.waitFor, but it sleeps 10 ms and its condition cannot throw.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs work posted just before it turned true, so
        // the caller sees it done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> uuids(List<IMMessage> messages) {
        List<String> list = new ArrayList<>();
        for (IMMessage message : messages) {
            list.add(message.getUuid());
        }
        return list;
    }

    private static List<String> contents(List<IMMessage> messages) {
        List<String> list = new ArrayList<>();
        for (IMMessage message : messages) {
            list.add(message.getContent());
        }
        return list;
    }
}
