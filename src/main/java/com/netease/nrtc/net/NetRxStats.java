/*
 * Holds receive-side network statistics as public mutable fields that callers read directly. reset
 * returns the object to its all-zero starting state, and toString renders every field, the array
 * included, for logging. One instance can be reused across samples by calling reset between them.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.annotation.Keep2;

import java.util.Arrays;

@Keep2
public class NetRxStats {
    /**
     * Fixed at three slots at construction; reset zeroes the slots in place, so the array keeps
     * its length and identity for anyone holding the reference.
     */
    @Keep2
    public int[] networkReorderDistribution = new int[3];

    @Keep2
    public long audioRcvBytes;
    @Keep2
    public long videoRcvBytes;
    @Keep2
    public int videoFrameNetDelayMax;
    @Keep2
    public int videoFrameNetDelayMin;

    @Keep2
    public int videoFrameRecoverRatio;
    /**
     * Declared long here, while NetTxStats keeps its field of the same name as an int.
     */
    @Keep2
    public long videoRedundancyRate;
    @Keep2
    public int videoFrameKMin;

    @Keep2
    public int videoNotRecoverGapMax;
    @Keep2
    public int videoIFrameBeforRecoverSuccessMax;

    @Keep2
    public int videoLossRate;
    @Keep2
    public int audioLossRate;


    @Keep2
    public void reset() {
        audioRcvBytes = 0;
        videoRcvBytes = 0;
        videoFrameNetDelayMax = 0;
        videoFrameNetDelayMin = 0;
        videoFrameRecoverRatio = 0;
        videoRedundancyRate = 0;
        videoFrameKMin = 0;
        videoNotRecoverGapMax = 0;
        videoIFrameBeforRecoverSuccessMax = 0;
        videoLossRate = 0;
        audioLossRate = 0;
        Arrays.fill(networkReorderDistribution, 0);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the slot values, e.g. [0, 2, 1]; concatenating the array directly
        // would print only its type and hash.
        return "NetRxStats{" +
                "audioRcvBytes=" + audioRcvBytes +
                ", videoRcvBytes=" + videoRcvBytes +
                ", videoFrameNetDelayMax=" + videoFrameNetDelayMax +
                ", videoFrameNetDelayMin=" + videoFrameNetDelayMin +
                ", videoFrameRecoverRatio=" + videoFrameRecoverRatio +
                ", videoRedundancyRate=" + videoRedundancyRate +
                ", videoFrameKMin=" + videoFrameKMin +
                ", videoNotRecoverGapMax=" + videoNotRecoverGapMax +
                ", videoIFrameBeforRecoverSuccessMax=" + videoIFrameBeforRecoverSuccessMax +
                ", videoLossRate=" + videoLossRate +
                ", audioLossRate=" + audioLossRate +
                ", networkReorderDistribution=" + Arrays.toString(networkReorderDistribution) +
                '}';
    }
}
