/*
 * Picks which welcome step to show and publishes it in stepLiveData. Routing waits on a two-part
 * gate built by observeReady. authReady is opened by resumeAuthCheck when no guide is pending, or
 * by markAuthReady after the guide. profileChecked is opened when the session state is UnAuth or
 * Last. When both are true, routeNext sends the user to Auth, or to SetupInfo, Perm or Home. A
 * valid Auth session state skips the gate and routes at once. observe2 must be called to attach
 * these observers, and the guide and permission flags live in the session preferences.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.model.auth.SessionResult;

import im.yixin.aacex.LiveDatas;

public class WelcomeViewModel extends BMViewModel {

    public enum WelcomeStep {
        Guide,   // 首次启动
        Auth,    // 执行登录
        SetupInfo,    // 完善个人信息
        Perm,    // 首次申请必要权限
        Home     // 进入首页
    }
    /**
     * nextStep is written only by setNextStep and is not read by any routing here.
     */
    private final MutableLiveData<WelcomeStep> stepLiveData = new MutableLiveData<>();
    private final MutableLiveData<WelcomeStep> nextStep = new MutableLiveData<>();
    /**
     * The two halves of the ready gate; isReady treats null (never set) as false.
     */
    private final MutableLiveData<Boolean> authReady = new MutableLiveData<>();
    private final MutableLiveData<Boolean> profileChecked = new MutableLiveData<>();

    public WelcomeViewModel(Application application) {
        super(application);
    }

    public final LiveData<WelcomeStep> getStepLive() {
        return stepLiveData;
    }

    public final LiveData<WelcomeStep> getNextStep() {
        return nextStep;
    }

    public final WelcomeStep getCurrentStep() {
        return stepLiveData.getValue();
    }

    public final void setNextStep(WelcomeStep nextStep) {
        this.nextStep.postValue(nextStep);
    }

    /**
     * Kept in a field so onCleared can remove this same instance. Modes other than UnAuth, Last
     * and Auth do nothing, and so does an Auth state without a valid session.
     */
    private final Observer<SessionResult> authObserver = new Observer<SessionResult>() {
        @Override
        public void onChanged(@Nullable SessionResult model) {
            handleSessionResult(model);
        }

        public void handleSessionResult(SessionResult sessionResult) {
            switch (sessionResult.getMode()) {
                case UnAuth:
                case Last:
                    profileChecked.setValue(true);
                    break;
                case Auth:
                    Session session = sessionResult.getSession();
                    if (session != null && session.isValidSession()) {
                        routeWithUser(sessionResult.getRecord());
                    }
                    break;
            }
        }
    };

    /**
     * Each time observeReady emits, routeNext runs again. Example: with profileChecked already
     * true, a later markAuthReady re-emits true and triggers a fresh routing.
     */
    public final void observe2(LifecycleOwner owner) {
        getSession().getController().getStateLiveData().observe(owner, authObserver);
        observeReady().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                handleReady(o);
            }

            public void handleReady(@Nullable Boolean ready) {
                routeNext();
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        getSession().getController().getStateLiveData().removeObserver(authObserver);
    }

    /**
     * One observer watches both flags and sets ready to true only when both are true; it never
     * sets false. MediatorLiveData watches its sources only while ready itself has an active
     * observer.
     */
    private LiveData<Boolean> observeReady() {
        final MediatorLiveData<Boolean> ready = LiveDatas.newMediatorLiveData();
        Observer<Boolean> obs = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                onReadyChanged(o);
            }

            public void onReadyChanged(@Nullable Boolean value) {
                if (isReady()) {
                    ready.setValue(true);
                }
            }
        };

        ready.addSource(authReady, obs);
        ready.addSource(profileChecked, obs);
        return ready;
    }

    /**
     * Example: authReady true with profileChecked still null gives false, so nothing routes yet.
     */
    private boolean isReady() {
        return authReady.getValue() != null && authReady.getValue()
                && profileChecked.getValue() != null && profileChecked.getValue();
    }

    /**
     * On the first start the Guide step comes first; the guide opens the gate through
     * markAuthReady when it is done.
     */
    public final void resumeAuthCheck() {
        // While the guide is pending, only Guide is posted and the gate stays closed until
        // markAuthReady runs.
        if (isGuidePending()) {
            stepLiveData.postValue(WelcomeStep.Guide);
        } else {
            setAuthReady();
        }
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    private void setAuthReady() {
        authReady.setValue(true);
    }

    private void routeNext() {
        // Reads the session's current state; any state that is not authenticated falls to the Auth
        // step.
        if (isAuthenticated()) {
            routeWithUser(null);
        } else {
            stepLiveData.postValue(WelcomeStep.Auth);
        }
    }

    private void routeWithUser(UserInfo sessionUser) {
        // Order of priority is SetupInfo, then Perm, then Home. Example: an empty nick with the
        // permission page not yet clicked gives SetupInfo.
        stepLiveData.postValue(
                needsSetup(sessionUser) ? WelcomeStep.SetupInfo
                        : isPermissionPending() ? WelcomeStep.Perm
                        : WelcomeStep.Home);
    }

    /**
     * Called when the guide is done: remembers that and opens the auth half of the ready gate.
     */
    public final void markAuthReady() {
        markGuideShown();
        authReady.setValue(true);
    }

    public final void routeFromPermission() {
        // Skips the setup check and uses setValue, so it must be called on the main thread.
        stepLiveData.setValue(isPermissionPending() ? WelcomeStep.Perm : WelcomeStep.Home);
    }

    public final void onPermissionPageDone() {
        // Only stores the flag; the step is unchanged until routeFromPermission or goHome.
        markPermissionPageShown();
    }

    public final void goHome(boolean isPermGranted) {
        // Always sets Home, whatever isPermGranted says.
        stepLiveData.setValue(WelcomeStep.Home);
    }

    private boolean isAuthenticated() {
        SessionResult sessionResult = getSession().getController().getStateLiveData().getValue();
        // A null state, a missing session or an unauthenticated one all give false.
        return sessionResult != null && sessionResult.hasSession()
                && sessionResult.isAuthenticated();
    }

    private boolean needsSetup(UserInfo sessionUser) {
        // 没有传入用户时取当前用户，昵称为空则需要完善信息
        UserInfo sessionUserInfo = sessionUser != null ? sessionUser : getRepositoryProvider().getSessionRepository().getUserItemNow();

        // No user found gives false (no setup). Only a null or empty nick gives true.
        return sessionUserInfo != null && TextUtils.isEmpty(sessionUserInfo.getNick());
    }

    private boolean isPermissionPending() {
        // The flag defaults to false, so the page counts as pending until markPermissionPageShown
        // stores true.
        return !getSession().getPreferences().getBoolean("PERMISSION_PAGE_CLICKED", false);
    }

    private boolean isGuidePending() {
        return !getSession().getPreferences().getBoolean("GUIDE_PAGE_SHOWN", false);
    }

    private void markGuideShown() {
        // After this, isGuidePending returns false, so resumeAuthCheck opens the gate directly.
        getSession().getPreferences().putBoolean("GUIDE_PAGE_SHOWN", true);
    }

    private void markPermissionPageShown() {
        getSession().getPreferences().putBoolean("PERMISSION_PAGE_CLICKED", true);
    }
}
