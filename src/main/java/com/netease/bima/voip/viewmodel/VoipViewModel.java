/*
 * Holds the state of one call for the call screens and forwards call commands to a
 * VoipSessionManager built from the repository's RTC call handler. Screens get their work through
 * three LiveData channels: uiLiveData carries RtcAction commands, eventLiveData carries
 * CallStateEvent values, and connectedLiveData becomes true once state 4 arrives. The view model
 * observes eventLiveData itself, from construction until onCleared, and uses it to flip the
 * session manager's busy flag. initCallConfig must run before acceptCall, setChannel,
 * postCallSignal and reportEvent, and setSessionId must run before any hang-up that reads the
 * contact.
 */
package com.netease.bima.voip.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.rtc.call.AcceptCallRequest;
import com.netease.bima.core.rtc.call.HangUpRequest;
import com.netease.bima.core.rtc.call.StartCallRequest;
import com.netease.bima.voip.model.CallConfig;
import com.netease.bima.voip.model.CallEvent;
import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.model.RtcAction;
import com.netease.bima.voip.session.VoipSessionManager;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;

import java.util.HashMap;
import java.util.Map;

public class VoipViewModel extends BMViewModel {

    /**
     * Every value set here also reaches eventObserver, which stays registered for the view model's
     * whole life. updateState posts state 6 here.
     */
    private MutableLiveData<CallStateEvent> eventLiveData = new MutableLiveData<>();
    /**
     * Only eventObserver writes to it, and only the value true. isConnected treats a value that
     * was never set as not connected.
     */
    private MutableLiveData<Boolean> connectedLiveData = new MutableLiveData<>();
    private MutableLiveData<CallEvent> statusLiveData = new MutableLiveData<>();
    /**
     * Command channel to the call UI: toggle actions from the click handlers, RtcAction(1) on
     * accept, RtcAction(10) on every updateState, and the join-channel action from postCallSignal.
     */
    private MutableLiveData<RtcAction> uiLiveData = new MutableLiveData<>();
    /**
     * Maps account to uid and is filled by putUid.
     */
    private Map<String, Long> uidMap = new HashMap<>();

    /**
     * Null until setSessionId runs. updateState and reportEvent read the peer id from its current
     * value.
     */
    private LiveData<ContactEntry> contactLiveData;

    /**
     * Field initializers run after super(application), so getRepositoryProvider() is already usable here.
     */
    private VoipSessionManager sessionManager = new VoipSessionManager(getRepositoryProvider().getRtcCallHandler());
    /**
     * Null until initCallConfig runs. setChannel later fills its channelId and token in place.
     */
    private CallConfig callConfig;
    private String sessionId;
    private long callStartTime;

    /**
     * LiveData calls this on the main thread for each value posted to eventLiveData. State 4 marks
     * the call connected, 0 sets the session manager busy and 7 clears it. Other states, such as
     * the 6 from updateState, change nothing here.
     */
    private Observer<CallStateEvent> eventObserver = new Observer<CallStateEvent>() {
        @Override
        public void onChanged(@Nullable CallStateEvent event) {
            if (event != null) {
                if (event.getState() == 4) {//notify fragment call was connected
                    connectedLiveData.postValue(true);
                } else if (event.getState() == 0) {
                    sessionManager.setBusy(true);
                } else if (event.getState() == 7) {
                    sessionManager.setBusy(false);
                }
            }
        }
    };

    public VoipViewModel(Application application) {
        super(application);

        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        observeEvents();
    }

    public VoipSessionManager getSessionManager() {
        return sessionManager;
    }

    private void observeEvents() {
        eventLiveData.observeForever(eventObserver);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Each call replaces contactLiveData with a new observation for that id, so observers
        // attached to the earlier LiveData do not see the new contact.
        contactLiveData = getRepositoryProvider().getBuddyRepository().observeContactEntry(sessionId);
    }

    public LiveData<ContactEntry> getContactLiveData() {
        return contactLiveData;
    }

    public MutableLiveData<CallStateEvent> getEventLiveData() {
        return eventLiveData;
    }

    public CallConfig getCallConfig() {
        return callConfig;
    }

    public void initCallConfig(int callType, int role) {
        callConfig = new CallConfig(callType, role);
    }

    public boolean isConnected() {
        return connectedLiveData != null && connectedLiveData.getValue() != null && connectedLiveData.getValue();
    }

    @Override
    protected void onCleared() {
        eventLiveData.removeObserver(eventObserver);
    }

    public MutableLiveData<CallEvent> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<RtcAction> getUiLiveData() {
        return uiLiveData;
    }

    public Map<String, Long> getUidMap() {
        return uidMap;
    }

    public StartCallRequest startCall(int callType, String peerId) {
        return sessionManager.startCall(callType, peerId);
    }

    /**
     * Like the mute and speaker handlers, posts a toggle action with its own code (5 here, 3 for
     * mute, 6 for speaker) together with the clicked view, and the UI observer carries it out.
     */
    public void onSwitchCameraClicked(View view) {
        uiLiveData.postValue(new RtcAction.ToggleAction(5, getAccid()).setView(view));
    }

    public void reportState(int type) {
        updateState(type, 0);
    }

    /**
     * Posts RtcAction(10) to the UI and a CallStateEvent(6) carrying type and error. It then sends
     * a hang-up with type as the reason, but only when a channel id is set and shouldReport allows
     * it. Both posts are delivered later on the main thread, while the hang-up runs at once.
     * reportState does the same with error 0.
     */
    public void updateState(int type, int error) {
        uiLiveData.postValue(new RtcAction(10));
        eventLiveData.postValue(new CallStateEvent(6).setType(type).setError(error));
        if (callConfig != null && !TextUtils.isEmpty(callConfig.channelId) && shouldReport(type, error)) {
            // Needs setSessionId to have run and contactLiveData to hold a value, since the peer
            // id is read from it.
            sessionManager.hangUp(callConfig.channelId, contactLiveData.getValue().getId(), type);
        }
    }

    /**
     * Hangs up a call that never reached the call screen (the callee refused the permissions).
     */
    public HangUpRequest cancelCall(int cancelType, String caller, String channelName) {
        return sessionManager.hangUp(channelName, caller, cancelType);
    }

    public void startChannel(int callType, String otherId, String sessionId) {
        sessionManager.hangUp(sessionId, otherId, callType);
    }


    /**
     * Returns false whenever the peer took the call in another app, whatever the error. Otherwise
     * errors 1 to 4 suppress the hang-up, and any other error, including 0 and negatives, allows
     * it. Example: error 3 gives false, while error 9 gives true unless stopReason is the
     * accept-in-other-app value.
     */
    private boolean shouldReport(int stopReason, int error) {
        if (stopReason == RtcCancelType.CALLEE_ACCEPT_OTHER_APP.getValue()) {// the callee accepted the call in another app
            return false;
        }

        switch (error) {
            case 0:
                return true;
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }


    public void onMuteClicked(View view) {
        uiLiveData.postValue(new RtcAction.ToggleAction(3, getAccid()).setView(view));
    }

    public void onSpeakerClicked(View view) {
        uiLiveData.postValue(new RtcAction.ToggleAction(6, getAccid()).setView(view));
    }

    /**
     * Needs initCallConfig and setChannel first. The UI action is posted before the accept request
     * is built, but it reaches observers later on the main thread.
     */
    public AcceptCallRequest acceptCall() {
        uiLiveData.postValue(new RtcAction(1));
        return sessionManager.acceptCall(callConfig.channelId);
    }


    public void reportEvent(int state) {
        // Unlike updateState, this sends the hang-up with no channel check and no shouldReport
        // check, so callConfig and the contact must already be set.
        sessionManager.hangUp(callConfig.channelId, contactLiveData.getValue().getId(), state);
    }

    public void setChannel(String channelId, String token) {
        // callConfig must already exist. postCallSignal reads these two values.
        callConfig.channelId = channelId;
        callConfig.token = token;
    }

    public void putUid(String account, long uid) {
        // A repeated account overwrites the earlier uid. The map is also handed out directly by
        // getUidMap.
        uidMap.put(account, uid);
    }

    public void postCallSignal() {
        // Sends the join action with the channel id and token stored by setChannel, so it must
        // come after that call.
        uiLiveData.postValue(new RtcAction.JoinChannelAction().setChannelName(callConfig.channelId).setToken(callConfig.token));
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    /**
     * Only stored for callers; nothing in this class reads it.
     */
    public void setCallStartTime(long time) {
        this.callStartTime = time;
    }
}
