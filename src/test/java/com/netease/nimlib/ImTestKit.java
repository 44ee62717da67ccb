package com.netease.nimlib;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.login.Response2;
import com.netease.bima.core.model.auth.LoginResult;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import im.yixin.app.AppProfile;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the IM job tests: a new account logged in through the app's own login (the
 * session then logs the IM link in), a second account connected to the IM stand-in as a raw
 * peer, and waiting on the SDK's answers while the main looper runs.
 */
final class ImTestKit {

    private static final Random random = new Random();

    private ImTestKit() {
    }

    /** A new account on the API stand-in (mobiles differ per test: the stand-ins outlive a test). */
    static ApiState.User newUser(String nick) {
        return ApiState.get().createUser(String.format("137%08d", random.nextInt(100000000)), nick);
    }

    /** Logs the app in with an SMS code as the sign-in screen does, and waits for the IM link. */
    static ApiState.User logInApp(String nick) {
        ApiState.User me = newUser(nick);
        HomeComponent session = ((AppBootstrap) AppProfile.get()).getSession();
        ConnectionManager manager = session.getController();
        String key = value(manager.getRemoteValue(me.mobile, "86", 1)).getData();
        Resource<Session> login = value(manager.connectWith(
                Session.Identity.create(me.mobile, "86", key, AuthEndpoints.lastSmsCode(me.mobile))));
        assertEquals(login.getMessage(), true, login.isSuccess());
        final String accid = me.accid;
        // the SDK reports LOGINED before the login's answer reaches the app, which only then
        // watches the link's status (a kickout before that would go unseen)
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && ImServer.get().isOnline(accid)
                && session.getEnvironment().getConnectionStatusHolder().getStatus().getValue() != null
                && session.getEnvironment().getConnectionStatusHolder().getStatus().getValue().getStatus() == LoginResult.Status.Auth);
        return me;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.holds()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T value(LiveData<T> data) {
        final AtomicReference<T> box = new AtomicReference<>();
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T t) {
                box.set(t);
            }
        });
        waitFor(() -> box.get() != null);
        return box.get();
    }

    /** The value of the app's wrapper of a service call (FutureLiveData), which must succeed. */
    static <T> T succeeded(LiveData<Response2<T>> call) {
        Response2<T> response = value(call);
        assertEquals("call answered " + response.getCode(), true, response.isSuccess());
        return response.getValue();
    }

    /** The answer of a service call: its value, or "failed <code>" / the exception. */
    static Object answer(InvocationFuture<?> future) {
        final AtomicReference<Object> box = new AtomicReference<>();
        @SuppressWarnings("unchecked")
        InvocationFuture<Object> any = (InvocationFuture<Object>) future;
        any.setCallback(new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                box.set(result != null ? result : "ok");
            }

            @Override
            public void onFailed(int code) {
                box.set("failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                box.set(exception);
            }
        });
        waitFor(() -> box.get() != null);
        return box.get();
    }

    /** The value of a call that must succeed. */
    @SuppressWarnings("unchecked")
    static <T> T result(InvocationFuture<T> future) {
        Object answer = answer(future);
        if (answer instanceof String && ((String) answer).startsWith("failed ") || answer instanceof Throwable) {
            fail("call answered " + answer);
        }
        return "ok".equals(answer) ? null : (T) answer;
    }

    /** A second account's client: frames of [length][header][body] over the IM stand-in's port. */
    static final class Peer implements AutoCloseable {
        final ApiState.User user;
        private final Socket socket;
        private final DataOutputStream out;
        private final DataInputStream in;
        private short serial = 1;

        Peer(ApiState.User user) throws IOException {
            this(user, new PacketReader().put(4, 9).put(5, "peer"));
        }

        /** client: the login's client type (4) and device id (5). */
        Peer(ApiState.User user, PacketReader client) throws IOException {
            this.user = user;
            String address = ImServer.get().address();
            int colon = address.lastIndexOf(':');
            socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            socket.setSoTimeout(60000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            send(102, 2, client.put(1, user.accid).put(2, user.nimToken));
            assertEquals(200, readUntil(102, 2).header.getResCode());
        }

        void send(int service, int command, PacketWriter body) throws IOException {
            PacketHeader header = new PacketHeader((byte) service, (byte) command);
            header.setSerialId(serial++);
            ByteBuffer head = ByteBuffer.allocate(PacketHeader.SIZE);
            header.writeTo(head);
            ByteBuffer data = body.getBuffer();
            out.writeInt(PacketHeader.SIZE + data.remaining());
            out.write(head.array());
            out.write(data.array(), 0, data.remaining());
            out.flush();
        }

        void send(int service, int command, PacketReader property) throws IOException {
            send(service, command, new PacketWriter().putProperty(property));
        }

        /** The next packet of this command, skipping others. */
        Packet readUntil(int service, int command) throws IOException {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                ByteBuffer buffer = ByteBuffer.wrap(frame);
                PacketHeader header = PacketHeader.readFrom(buffer);
                if (header.getServiceId() == service && header.getCommandId() == command) {
                    return new Packet(header, new Unpack(buffer.slice()));
                }
            }
        }

        /** The property of the next packet of this command whose tag holds text. */
        PacketReader readProperty(int service, int command, int tag, String text) throws IOException {
            while (true) {
                PacketReader property = readUntil(service, command).property();
                if (text.equals(property.getString(tag))) {
                    return property;
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    static final class Packet {
        final PacketHeader header;
        final Unpack body;

        Packet(PacketHeader header, Unpack body) {
            this.header = header;
            this.body = body;
        }

        PacketReader property() {
            return PackHelper.unpackProperty(body);
        }
    }
}
