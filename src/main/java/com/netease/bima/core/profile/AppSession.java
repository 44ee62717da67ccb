/*
 * Manages the app's logged-in state. start opens the home database and preferences, wires a
 * ConnectionManager, observes its state and asks it to reconnect. Each Auth or Last result that
 * carries a valid session opens a new SessionManager with its own executors and account-bound
 * repository, closing any previous one; an UnAuth result closes the current one. loggedIn becomes
 * true each time a session opens and false when an open session is cancelled.
 */
package com.netease.bima.core.profile;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.core.base.ApiClient;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.db.HomeDatabase;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.RealNameStatus;
import com.netease.bima.core.model.auth.LoginSession;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;
import com.netease.bima.core.model.auth.StatusUtil;
import com.netease.bima.core.session.ApiClientHolder;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.bima.core.session.ContextHolder;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.HomePreferences;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.core.session.SessionManager;
import com.netease.bima.util.MainThreadUtil;

/**
 * 用户会话类
 */
public class AppSession implements HomeComponent {

    private final Context context;
    private final AppExecutors scheduler;
    private final SessionProvider provider;
    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    /**
     * One ApiClient shared by every Repository this class builds, both the app-level one and each
     * per-session one.
     */
    private final ApiClient pending = new ApiClient();
    private HomePreferences store;
    private ConnectionManager loader;
    private SessionManager task;
    private ApiClientHolder syncer;
    private ContextHolder syncState;

    public AppSession(Context context, AppExecutors scheduler, SessionProvider provider) {
        this.context = context;
        this.scheduler = scheduler;
        this.provider = provider;
    }

    public final void start() {

        syncer = new ApiClientHolder(this);

        HomeDatabase database = new HomeDatabase(context, scheduler);
        database.open("home.db");
        store = new HomePreferences(database);

        // App-level repository with no account and the app scheduler, shared by the ContextHolder
        // and the ConnectionManager.
        Repository resource = createLoadStrategy();
        syncState = new ContextHolder(context, resource);

        loader = new ConnectionManager(context, resource, provider);
        // The observer is attached before reconnect so that state changes reconnect produces reach
        // handleEvent; observeForever keeps it registered for as long as the LiveData lives.
        loader.getStateLiveData().observeForever(new Observer<SessionResult>() {
            @Override
            public void onChanged(@Nullable SessionResult feedback) {
                handleEvent(feedback);
            }
        });
        loader.reconnect();
    }

    private void handleEvent(SessionResult result) {

        UserInfo record = null;
        Boolean master = null;
        RealNameStatus real = null;
        boolean last = false;

        SessionResult.Mode mode = result.getMode();
        switch (mode) {
            case Auth: // 认证状态
            case Last: // 本地缓存登录
                Session session = result.getSession();
                // A null or invalid session, or one with an empty uid, is ignored, and the current
                // session stays as it is.
                if (session != null && session.isValidSession() && !TextUtils.isEmpty(session.getUid())) {
                    // Only Auth results fill last, master and real; a Last (cached) login opens
                    // with false and nulls for these.
                    boolean auth = mode == SessionResult.Mode.Auth;
                    if (auth) {
                        last = session.isLastLogin();
                        master = session.isMaster();
                        real = session.getAttrs();
                    }
                    record = result.getRecord();
                    openSession(session, auth, last, record, master, real);
                }
                break;
            case UnAuth: // 非认证状态
                cancelTask();
                break;
        }
    }

    /**
     * Each opened session gets its own ExecutorPool and repository. The previous task, if any, is
     * closed before the task field is overwritten.
     */
    private void openSession(Session session, boolean auth, boolean last, UserInfo record, Boolean master, RealNameStatus attrs) {

        Session.Account account = (Session.Account) session.getOutput();

        SessionManager previous = task;
        // Clearing task before close means getAccountId and getTask already return null while the
        // old session is closing.
        task = null;
        if (previous != null) {
            previous.close();
        }

        ExecutorPool executor = new ExecutorPool();
        task = new SessionManager(context, this, executor, createLoader(executor, account), session.getUid(), account) {
            // Captured once, when this session is created; onProgress forwards each attempt to it
            // only when it is present.
            private SessionProvider.ErrorListener errorListener = AppSession.this.provider.getErrorListener();

            @Override
            protected void onError(int errCode) {
                // Session errors are passed to the connection manager as a mode-switch code.
                loader.switchMode(errCode);
            }

            @Override
            protected void onProgress(int attempt) {
                if (errorListener != null) {
                    errorListener.onError(attempt);
                }
            }

            @Override
            protected void onReady() {
                AppSession.this.provider.getCompletion().run();
            }
        };
        task.open(LoginSession.LoginInput.fromAccount(account), auth, last, record, master, attrs);
        provider.onSessionCreated(task);

        // On the main thread, setValue delivers true at once; from other threads, postValue queues
        // it to the main thread.
        if (MainThreadUtil.isMainThread()) {
            loggedIn.setValue(true);
        } else {
            loggedIn.postValue(true);
        }
    }

    private void cancelTask() {
        // false is posted only when a session was actually open, so repeated UnAuth results
        // publish nothing more.
        SessionManager task = this.task;
        this.task = null;
        if (task != null) {
            task.close();
            loggedIn.postValue(false);
        }
    }

    private Repository createLoadStrategy() {
        return new Repository(pending, scheduler, null);
    }

    private Repository createLoader(AppExecutors scheduler, Session.Account account) {
        return new Repository(pending, scheduler, account) {

            private SessionProvider.ResultListener resultListener = provider.getResultListener();

            @Override
            protected boolean isValid(ApiRequest request) {
                // A request counts as valid only when its login state is 0.
                return StatusUtil.getLoginState(request) == 0; // OK
            }

            @Override
            protected void onLoaded(ApiRequest request) {
                int state = StatusUtil.getLoginState(request);
                // A non-zero login state switches the connection mode and skips the result
                // listener: state 0 reaches resultListener, and any other value goes to
                // loader.switchMode.
                if (state != 0) {
                    loader.switchMode(state);
                    return;
                }
                if (resultListener != null) {
                    resultListener.onResult(request);
                }
            }
        };
    }

    @Override
    public final HomePreferences getPreferences() {
        return store;
    }

    @Override
    public final ConnectionManager getController() {
        return loader;
    }

    @Override
    public final LiveData<Boolean> observeReady() {
        return loggedIn;
    }

    @Override
    public RepositoryProvider getEnvironment() {
        // Null whenever no session is open.
        return getTask();
    }

    public final SessionManager getTask() {
        return task;
    }

    @Override
    public final String getAccountId() {
        return task != null ? task.getUserId() : null;
    }
}
