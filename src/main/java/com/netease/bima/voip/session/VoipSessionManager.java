/*
 * Thin wrapper around an RtcCallHandler. Start, accept and hang-up each return the request object
 * the engine builds for the given channel or account, and the busy flag is passed through. The
 * wrapper also owns one observer each for peer accept, control messages and peer hang-up. All
 * three are switched on or off together, and the peer accept and peer hang-up observers are
 * exposed to callers.
 */
package com.netease.bima.voip.session;

import com.netease.bima.core.rtc.call.AcceptCallRequest;
import com.netease.bima.core.rtc.call.ControlObserver;
import com.netease.bima.core.rtc.call.HangUpRequest;
import com.netease.bima.core.rtc.call.PeerAcceptObserver;
import com.netease.bima.core.rtc.call.PeerHangupObserver;
import com.netease.bima.core.rtc.call.StartCallRequest;
import com.netease.bima.core.session.RtcCallHandler;

public class VoipSessionManager {

    /**
     * Package-private and set only in the constructor.
     */
    RtcCallHandler engine;

    /**
     * The observers are created with the manager, so the same instances are registered and
     * unregistered across enable and disable calls.
     */
    private PeerAcceptObserver peerAcceptObserver = new PeerAcceptObserver();
    private ControlObserver controlObserver = new ControlObserver();
    private PeerHangupObserver peerHangupObserver = new PeerHangupObserver();

    public VoipSessionManager(RtcCallHandler engine) {
        this.engine = engine;
    }

    public StartCallRequest startCall(int callType, String accId) {
        return engine.createCallRequest(callType, accId);
    }

    public AcceptCallRequest acceptCall(String channelId) {
        return engine.createAckRequest(channelId);
    }

    public HangUpRequest hangUp(String channelId, String account, int cancelType) {
        return engine.createHangUpRequest(channelId, account, cancelType);
    }

    /**
     * Builds a continue-call request through the engine; nothing is returned to the caller.
     */
    public void endChannel(String channelId) {
        engine.createContinueCallRequest(channelId);
    }

    public PeerAcceptObserver getPeerAcceptObserver() {
        return peerAcceptObserver;
    }

    public PeerHangupObserver getPeerHangupObserver() {
        return peerHangupObserver;
    }

    /**
     * Each observer receives true. disableAllControllers passes false to the same three, so the
     * two calls are meant to be paired.
     */
    public void enableAllControllers() {
        peerAcceptObserver.registerObserver(true);
        controlObserver.registerObserver(true);
        peerHangupObserver.registerObserver(true);
    }

    public void disableAllControllers() {
        peerAcceptObserver.registerObserver(false);
        controlObserver.registerObserver(false);
        peerHangupObserver.registerObserver(false);
    }

    /**
     * Passes the flag straight to the engine's setBusy.
     */
    public void setBusy(boolean busy) {
        engine.setBusy(busy);
    }
}
