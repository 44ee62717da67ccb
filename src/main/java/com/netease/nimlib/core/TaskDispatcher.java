/*
 * A request goes out through post, which records it in pendings under a fresh serial id, sends it
 * and then sets a timeout. Every reply goes through onReceive onto the single dispatch thread,
 * whether it comes from the server or is built by fail for a timeout or a missing link. There
 * dispatch parses it, runs the command's handlers, and only then removes the waiting entry and
 * answers its task and transaction. pendings is shared by callers, the timer thread and the
 * dispatch thread, and every access to it holds its lock. fail never removes an entry itself, so
 * removal happens in one place, on the dispatch thread.
 */
package com.netease.nimlib.core;

import com.netease.nimlib.biz.ResponseRegistry;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.queue.HostQueue;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.LinkClient;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.protocol.task.RequestTask;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.service.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests over the link and hands each received packet to the handlers of its command,
 * one at a time on the dispatch thread. A request waits for its response (matched by serial id)
 * for 30 seconds; then, or when the link is down or drops, it gets a response with code 408 or
 * 415 instead. A call whose handler did not reply is answered with the response's status.
 */
public class TaskDispatcher {

    /**
     * Codes given to the response fail builds: 408 when a sent request got no matching reply in
     * time, 415 when it could not be sent or failAll ran.
     */
    public static final short CODE_TIMEOUT = 408;
    public static final short CODE_NO_LINK = 415;
    private static final long TIMEOUT_MILLIS = 30000;

    /**
     * Created when the class loads; every caller shares its pendings, threads and link.
     */
    private static final TaskDispatcher instance = new TaskDispatcher();

    /**
     * task is null for requests sent through execute(BaseRequest) and both send methods; only
     * execute(RequestTask) supplies one, which dispatch then calls with onResponse.
     */
    private static class Pending {
        final BaseRequest request;
        final RequestTask task;

        Pending(BaseRequest request, RequestTask task) {
            this.request = request;
            this.task = task;
        }
    }

    /**
     * Keyed by serial id and guarded by its own monitor, since the caller's thread, the timer
     * thread and the dispatch thread all touch it.
     */
    private final Map<Short, Pending> pendings = new HashMap<>();
    /**
     * One thread runs every dispatch and every posted Runnable in the order queued, so handlers
     * never run at the same time as each other; both threads are daemons and do not keep the
     * process alive.
     */
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(daemon("NIM-dispatch"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("NIM-timer"));
    /**
     * volatile because setLink may run on another thread than the senders; post reads it once into
     * a local so the check and the send use the same client.
     */
    private volatile LinkClient link;

    public static TaskDispatcher getInstance() {
        return instance;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public void setLink(LinkClient link) {
        this.link = link;
    }

    public LinkClient getLink() {
        return link;
    }

    /**
     * Sends a request whose response replies to the transaction attached to it.
     */
    public boolean execute(BaseRequest request) {
        return post(request, null);
    }

    public boolean execute(RequestTask task) {
        return post(task.getRequest(), task);
    }

    public boolean send(BaseRequest request) {
        return post(request, null);
    }

    public boolean send(BaseRequest request, HostQueue queue) {
        return post(request, null);
    }

    private boolean post(BaseRequest request, RequestTask task) {
        final short serial = SequenceGenerator.nextId(false);
        request.setSequence(serial);
        PacketHeader header = request.getPacket().duplicate();
        header.setSerialId(serial);
        // The entry is recorded before the frame is sent, so a response that arrives at once on
        // the dispatch thread already finds it.
        synchronized (pendings) {
            pendings.put(serial, new Pending(request, task));
        }
        LinkClient current = link;
        try {
            // A missing or disconnected link becomes an IOException so it takes the same path as a
            // failed send: a 415 response queued for this serial and a false return, with no
            // timeout set.
            if (current == null || !current.isConnected()) {
                throw new IOException("no link");
            }
            current.send(new BaseRequest.OutgoingFrame(header, request.buildBody().getBuffer()));
        } catch (IOException | RuntimeException e) {
            Logger.info("send " + header + " failed: " + e.getMessage());
            fail(serial, header, CODE_NO_LINK);
            return false;
        }
        // Set only after a successful send; after 30000 ms it queues a 408 response, which does
        // nothing if dispatch has already removed the entry, because fail then returns early.
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                fail(serial, null, CODE_TIMEOUT);
            }
        }, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * Answers a waiting request with a response of the given code, if it still waits.
     */
    private void fail(short serial, PacketHeader header, short code) {
        Pending pending;
        synchronized (pendings) {
            // Looked up but not removed: the built response must still find this entry when
            // dispatch runs it, and dispatch does the removal.
            pending = pendings.get(serial);
        }
        if (pending == null) {
            return;
        }
        // Without a header from the caller, as for timeouts and failAll, a duplicate of the
        // request's packet is used, so the response carries the request's service and command and
        // passes matches in dispatch.
        PacketHeader packet = header != null ? header : pending.request.getPacket().duplicate();
        packet.setSerialId(serial);
        // Goes through onReceive rather than calling dispatch, so the failure is handled on the
        // dispatch thread in turn with received frames.
        onReceive(Response2.ResponseHolder.wrap(packet, code));
    }

    /**
     * Fails every waiting request, as when the link drops.
     */
    public void failAll() {
        List<Short> serials;
        synchronized (pendings) {
            // Keys are copied under the lock and failed outside it, because each fail takes the
            // lock again; the entries stay until dispatch handles each queued 415 response.
            serials = new ArrayList<>(pendings.keySet());
        }
        for (Short serial : serials) {
            fail(serial, null, CODE_NO_LINK);
        }
    }

    /**
     * The request a response answers: the waiting one with its serial id and command.
     */
    public BaseRequest findRequest(Response2 response) {
        PacketHeader packet = response.getPacket();
        // Serial id 0 is never matched to a waiting request; dispatch skips the lookup for such
        // frames the same way.
        if (packet == null || packet.getSerialId() == 0) {
            return null;
        }
        synchronized (pendings) {
            Pending pending = pendings.get(packet.getSerialId());
            // Service and command must match too, so a frame carrying a waiting serial for another
            // command gives null. Handlers can call this during dispatch, since the entry is
            // removed only after they all ran.
            if (pending != null && matches(pending.request, packet)) {
                return pending.request;
            }
        }
        return null;
    }

    private static boolean matches(BaseRequest request, PacketHeader packet) {
        return request.getServiceId() == packet.getServiceId() && request.getCommandId() == packet.getCommandId();
    }

    /**
     * Runs the task on the dispatch thread, after the frames received before it.
     */
    public void post(Runnable task) {
        dispatcher.execute(task);
    }

    public void onReceive(final Response2.ResponseHolder holder) {
        // Null or invalid holders are dropped before queuing, so they never reach handlers or
        // clear a waiting request.
        if (holder == null || !holder.isValid()) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(holder);
            }
        });
    }

    private void dispatch(Response2.ResponseHolder holder) {
        PacketHeader packet = holder.packet;
        // The response class is chosen by the registry from the packet; the body is parsed only
        // when bytes remain, so a frame without a body goes on with just its header set.
        Response2 response = ResponseRegistry.createResponse(packet);
        response.setPacket(packet);
        if (holder.response != null && holder.response.available() > 0) {
            try {
                response.parse(holder.response);
            } catch (Exception e) {
                Logger.error("dispatch", "parse " + packet + " failed: " + e);
                // A body that fails to parse drops the whole frame: no handler runs and the
                // waiting entry stays, so its caller later gets the 408 timeout instead.
                return;
            }
        }
        Pending pending = null;
        // The waiting entry is found before the handlers run but removed after them, so handlers
        // can still look the request up with findRequest.
        if (packet.getSerialId() != 0) {
            synchronized (pendings) {
                Pending candidate = pendings.get(packet.getSerialId());
                if (candidate != null && matches(candidate.request, packet)) {
                    pending = candidate;
                }
            }
        }
        // A handler's RuntimeException is logged and the next handler still runs.
        for (ResponseHandler handler : ResponseRegistry.getHandlers(packet)) {
            try {
                handler.handleResponse(response);
            } catch (RuntimeException e) {
                Logger.error("dispatch", "handle " + packet + " failed: " + e);
            }
        }
        // Removal, task callback and reply happen only for a frame that matched a waiting request,
        // so a later frame with the same serial, such as a reply after its timeout, runs handlers
        // but answers no one.
        if (pending != null) {
            synchronized (pendings) {
                pendings.remove(packet.getSerialId());
            }
            if (pending.task != null) {
                pending.task.onResponse(response);
            }
            Object attachment = pending.request.getAttachment();
            // A handler may already have replied to the transaction with its own result; only when
            // none did is it answered with the response's status.
            if (attachment instanceof Transaction && !((Transaction) attachment).isReplied()) {
                ((Transaction) attachment).setResult(response.getStatus()).reply();
            }
        }
    }
}
