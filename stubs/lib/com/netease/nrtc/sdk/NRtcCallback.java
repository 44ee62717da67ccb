// Stand-in for the NRTC SDK's engine callback (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

/**
 * Engine events. The stand-in engine calls them on the main thread.
 */
public interface NRtcCallback {
    void onJoinedChannel(long channelId, String audioFile, String videoFile, int elapsed);

    void onLeftChannel(SessionStats stats);

    void onError(int code, int reason);

    void onDeviceEvent(int event, String desc);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    void onCallEstablished();

    void onUserJoined(long uid);

    void onUserLeft(long uid, RtcStats stats, int reason);

    void onNetworkQuality(long uid, int quality, NetStats stats);

    void onUserMuteAudio(long uid, boolean mute);

    void onUserMuteVideo(long uid, boolean mute);

    void onUserEnableVideo(long uid, boolean enable);

    void onConnectionTypeChanged(int type);

    void onFirstVideoFrameAvailable(long uid);

    void onVideoFpsReported(long uid, int fps);

    void onFirstVideoFrameRendered(long uid);

    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation);

    boolean onVideoFrameFilter(VideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AudioFrame frame);

    void onAudioDeviceChanged(int device);

    void onReportSpeaker(int activated, long[] uids, int[] energies, int mixedEnergy);

    void onSessionStats(SessionStats stats);

    void onLiveEvent(int event);

    void onAudioMixingProgressUpdated(long mixedSize, long overallSize);
}
