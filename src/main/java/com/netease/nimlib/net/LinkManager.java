/*
 * All state sits behind the instance lock. generation numbers the login sessions: each
 * asynchronous step (LBS answer, blocking connect on the worker, scheduled retry, abort action)
 * carries the generation it began under and stops when that no longer matches. Callers waiting for
 * a login result collect in loginTransactions until replyLogin drains them with a code. Results
 * come back through onLoginResponse, a drop through onDisconnected and a kick through onKickout.
 */
package com.netease.nimlib.net;

import android.text.TextUtils;

import com.netease.bima.build.BuildEnvironment;
import com.netease.nimlib.NimContext;
import com.netease.nimlib.b.c.list.StringListRequest;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.client.HttpRequester;
import com.netease.nimlib.protocol.task.RequestTask;
import com.netease.nimlib.protocol.task.TaskAction;
import com.netease.nimlib.recent.MessageSendQueue;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.request.auth.LoginRequest;
import com.netease.nimlib.request.auth.LogoutRequest;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.request.sync.SyncRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.service.NotificationCenter;
import com.netease.nimlib.service.Transaction;
import com.netease.nimlib.util.MimeUtils;
import com.netease.nimlib.util.TimeHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The login of the IM link: asks the LBS for the link address, connects, logs in with the
 * account's IM token, then syncs what came while offline. While logged in, a dropped link is
 * connected and logged in again after a growing delay, until a status that forbids it (wrong
 * token, kicked out, ...) or a logout.
 */
public class LinkManager implements LinkClient.Listener {

    private static final LinkManager instance = new LinkManager();

    /**
     * One thread, so connects and scheduled retries run one at a time and never overlap.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NIM-login");
            thread.setDaemon(true);
            return thread;
        }
    });

    private StatusCode status = StatusCode.UNLOGIN;
    private LoginInfo loginInfo;
    /**
     * Callers waiting on the current login; replyLogin replies to all of them and clears the list
     * in one step.
     */
    private final java.util.List<Transaction> loginTransactions = new java.util.ArrayList<>();
    private LinkClient link;
    /**
     * Drives the reconnect delay. A new login, a successful login and reconnectNow reset it to 0.
     */
    private int attempt;
    /**
     * Raised by every new login, logout, kickout, forbidding login failure and reconnectNow; steps
     * still holding an older value do nothing.
     */
    private int generation;
    private String sessionId;

    public static LinkManager getInstance() {
        return instance;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * The compare and the set happen under the lock, but listeners are notified outside it.
     * Setting the same status again notifies nobody.
     */
    private void setStatus(StatusCode newStatus) {
        boolean changed;
        synchronized (this) {
            changed = status != newStatus;
            status = newStatus;
        }
        if (changed) {
            Logger.info("online status " + newStatus);
            NotificationCenter.notifyOnlineStatus(newStatus);
        }
    }

    /**
     * Opens the account's data and logs in; the transaction gets the login info or the error
     * code. A login of the account already logged in answers at once.
     */
    public void login(final LoginInfo info, final Transaction transaction) {
        synchronized (this) {
            // The token comparison goes through token(), so a null token and an empty one count as
            // equal.
            if (loginInfo != null && info.getAccount().equals(loginInfo.getAccount()) && token(info).equals(token(loginInfo))) {
                // Already online with the same credentials: the caller is answered at once and the
                // link is left alone.
                if (status == StatusCode.LOGINED || status == StatusCode.SYNCING) {
                    transaction.setResult(info).reply();
                    return;
                }
                // A login with the same credentials is in flight, so this caller waits for its
                // result.
                if (status == StatusCode.CONNECTING || status == StatusCode.LOGINING) {
                    loginTransactions.add(transaction);
                    return;
                }
            }
            // Any other case, including the same account after a drop, starts over. The old link
            // is closed, waiting callers get 415, and the generation moves on so the old session's
            // pending steps stop.
            closeLink();
            replyLogin(415, null);
            generation++;
            loginInfo = info;
            loginTransactions.add(transaction);
            attempt = 0;
        }
        NimContext.setLoginInfo(info);
        NimContext.setAccount(info.getAccount());
        // The account's data is opened outside the lock, before the connect starts.
        DatabaseManager.open(info.getAccount());
        final int current = generation;
        transaction.setAbortAction(new Runnable() {
            @Override
            public void run() {
                synchronized (LinkManager.this) {
                    // An abort from a login that has been replaced does nothing; otherwise the
                    // caller is dropped and the session logged out.
                    if (current != generation) {
                        return;
                    }
                    loginTransactions.remove(transaction);
                }
                logout();
            }
        });
        connect(current);
    }

    private static String token(LoginInfo info) {
        return info.getToken() == null ? "" : info.getToken();
    }

    public void logout() {
        LinkClient old;
        synchronized (this) {
            // Bumped first so pending connects and retries stop before the link goes away.
            generation++;
            loginInfo = null;
            old = link;
        }
        // The logout request goes out only over a live link, and before the link is closed.
        if (old != null && old.isConnected()) {
            TaskDispatcher.getInstance().send(new LogoutRequest());
        }
        synchronized (this) {
            closeLink();
        }
        // Pending requests and queued messages fail, then callers still waiting get 415 before the
        // status becomes UNLOGIN.
        TaskDispatcher.getInstance().failAll();
        MessageSendQueue.getInstance().failAll();
        replyLogin(415, null);
        setStatus(StatusCode.UNLOGIN);
        NimContext.setLoginInfo(null);
    }

    /**
     * Callers hold the lock. close() does not notify the listener, and with link null any later
     * onDisconnected from this client is ignored.
     */
    private void closeLink() {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    /**
     * The link address: the one configured, else the answer of the LBS (configured, or the /lbs of
     * the server override).
     */
    private void connect(final int current) {
        setStatus(StatusCode.CONNECTING);
        ServerAddresses servers = NimContext.getOptions().serverConfig;
        // A configured link address skips the LBS.
        if (servers != null && !TextUtils.isEmpty(servers.defaultLink)) {
            openLink(current, servers.defaultLink);
            return;
        }
        String lbs = servers != null && !TextUtils.isEmpty(servers.lbs) ? servers.lbs : null;
        // Without a configured LBS, the server override plus "/lbs" is asked.
        if (lbs == null && BuildEnvironment.getServerOverride() != null) {
            lbs = BuildEnvironment.getServerOverride() + "/lbs";
        }
        if (lbs == null) {
            onConnectFailed(current, "no link address configured");
            return;
        }
        HttpRequester.getInstance().get(lbs, null, new HttpRequester.ResultCallback() {
            @Override
            public void onResult(String content, int responseCode, Throwable exception) {
                // Accepted only for a 200 whose trimmed body has a colon after its first
                // character, such as "host:8080". An empty body or ":8080" counts as failed.
                if (responseCode == 200 && !TextUtils.isEmpty(content) && content.trim().indexOf(':') > 0) {
                    openLink(current, content.trim());
                } else {
                    onConnectFailed(current, "lbs answered " + responseCode);
                }
            }
        });
    }

    private void openLink(final int current, final String address) {
        // Run on the worker because connect blocks for up to 10 seconds.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                LoginInfo info;
                synchronized (LinkManager.this) {
                    // Checked before the connect and again after it, since a login or logout can
                    // happen while it blocks.
                    if (current != generation) {
                        return;
                    }
                    info = loginInfo;
                }
                LinkClient client = new LinkClient(LinkManager.this);
                try {
                    client.connect(address, 10000);
                } catch (Exception e) {
                    onConnectFailed(current, e.getMessage());
                    return;
                }
                synchronized (LinkManager.this) {
                    // The generation changed during the connect, so the new socket is closed and
                    // never used.
                    if (current != generation) {
                        client.close();
                        return;
                    }
                    link = client;
                }
                // The dispatcher gets the new link before the login request is executed on it.
                TaskDispatcher.getInstance().setLink(client);
                setStatus(StatusCode.LOGINING);
                LoginRequest request = new LoginRequest(info.getAccount(), info.getToken(), NimContext.getAppKey(),
                        MsgConverter.CLIENT_ANDROID, MimeUtils.getDeviceId());
                TaskDispatcher.getInstance().execute(request);
            }
        });
    }

    private void onConnectFailed(int current, String reason) {
        Logger.info("connect failed: " + reason);
        synchronized (this) {
            if (current != generation) {
                return;
            }
        }
        // Callers waiting on this attempt get 415 now; a later retry answers only those who wait
        // after this point.
        replyLogin(415, null);
        setStatus(StatusCode.NET_BROKEN);
        scheduleReconnect(current);
    }

    private void scheduleReconnect(final int current) {
        long delay;
        synchronized (this) {
            if (current != generation || loginInfo == null) {
                return;
            }
            // Doubles from 1 second and is capped at 30: attempts 0 to 4 wait 1000, 2000, 4000,
            // 8000 and 16000 ms; attempt 5 and beyond give 32000, cut to 30000.
            delay = Math.min(30000L, 1000L << Math.min(attempt, 5));
            attempt++;
        }
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                // Checked again when it fires, so a logout or new login during the wait cancels
                // the retry.
                synchronized (LinkManager.this) {
                    if (current != generation || loginInfo == null) {
                        return;
                    }
                }
                connect(current);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Connects at once when the link is down and waiting to log in again.
     */
    public void reconnectNow() {
        int current;
        synchronized (this) {
            if (loginInfo == null || status != StatusCode.NET_BROKEN) {
                return;
            }
            // A new generation makes any retry already scheduled do nothing, and attempt 0
            // restarts the delay at 1 second.
            attempt = 0;
            current = ++generation;
        }
        connect(current);
    }

    public void onLoginResponse(LoginResponse response, BaseRequest request) {
        int current;
        synchronized (this) {
            current = generation;
            // Answers that arrive when no link is set are ignored.
            if (request == null || link == null) {
                return;
            }
        }
        if (response.isStatusOk()) {
            synchronized (this) {
                attempt = 0;
                // The session id comes from property key 2 and the server time from key 3; without
                // a property the session id becomes null.
                sessionId = response.getProperty() != null ? response.getProperty().getString(2) : null;
            }
            if (response.getProperty() != null) {
                TimeHelper.setServerTime(response.getProperty().getLong(3));
            }
            setStatus(StatusCode.LOGINED);
            LoginInfo info;
            synchronized (this) {
                info = loginInfo;
            }
            replyLogin(200, info);
            NotificationCenter.notifyLoginSyncStatus(LoginSyncStatus.BEGIN_SYNC);
            // Syncs from the stored ack times and timestamp. onSyncDone runs only for an OK
            // answer, so a failed sync sends no completion notice.
            new RequestTask(new SyncRequest(LocalStore.getMessageAckTime(), LocalStore.getTeamSyncTime(),
                    LocalStore.getSessionAckTime(), LocalStore.getTimestamp()), new TaskAction() {
                @Override
                public void onResponse(Response2 sync) {
                    if (sync.isStatusOk()) {
                        onSyncDone();
                    }
                }
            }).execute();
            // Sent with the session id stored just above.
            TaskDispatcher.getInstance().send(new StringListRequest(getSessionId()));
        } else {
            // Waiting callers get the server's status code, and the link closes before the status
            // is chosen.
            StatusCode code = StatusCode.statusOfResCode(response.getStatus());
            replyLogin(response.getStatus(), null);
            synchronized (this) {
                closeLink();
            }
            // A status that forbids auto login ends the session, so no retry is scheduled. Any
            // other failure is treated as a dropped link and retried with the growing delay.
            if (code.wontAutoLogin()) {
                synchronized (this) {
                    generation++;
                    loginInfo = null;
                }
                setStatus(code);
            } else {
                setStatus(StatusCode.NET_BROKEN);
                scheduleReconnect(current);
            }
        }
    }

    /**
     * The sync after the login ended.
     */
    public void onSyncDone() {
        NotificationCenter.notifyLoginSyncStatus(LoginSyncStatus.SYNC_COMPLETED);
    }

    public void onKickout(int reason) {
        synchronized (this) {
            generation++;
            loginInfo = null;
            closeLink();
        }
        TaskDispatcher.getInstance().failAll();
        MessageSendQueue.getInstance().failAll();
        // Reason 2 gives KICK_BY_OTHER_CLIENT; every other reason gives KICKOUT.
        setStatus(reason == 2 ? StatusCode.KICK_BY_OTHER_CLIENT : StatusCode.KICKOUT);
    }

    private void replyLogin(int code, LoginInfo info) {
        java.util.List<Transaction> waiting;
        synchronized (this) {
            // Copied and cleared under the lock, then replied outside it, so each caller gets
            // exactly one reply.
            waiting = new java.util.ArrayList<>(loginTransactions);
            loginTransactions.clear();
        }
        for (Transaction transaction : waiting) {
            transaction.setResult(code).setResult(info).reply();
        }
    }

    @Override
    public void onDisconnected(LinkClient client) {
        int current;
        synchronized (this) {
            // A client that has been replaced or closed through closeLink is ignored.
            if (client != link) {
                return;
            }
            link = null;
            current = generation;
        }
        // Pending requests and messages fail, then a retry is scheduled under the generation still
        // in force.
        TaskDispatcher.getInstance().failAll();
        MessageSendQueue.getInstance().failAll();
        setStatus(StatusCode.NET_BROKEN);
        scheduleReconnect(current);
    }
}
