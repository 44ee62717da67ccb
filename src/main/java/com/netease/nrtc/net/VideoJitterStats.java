/*
 * Holds video jitter-buffer counters as public long fields that callers read directly;
 * Netlib.getVideoJitterStats takes an instance together with an ssrc. reset sets every field back
 * to zero, and toString prints all of them in declaration order, so the two methods together
 * define the full field list.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.annotation.Keep2;

/**
 * VideoJitterBuffer统计数据
 */
@Keep2
public class VideoJitterStats {

    /**
     * Placed before the field declarations but covers every one of them; a field added to the
     * class and left out here would keep its old value across resets.
     */
    @Keep2
    public void reset() {
        inFrames = 0;
        outFrames = 0;

        inKeyFrames = 0;
        outKeyFrames = 0;

        inDropFrames = 0;
        outDropFrames = 0;
        outNullFrames = 0;

        inClearBufferCount = 0;

        invalidFrames = 0;

        hitNextFrameCount = 0;
        hitNextKeyFrameCount = 0;

        hitGroupNormalCount = 0;
        hitGroupLayer0Count = 0;
        hitGroupLayer1Count = 0;

        keyFrameCount = 0;
        requestKeyFrameCount = 0;

        minRecvInterval = 0;
        maxRecvInterval = 0;

        minDecodeInterval = 0;
        maxDecodeInterval = 0;

        recvPacketSize = 0;

        minFrameId = 0;
        maxFrameId = 0;

        sendPacketCount = 0;

        lostOrderFrameCount = 0;

        videoRenderDiffTimeOverLowLevelRation = 0;
        videoRenderDiffTimeOverHighLevelRation = 0;
    }

    /**
     * Every field is a public long with no bounds checks, so any value written is stored and
     * printed as given.
     */
    @Keep2
    public long inFrames;               //输入帧数
    @Keep2
    public long outFrames;              //输出帧数
    @Keep2
    public long inKeyFrames;            //输入关键帧数
    @Keep2
    public long outKeyFrames;           //输出关键帧数
    @Keep2
    public long inDropFrames;           //输入被丢帧数
    @Keep2
    public long outDropFrames;          //输出被丢帧数
    @Keep2
    public long outNullFrames;          //输出null帧数

    @Keep2
    public long inClearBufferCount;     //清空JitterBuffer次数

    @Keep2
    public long invalidFrames;          //无效的帧数量

    @Keep2
    public long hitNextFrameCount;
    @Keep2
    public long hitNextKeyFrameCount;

    @Keep2
    public long hitGroupNormalCount;
    @Keep2
    public long hitGroupLayer0Count;
    @Keep2
    public long hitGroupLayer1Count;

    @Keep2
    public long keyFrameCount;          //关键帧数量
    @Keep2
    public long requestKeyFrameCount;   //请求关键帧数量

    /**
     * Min and max fields are zeroed by reset like the counters, so right after reset each pair
     * reads 0 and 0 until new values are written.
     */
    @Keep2
    public long minRecvInterval;        //帧接收的最小时间间隔
    @Keep2
    public long maxRecvInterval;        //帧接收的最大时间间隔

    @Keep2
    public long minDecodeInterval;
    @Keep2
    public long maxDecodeInterval;

    @Keep2
    public long recvPacketSize;

    /**
     * minFrameId and maxFrameId are independent longs; nothing here keeps minFrameId at or below
     * maxFrameId.
     */
    @Keep2
    public long minFrameId;             //帧序号最小值
    @Keep2
    public long maxFrameId;             //帧序号最大值

    @Keep2
    public long sendPacketCount;

    @Keep2
    public long lostOrderFrameCount;

    @Keep2
    public long videoRenderDiffTimeOverLowLevelRation;

    @Keep2
    public long videoRenderDiffTimeOverHighLevelRation;


    @Override
    public String toString() {
        // Lists the fields in the same order as their declarations and as reset, so a new field
        // needs an entry here as well to appear in logs.
        return "VideoJitterStats{" +
                "inFrames=" + inFrames +
                ", outFrames=" + outFrames +
                ", inKeyFrames=" + inKeyFrames +
                ", outKeyFrames=" + outKeyFrames +
                ", inDropFrames=" + inDropFrames +
                ", outDropFrames=" + outDropFrames +
                ", outNullFrames=" + outNullFrames +
                ", inClearBufferCount=" + inClearBufferCount +
                ", invalidFrames=" + invalidFrames +
                ", hitNextFrameCount=" + hitNextFrameCount +
                ", hitNextKeyFrameCount=" + hitNextKeyFrameCount +
                ", hitGroupNormalCount=" + hitGroupNormalCount +
                ", hitGroupLayer0Count=" + hitGroupLayer0Count +
                ", hitGroupLayer1Count=" + hitGroupLayer1Count +
                ", keyFrameCount=" + keyFrameCount +
                ", requestKeyFrameCount=" + requestKeyFrameCount +
                ", minRecvInterval=" + minRecvInterval +
                ", maxRecvInterval=" + maxRecvInterval +
                ", minDecodeInterval=" + minDecodeInterval +
                ", maxDecodeInterval=" + maxDecodeInterval +
                ", recvPacketSize=" + recvPacketSize +
                ", minFrameId=" + minFrameId +
                ", maxFrameId=" + maxFrameId +
                ", sendPacketCount=" + sendPacketCount +
                ", lostOrderFrameCount=" + lostOrderFrameCount +
                ", videoRenderDiffTimeOverLowLevelRation=" + videoRenderDiffTimeOverLowLevelRation +
                ", videoRenderDiffTimeOverHighLevelRation=" + videoRenderDiffTimeOverHighLevelRation +
                '}';
    }
}
