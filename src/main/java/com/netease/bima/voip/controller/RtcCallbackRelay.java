/*
 * Turns NRtc engine callbacks into CallEvent values on one LiveData stream, which
 * CallActionBinder's view-model binding reads. An error, a remote join, a remote leave and a
 * remote audio or video mute each map to one event type (3, 1, 7, 4 and 5); the mute events also
 * carry the peer uid and the flag. Every other callback does nothing, and both frame filters
 * return false.
 */
package com.netease.bima.voip.controller;

import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.voip.model.CallEvent;
import com.netease.nrtc.sdk.NRtcCallback;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

/**
 * RTC callback relay to call event live data
 */

public class RtcCallbackRelay implements NRtcCallback {

    private MutableLiveData<CallEvent> stateData;
    private boolean outgoing;

    public RtcCallbackRelay(MutableLiveData<CallEvent> data, boolean outgoing) {
        this.stateData = data;
        this.outgoing = outgoing;
    }

    @Override
    public void onJoinedChannel(long l, String s, String s1, int i) {

    }

    @Override
    public void onLeftChannel(SessionStats sessionStats) {

    }

    /**
     * Uses postValue, so errors can be reported from any thread. The code and reason are dropped
     * and only event type 3 is sent, which the binder turns into a caller-cancel state.
     */
    @Override
    public void onError(int code, int reason) {
        stateData.postValue(new CallEvent(3));
    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onVideoCapturerStarted(boolean b) {

    }

    @Override
    public void onVideoCapturerStopped() {

    }

    @Override
    public void onCallEstablished() {
    }

    /**
     * setValue must run on the main thread and delivers at once; the binder turns CallEvent 1 into
     * the connected state 4.
     */
    @Override
    public void onUserJoined(long l) {
        stateData.setValue(new CallEvent(1));
    }

    @Override
    public void onUserLeft(long l, RtcStats rtcStats, int i) {
        // Also uses setValue, with the same main-thread requirement; no observer in these files
        // handles type 7.
        stateData.setValue(new CallEvent(7));
    }

    @Override
    public void onNetworkQuality(long peerId, int quality, NetStats netStats) {

    }

    /**
     * With postValue, if several values are posted before the main thread runs, observers see only
     * the last one; a quick mute and unmute shows just the unmute.
     */
    @Override
    public void onUserMuteAudio(long peerId, boolean mute) {
        stateData.postValue(new CallEvent(4, peerId, mute));
    }

    @Override
    public void onUserMuteVideo(long peerId, boolean mute) {
        stateData.postValue(new CallEvent(5, peerId, mute) );
    }

    @Override
    public void onUserEnableVideo(long l, boolean b) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    @Override
    public void onFirstVideoFrameAvailable(long l) {

    }

    @Override
    public void onVideoFpsReported(long uid, int fps) {

    }

    @Override
    public void onFirstVideoFrameRendered(long l) {

    }

    @Override
    public void onVideoFrameResolutionChanged(long l, int i, int i1, int i2) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, boolean b) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame audioFrame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int i) {

    }

    @Override
    public void onReportSpeaker(int i, long[] longs, int[] ints, int i1) {

    }

    @Override
    public void onSessionStats(SessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long mixedSize, long overallSize) {

    }
}
