/*
 * Owns one signed-in user's session. It builds that user's database and every per-session
 * repository and presenter, passes itself to each of them as their RepositoryProvider, and serves
 * them back through the provider getters. open starts the database, the connection and the initial
 * syncs. Status changes reported by the connection holder then switch the dependent components
 * between running and stopped through onAuthorized and onUnauthorized. close stops listening,
 * shuts the database and executors, and clears the injected objects. It also sends the requests
 * for master binding, auth tokens, open codes and QR confirmation, each wrapped as LiveData.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;

import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.ManagedExecutors;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.contact.ContactRepository;
import com.netease.bima.core.contactsync.ContactSearchRepository;
import com.netease.bima.core.db.UserDatabase;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.RealNameStatus;
import com.netease.bima.core.model.auth.LoginResult;
import com.netease.bima.core.model.auth.LoginSession;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.proto.AuthTokenRequest;
import com.netease.bima.core.proto.GetOpenCode;
import com.netease.bima.core.proto.OpenCode;
import com.netease.bima.core.proto.SetMasterRequest;
import com.netease.bima.core.proto.model.TokenInfo;
import com.netease.bima.core.proto.qr.QrConfirmRequest;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import im.yixin.aacex.LiveDatas;

public class SessionManager extends BaseRepository implements RepositoryProvider {

    /**
     * Kept here as well as passed to super so that close can shut its executors down after the
     * database is closed.
     */
    private final ManagedExecutors baseSession;

    private final SessionRepository userInfoStore;

    private final SettingsRepository messageStore;

    private final BuddyRepository settingsStore;

    private final SyncRepository groupStore;

    private final ContactPresenter contactStore;

    /**
     * Status listener created in the constructor; its callbacks start and stop the components
     * listed in onAuthorized and onUnauthorized.
     */
    private final ConnectionStatusHolder authHandler;

    private final ReportPresenter sessionLoader;

    private final ProfileRepository accountStore;

    private final NewFollowerManager followerManager;

    private final AddrBookRepository draftManager;

    private final SystemMessageManager mediaStore;

    private final QrCodeRepository relationStore;

    private final UserSettings prefStore;

    private final TeamManager masterStore;

    private final ChatInputPresenter topicStore;

    private final RtcCallHandler notifyStore;

    private final ComplaintPresenter lifecycleHook;

    private final com.netease.bima.core.session.ContactRepository tagStore;

    private final RealNameRepository pushStore;

    private final ListenerRepository eventStore;

    private final LocalRepository syncStore;

    /**
     * 通过Dagger注入
     */
    public HomeViewModel homeViewModel;

    /**
     * Like homeViewModel, this is set by SessionManager_MembersInjector after construction and is
     * null until then; close and onUnauthorized check for that.
     */
    public DataRepository2 dataRepository2;

    /**
     * Also injected after construction; close skips it while it is still null.
     */
    public UserInfoViewModel2 userInfoViewModel2;

    @Override
    public ContactRepository getContactSearchRepository() {
        // Builds a new ContactSearchRepository over this session's database on every call instead
        // of returning a kept instance.
        return new ContactSearchRepository(userId, database);
    }

    public SessionManager(Context context, HomeComponent eventManager, ManagedExecutors baseSession,
                          Repository accountManager, String userId, Session.Account user) {
        // The UserDatabase is created here with the same executors, but it is only opened for
        // userId later, in open.
        super(context, eventManager, baseSession, accountManager, userId, new UserDatabase(context, baseSession));
        this.baseSession = baseSession;

        // Each component below receives this while later fields are still null, so a component
        // that calls a provider getter from its own constructor only sees the ones created before
        // it.
        userInfoStore = new SessionRepository(this);

        messageStore = new SettingsRepository(this);

        settingsStore = new BuddyRepository(this);

        groupStore = new SyncRepository(this);

        contactStore = new ContactPresenter(this);

        authHandler = new ConnectionStatusHolder(context) {
            @Override
            protected void onStatusChanged(LoginResult status) {
                // Only Auth and UnAuth are handled; any other status is ignored.
                switch (status.getStatus()) {
                    case Auth:
                        onAuthorized();
                        break;
                    case UnAuth:
                        onUnauthorized();

                        int code = status.getCode();
                        // A code of 0 comes with a plain sign-out and reports no error; any other
                        // code goes to onError after the components are stopped.
                        if (code != 0) {
                            onError(code);
                        }
                        break;
                }
            }

            @Override
            protected void onErrorCode(int code) {
                // Error codes reported by the holder go to the onProgress hook, not to onError.
                onProgress(code);
            }
        };

        sessionLoader = new ReportPresenter(this, user);

        accountStore = new ProfileRepository(this);

        followerManager = new NewFollowerManager(this);

        draftManager = new AddrBookRepository(this);

        mediaStore = new SystemMessageManager(this);

        relationStore = new QrCodeRepository(this);

        prefStore = new UserSettings(this);

        masterStore = new TeamManager(this);

        topicStore = new ChatInputPresenter(this);

        notifyStore = new RtcCallHandler(this, this);

        // release is redirected to the onReady hook.
        lifecycleHook = new ComplaintPresenter(this) {
            @Override
            public void release() {
                onReady();
            }
        };

        tagStore = new com.netease.bima.core.session.ContactRepository(this);

        pushStore = new RealNameRepository(this);

        eventStore = new ListenerRepository(this, this);

        syncStore = new LocalRepository(this);

    }

    /**
     * Opens the session for userId. A null isMaster leaves the stored master flag as it is. A
     * null realNameStatus, or a null hasContentAccount, leaves HAS_CONTENT_ACCOUNT as it is.
     * realNameStatus is still passed to pushStore even when it is null.
     */
    public final void open(LoginSession.LoginInput loginInput, boolean block, boolean force, UserInfo userInfo,
                           Boolean isMaster, RealNameStatus realNameStatus) {

        // Opened first so that the repositories syncing below work against this user's database.
        database.open(userId);

        // Starts the login with loginInput; block is passed through unchanged.
        authHandler.sendMessage(loginInput, block);


        userInfoStore.requestSessionSetting(userInfo);

        messageStore.sync(force);

        settingsStore.initCache();

        followerManager.refreshFollowers();

        draftManager.observeReloadTrigger();

        groupStore.syncAll();

        pushStore.onRealNameChanged(realNameStatus);


        if (isMaster != null) {
            setMaster(isMaster);
        }

        if (realNameStatus != null && realNameStatus.hasContentAccount != null) {
            prefStore.putBoolean(false, "HAS_CONTENT_ACCOUNT", realNameStatus.hasContentAccount);
        }
    }

    /**
     * Stops status callbacks first, so onAuthorized or onUnauthorized cannot fire while the
     * database and executors are being shut down; the injected dataRepository2 and homeViewModel
     * may still be null and are skipped then.
     */
    public final void close() {
        authHandler.stopListening();

        if (userInfoViewModel2 != null) {
            userInfoViewModel2.onRefresh();
        }

        database.close();
        baseSession.shutdown();

        if (dataRepository2 != null) {
            dataRepository2.clearAll();
        }

        if (homeViewModel != null) {
            homeViewModel.clearCache();
        }
    }

    /**
     * Starts or resumes the parts that need a signed-in connection; onUnauthorized calls the
     * matching counterparts in the same order.
     */
    private void onAuthorized() {
        userInfoStore.onResume();

        topicStore.reset();

        followerManager.noopRefresh();

        mediaStore.start();

        masterStore.start();

        notifyStore.startObserving();

        eventStore.start();

    }

    private void onUnauthorized() {
        userInfoStore.onPause();

        topicStore.stopTyping();

        followerManager.resetUnread();

        mediaStore.stop();

        masterStore.stop();

        notifyStore.stopObserving();

        eventStore.stop();

        // Also clears the collect data held by the injected repository when one is set.
        if (dataRepository2 != null) {
            dataRepository2.clearCollect();
        }
    }

    /**
     * Empty hooks for subclasses: onReady is reached through the complaint presenter's release,
     * onProgress through the holder's error codes, and onError through a non-zero UnAuth code.
     */
    protected void onReady() {
    }

    protected void onProgress(int status) {
    }

    protected void onError(int code) {
    }

    /**
     * The flag is stored under "IS_MASTER", which isMaster reads back, and it is also forwarded
     * to masterStore.
     */
    @Override
    public void setMaster(boolean isMaster) {
        prefStore.putBoolean(false, "IS_MASTER", isMaster);
        masterStore.setMaster(isMaster);
    }

    @Override
    public boolean isMaster() {
        return prefStore.getBoolean(false, "IS_MASTER");
    }

    @Override
    public boolean hasContentAccount() {
        // Reads the flag that open writes when realNameStatus carries hasContentAccount; the key
        // string must match the one used there.
        return prefStore.getBoolean(false, "HAS_CONTENT_ACCOUNT");
    }

    /**
     * Runs two steps in order: it sends SetMasterRequest with key and verifyCode, then, only if
     * that succeeds, waits for a system message from mediaStore.waitForMasterSet(). The wait is
     * created when the pipeline is built, before the request is sent. PipelineState.resolve maps
     * each step to a FetchState.
     */
    @Override
    public LiveData<FetchState> loadMember(final String key, final String verifyCode) {
        return Transformations.map(
                LiveDatas.pipelineWithStep(
                        new PipelineState(mediaStore.waitForMasterSet()),
                        new Function<PipelineState, LiveData<PipelineState>>() {
                            @Override
                            public LiveData<PipelineState> apply(final PipelineState state) {
                                return Transformations.map(
                                        Resource.fromRequest(requester, new SetMasterRequest(key, verifyCode)),
                                        new Function<Resource, PipelineState>() {
                                            @Override
                                            public PipelineState apply(Resource input) {
                                                state.resource = input;
                                                return state;
                                            }
                                        });
                            }
                        },
                        new Function<PipelineState, LiveData<PipelineState>>() {
                            @Override
                            public LiveData<PipelineState> apply(final PipelineState state) {
                                LiveData pipeline = null;
                                // On failure the wait is cancelled and this step returns no
                                // further LiveData.
                                if (state.resource.isSuccess()) {
                                    pipeline = Transformations.map(state.wait, new Function<SystemMessage, PipelineState>() {
                                        @Override
                                        public PipelineState apply(SystemMessage input) {
                                            return state;
                                        }
                                    });
                                } else {
                                    state.wait.cancel();
                                }
                                return pipeline;
                            }
                        }),
                new Function<LiveDatas.Step<PipelineState>, FetchState>() {
                    @Override
                    public FetchState apply(LiveDatas.Step<PipelineState> input) {
                        return input.data.resolve(input.step);
                    }
                }
        );
    }

    @Override
    public LiveData<Resource<TokenInfo>> loadUser(String code) {
        // A failed result yields null data instead of a token.
        return Resource.fromRequest(requester, new AuthTokenRequest(code),
                new Function<AuthTokenRequest, TokenInfo>() {
                    @Override
                    public TokenInfo apply(AuthTokenRequest input) {
                        return input.getResult().isSuccess() ? input.getAuthToken() : null;
                    }
                });
    }

    @Override
    public LiveData<Resource<OpenCode>> loadRecord(String callJSBackId, String ri, String bizType) {
        // Same pattern as loadUser: the open code is returned only when the result succeeds,
        // otherwise null.
        return Resource.fromRequest(requester, new GetOpenCode(callJSBackId, ri, bizType),
                new Function<GetOpenCode, OpenCode>() {
                    @Override
                    public OpenCode apply(GetOpenCode input) {
                        return input.getResult().isSuccess() ? input.getOpenCode() : null;
                    }
                });
    }


    @Override
    public LiveData<Resource> loadSession(String code, boolean confirm) {
        // Passes the scanned code and the confirm flag unchanged; the Resource carries no mapped
        // data.
        return Resource.fromRequest(requester, new QrConfirmRequest(code, confirm));
    }

    @Override
    public final SessionRepository getSessionRepository() {
        return userInfoStore;
    }

    @Override
    public final SettingsRepository getSettingsRepository() {
        return messageStore;
    }

    @Override
    public BuddyRepository getBuddyRepository() {
        return settingsStore;
    }

    @Override
    public final ContactPresenter getContactPresenter() {
        return contactStore;
    }

    @Override
    public final HomeViewModel getHomeViewModel() {
        // Null until injection sets homeViewModel.
        return homeViewModel;
    }

    @Override
    public final SyncRepository getSyncRepository() {
        return groupStore;
    }

    @Override
    public ChatInputPresenter getChatInputPresenter() {
        return topicStore;
    }

    @Override
    public ConnectionStatusHolder getConnectionStatusHolder() {
        return authHandler;
    }

    @Override
    public ProfileRepository getProfileRepository() {
        return accountStore;
    }

    @Override
    public NewFollowerManager getNewFollowerManager() {
        return followerManager;
    }

    @Override
    public AddrBookRepository getAddrBookRepository() {
        return draftManager;
    }

    @Override
    public QrCodeRepository getQrCodeRepository() {
        return relationStore;
    }

    @Override
    public UserSettings getUserSettings() {
        return prefStore;
    }

    @Override
    public TeamManager getTeamManager() {
        return masterStore;
    }

    @Override
    public RtcCallHandler getRtcCallHandler() {
        return notifyStore;
    }

    @Override
    public ComplaintPresenter getComplaintPresenter() {
        return lifecycleHook;
    }

    @Override
    public DataRepository2 getDataRepository2() {
        // Null until injection sets dataRepository2.
        return dataRepository2;
    }

    @Override
    public UserInfoViewModel2 getUserInfoViewModel2() {
        return userInfoViewModel2;
    }

    @Override
    public com.netease.bima.core.session.ContactRepository getContactRepository() {
        return tagStore;
    }

    @Override
    public RealNameRepository getRealNameRepository() {
        return pushStore;
    }

    @Override
    public ListenerRepository getListenerRepository() {
        return eventStore;
    }

    /**
     * Mutable holder shared by both loadMember steps: the first step writes resource, and the
     * second reads it together with wait.
     */
    private static final class PipelineState {

        private Resource resource;
        private final LiveDatas.Wait<SystemMessage> wait;

        private PipelineState(LiveDatas.Wait<SystemMessage> wait) {
            this.wait = wait;
        }

        /**
         * Step 0 gives EMPTY and step 1 gives ofCode(1, resource). Any later step gives ofFinished,
         * with Resource.error() used if resource is null.
         */
        private FetchState resolve(int step) {
            return step == 0 ? FetchState.EMPTY : step == 1 ? FetchState.ofCode(step, resource) :
                    FetchState.ofFinished(resource != null ? resource : Resource.error());
        }
    }
}
