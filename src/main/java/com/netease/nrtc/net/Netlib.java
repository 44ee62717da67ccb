/*
 * Declares the Java entry points to a native network library. Apart from create and the static
 * version, each native method takes a long handle as its first argument, and the stats classes of
 * this package are handed to the get calls as parameters. Only enableVideoJitter and
 * disableVideoJitter read the handle field themselves; every other call receives the handle from
 * its caller.
 */
package com.netease.nrtc.net;

/**
 * A wrapper for the native netlib
 */
public class Netlib {
    /**
     * Defaults to 0 until assigned; it is public, so whatever value it holds when a jitter wrapper
     * runs is what reaches the native call.
     */
    public long handle;

    /**
     * Both wrappers funnel into the single private setVideoJitterState, differing only in the
     * boolean, and return its int result unchanged.
     */
    public final int enableVideoJitter(long ssrc) {
        return setVideoJitterState(handle, ssrc, true);
    }

    public final int disableVideoJitter(long ssrc) {
        return setVideoJitterState(handle, ssrc, false);
    }

    private native int setVideoJitterState(long handle, long ssrc, boolean enable);

    /**
     * The send methods are public, while most other natives are package-private and reachable only
     * from com.netease.nrtc.net.
     */
    public native int sendVideo(long handle, byte[] data, int seqNumber, int newSeqNumber);

    public native int sendAudio(long handle, byte[] data, int seqNumber, int newSeqNumber);

    public native int sendNotify(long handle, byte[] data, int seqNumber, long ssrc);

    native long create(net_callback listener);

    native int dispose(long handle);

    native int login(long handle, net_config config);

    native void logout(long handle, int rxResult, int txResult, int loginResult);

    native int relogin(long handle);

    native long trafficRx(long handle);

    native long trafficTx(long handle);

    native int setQosParams(long handle, int mode, int targetBitrateKbps, int allowedOvershootBitrateKbps, int allowedVideoQueueLength,
                            boolean enableAre, int initVideoQuality, int frameWidth, int frameHeight);

    public static native int version();

    native int getAudioJitterBufferSize(long handle);

    native int setVideoQuality(long handle, int minVideoQuality);

    native int setNetType(long handle, int netType);

    native int setVideoRateThreshold(long handle, int minRate, int maxRate);

    native int setAudioRateAndRttThreshold(long handle,
            int setParameters,
            int jump
            , int audioLostRateThreshold
            , int rttThreshold);

    native int setVideoRealBitrate(long handle, int videoBitrateKbps);

    native int setLiveUrl(long handle, String liveUrl);


    /**
     * Takes a caller-supplied NetTxStats, so one instance can be reused with reset called between
     * samples.
     */
    native int getTxStats(long handle, NetTxStats out);

    native int getRxStats(long handle, long ssrc, NetRxStats out);

    native int getVideoJitterStats(long handle, long ssrc, VideoJitterStats stats);

    native int requestKeyFrame(long handle, long ssrc);

    native int setMode(long handle, int type);

    native int getVideoDefaultBitrate(long handle, int frameRate, int videoWidth, int videoHeight, int type);

    native int sessionInfo(long handle, NetSessionInfo nSessionInfo);

    native int setAudience(long handle, boolean audience);
}
