package com.netease.bima.voip.session;

import com.netease.bima.core.rtc.call.AcceptCallRequest;
import com.netease.bima.core.rtc.call.ControlObserver;
import com.netease.bima.core.rtc.call.HangUpRequest;
import com.netease.bima.core.rtc.call.PeerAcceptObserver;
import com.netease.bima.core.rtc.call.PeerHangupObserver;
import com.netease.bima.core.rtc.call.StartCallRequest;
import com.netease.bima.core.session.RtcCallHandler;

/**
 * Thin wrapper that forwards call requests to the RtcCallHandler and owns three observers that are
 * switched on and off together.
 */
public class VoipSessionManager {

    RtcCallHandler engine;

    private PeerAcceptObserver audioController = new PeerAcceptObserver();
    private ControlObserver videoController = new ControlObserver();
    private PeerHangupObserver networkController = new PeerHangupObserver();

    public VoipSessionManager(RtcCallHandler engine) {
        this.engine = engine;
    }

    public StartCallRequest getCallInfo(int callType, String accId) {
        return engine.createCallRequest(callType, accId);
    }

    public AcceptCallRequest getSessionInfo(String callId) {
        return engine.createAckRequest(callId);
    }

    public HangUpRequest startChannel(String channelId, String channelAk, int clientId) {
        return engine.createCallRecord(channelId, channelAk, clientId);
    }

    public void endChannel(String channelId) {
        engine.createSignalRequest(channelId);
    }

    public PeerAcceptObserver getAudioController() {
        return audioController;
    }

    public PeerHangupObserver getNetworkController() {
        return networkController;
    }

    /**
     * Turns on all three observers. disableAllControllers makes the same three calls with false,
     * so keep the two methods in step when an observer is added.
     */
    public void enableAllControllers() {
        audioController.registerObserver(true);
        videoController.registerObserver(true);
        networkController.registerObserver(true);
    }

    public void disableAllControllers() {
        audioController.registerObserver(false);
        videoController.registerObserver(false);
        networkController.registerObserver(false);
    }

    /**
     * Passes the flag straight to setBusy, so true here marks the engine busy.
     */
    public void setEngineEnabled(boolean enabled) {
        engine.setBusy(enabled);
    }
}
