/*
 * Backs the settings screen with LiveData results. Phone-action and country choices go out through
 * two single-shot event streams. Cache size and cache clearing run at once on the calling thread,
 * and each reports through a new LiveData per call. Clearing the message database runs on the IO
 * executor and posts true when done. Callers must observe the instance each method returns,
 * because no result is kept in a field.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.core.session.UserSettings;
import com.netease.bima.core.viewmodel.SettingsViewModel;
import com.netease.bima.util.CacheUtil;
import com.netease.nimlib.sdk.NIMSDK;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.SingleLiveEvent;
import im.yixin.util.country.CountryHelper;

import java.io.File;

public class SettingModel extends SettingsViewModel {
    /**
     * Event streams written only by the two setters below and read through the matching getters.
     */
    private SingleLiveEvent<PhoneAction> phoneActionEvent = new SingleLiveEvent<>();
    private SingleLiveEvent<CountryHelper.Country> countryEvent = new SingleLiveEvent<>();
    private final UserSettings settings;

    public SettingModel(Application application) {
        super(application);
        settings = getRepositoryProvider().getUserSettings();
    }

    /**
     * Uses postValue, so it can be called from any thread; observers get the action once the main
     * thread runs.
     */
    public void setPhoneAction(PhoneAction action) {
        phoneActionEvent.postValue(action);
    }

    public MutableLiveData<PhoneAction> getPhoneAction() {
        return phoneActionEvent;
    }

    public void setCountry(CountryHelper.Country country) {
        countryEvent.postValue(country);
    }

    public SingleLiveEvent<CountryHelper.Country> getCountry() {
        return countryEvent;
    }

    /**
     * Computes the size on the caller's thread and then posts it. Any exception posts an empty
     * string, so an observer always gets a value, never a missing one.
     */
    public final LiveData<String> getCacheSize(Context context) {
        File cacheDir = new File(context.getCacheDir().getPath());
        MutableLiveData<String> liveData = new MutableLiveData<>();
        try {
            liveData.postValue(CacheUtil.getFormattedSize(cacheDir));
        } catch (Exception e) {
            e.printStackTrace();
            liveData.postValue("");
        }
        return liveData;
    }

    /**
     * cleared turns true only if clearCache returns normally. The finally block posts in both
     * cases, so observers get false on failure instead of nothing.
     */
    public final LiveData<Boolean> clearAppCache(Context context) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        boolean cleared = false;
        try {
            CacheUtil.clearCache(context);
            cleared = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            liveData.postValue(cleared);
        }
        return liveData;
    }

    /**
     * Hands back succeed()'s LiveData, which already holds true; userId is not read.
     */
    public final LiveData<Boolean> checkBound(String userId) {
        return succeed();
    }



    public enum PhoneAction {
        BIND_PHONE,
        REPLACE_PHONE,

        SELECT_AREA
    }

    /**
     * setValue stores true before any observer attaches, but it must run on the main thread.
     */
    private LiveData<Boolean> succeed() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        liveData.setValue(true);
        return liveData;
    }

    /**
     * Returns at once with no value. true is posted only after clearMsgDatabase(true) finishes on
     * the IO executor.
     */
    public final LiveData<Boolean> clearMessageDatabase() {
        final MutableLiveData<Boolean> result = LiveDatas.newMediatorLiveData();
        getExecutors().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NIMSDK.getMsgService().clearMsgDatabase(true);
                result.postValue(true);
            }
        });
        return result;
    }

}
