/*
 * General-purpose view model that hands out the session's repositories and presenters, plus a
 * keyed store of MutableLiveData. The getters call the session or the provider on each use and
 * keep nothing, so they return whatever is held there at that moment. The store lets callers that
 * share this view model exchange values. Each string key maps to one lazily created
 * MutableLiveData for the view model's lifetime, and getLiveData, getMutableLiveData and
 * publishValue all read or create that same instance.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.core.session.ComplaintPresenter;
import com.netease.bima.core.session.ConnectionManager;
import com.netease.bima.core.session.ConnectionStatusHolder;
import com.netease.bima.core.session.ContactRepository;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.core.session.HomePreferences;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.core.session.QrCodeRepository;
import com.netease.bima.core.session.RealNameRepository;
import com.netease.bima.core.session.RtcCallHandler;
import com.netease.bima.core.session.SettingsRepository;
import com.netease.bima.core.session.TeamManager;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.ChatInputPresenter;
import com.netease.bima.core.session.UserInfoViewModel2;
import com.netease.bima.core.session.UserSettings;

import im.yixin.aacex.LiveDatas;

import java.util.HashMap;
import java.util.Map;

public class DefaultViewModel extends BMViewModel {

    /**
     * A raw-typed map, so keeping one value type per key is up to the callers. The cast in
     * getOrCreateLiveData is unchecked, so a mismatch shows up only as a ClassCastException at the
     * point where a value is used.
     */
    private final Map<String, MutableLiveData> liveDataMap = new HashMap<>();

    public DefaultViewModel(Application application) {
        super(application);
    }

    /**
     * Only this and getConnectionManager go through getSession(). The other getters go
     * through getRepositoryProvider().
     */
    public final HomePreferences getHomePreferences() {
        return getSession().getPreferences();
    }

    public final ConnectionManager getConnectionManager() {
        return getSession().getController();
    }

    public final SessionRepository getSessionRepository() {
        return getRepositoryProvider().getSessionRepository();
    }

    public final SettingsRepository getSettingsRepository() {
        return getRepositoryProvider().getSettingsRepository();
    }

    public final BuddyRepository getBuddyRepository() {
        return getRepositoryProvider().getBuddyRepository();
    }

    public final HomeViewModel getHomeViewModel() {
        return getRepositoryProvider().getHomeViewModel();
    }

    public final DataRepository2 getDataRepository2() {
        return getRepositoryProvider().getDataRepository2();
    }

    public final UserInfoViewModel2 getUserInfoViewModel2() {
        return getRepositoryProvider().getUserInfoViewModel2();
    }

    public final AddrBookRepository getAddrBookRepository() {
        return getRepositoryProvider().getAddrBookRepository();
    }

    public final ConnectionStatusHolder getConnectionStatusHolder() {
        return getRepositoryProvider().getConnectionStatusHolder();
    }

    public final QrCodeRepository getQrCodeRepository() {
        return getRepositoryProvider().getQrCodeRepository();
    }

    public final TeamManager getTeamManager() {
        return getRepositoryProvider().getTeamManager();
    }

    public final ChatInputPresenter getChatInputPresenter() {
        return getRepositoryProvider().getChatInputPresenter();
    }

    public final UserSettings getUserSettings() {
        return getRepositoryProvider().getUserSettings();
    }

    public final ContactRepository getContactRepository() {
        return getRepositoryProvider().getContactRepository();
    }

    public final RealNameRepository getRealNameRepository() {
        return getRepositoryProvider().getRealNameRepository();
    }

    /**
     * Both this and getCurrentNick read from the SessionRepository returned by getSessionRepository.
     */
    public final LiveData<BaseEntry> observeCurrentSession() {
        return getSessionRepository().observeCurrentSession();
    }

    public final String getCurrentNick() {
        return getSessionRepository().getCurrentNick();
    }

    public final ComplaintPresenter getComplaintPresenter() {
        return getRepositoryProvider().getComplaintPresenter();
    }

    public final RtcCallHandler getRtcCallHandler() throws NullPointerException {
        return getRepositoryProvider().getRtcCallHandler();
    }

    public final LiveData<Object> observeEvents() {
        // Session state from the same SessionRepository, typed as Object.
        return getSessionRepository().getSessionState();
    }

    private <T> MutableLiveData<T> getOrCreateLiveData(String key) {
        // The lookup and the insert are two separate steps on a plain HashMap. The first call for
        // a key creates the instance, and later calls return it.
        MutableLiveData<T> liveData = liveDataMap.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            liveDataMap.put(key, liveData);
        }
        return LiveDatas.cast(liveData);
    }

    public final <T> LiveData<T> getLiveData(String key) {
        // Returns the same instance as getMutableLiveData(key), seen through the read-only type.
        return getOrCreateLiveData(key);
    }

    public final <T> MutableLiveData<T> getMutableLiveData(String key) {
        return getOrCreateLiveData(key);
    }

    public final <T> void publishValue(String key, T value) {
        // postValue delivers on the main thread later. If it is called twice before dispatch, for
        // example with 1 and then 2, observers see only 2. Calling it for an unused key creates
        // the entry, so an observer added later through getLiveData still receives the value.
        this.<T>getOrCreateLiveData(key).postValue(value);
    }
}
