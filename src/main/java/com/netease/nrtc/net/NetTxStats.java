/*
 * Holds send-side network statistics as public mutable fields, with reset zeroing every scalar and
 * the seven-slot loss array in place and toString printing all of them. The static parse builds an
 * instance from a comma-separated key=value string. It first collects the pairs into a map, then
 * copies only the keys it knows into a fresh object, so every other field of a parsed result stays
 * zero.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringUtil2;
import com.netease.nrtc.base.annotation.Keep2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Keep2
public class NetTxStats {
    @Keep2
    public int[] lostDistribution = new int[7];

    @Keep2
    public int rtt;
    @Keep2
    public int audioLostRate;
    @Keep2
    public int videoLostRate;
    @Keep2
    public int jitter;

    @Keep2
    public int uplinkBandwidthKbps;

    @Keep2
    public long videoDelayNewBitrate;
    @Keep2
    public long videoRttAndLostNewBitrate;
    @Keep2
    public long audioSendBitrateKbps;
    @Keep2
    public long videoSendBitrateKbps;
    @Keep2
    public long paddingSendBitrateKbps;

    @Keep2
    public long videoIFrameK;
    @Keep2
    public long videoIFrameN;
    @Keep2
    public long videoPFrameK;
    @Keep2
    public long videoPFrameN;
    @Keep2
    public long audioK;
    @Keep2
    public long audioN;

    @Keep2
    public int bweNetDelayMax;
    @Keep2
    public int bweNetDelayMin;

    @Keep2
    public int bweThresholdAdjustMax;
    @Keep2
    public int bweThresholdAdjustMin;

    @Keep2
    public int videoRedundancyRate;

    @Keep2
    public int videoFrameKMin;
    @Keep2
    public int videoDropFrameNum;
    @Keep2
    public int videoIFrameNum;
    @Keep2
    public int videoLongJumpFlag;

    @Keep2
    public int otherVersion;

    @Keep2
    public int aRedRate;


    @Keep2
    public void reset() {
        rtt = 0;
        audioLostRate = 0;
        videoLostRate = 0;
        jitter = 0;
        uplinkBandwidthKbps = 0;
        videoDelayNewBitrate = 0;
        videoRttAndLostNewBitrate = 0;
        audioSendBitrateKbps = 0;
        videoSendBitrateKbps = 0;
        paddingSendBitrateKbps = 0;
        videoIFrameK = 0;
        videoIFrameN = 0;
        videoPFrameK = 0;
        videoPFrameN = 0;
        audioK = 0;
        audioN = 0;
        bweNetDelayMax = 0;
        bweNetDelayMin = 0;
        bweThresholdAdjustMax = 0;
        bweThresholdAdjustMin = 0;
        videoRedundancyRate = 0;
        videoFrameKMin = 0;
        videoDropFrameNum = 0;
        videoIFrameNum = 0;
        videoLongJumpFlag = 0;
        otherVersion = 0;
        aRedRate = 0;
        Arrays.fill(lostDistribution, 0);
    }

    // Parses a "key=value,key=value" string; only rtt and loss rates are read
    static NetTxStats parse(String statsString) {
        // Stays null when the input is empty or yields no pairs, so callers must handle a null
        // result.
        NetTxStats stats = null;

        // Input that StringUtil2.isEmpty reports as empty skips all splitting and returns null.
        if (!StringUtil2.isEmpty(statsString)) {
            String tmp[] = statsString.split(",");

            Map<String, String> map = new HashMap<>();

            for (String item : tmp) {
                if (!StringUtil2.isNotEmpty(item)) {
                    continue;
                }

                // "rtt=120" splits into two parts and becomes an entry, while "a=b=c" splits into
                // three and is silently dropped.
                String temp[] = item.split("=");

                if (temp.length == 2) {
                    // A repeated key overwrites the earlier value, so in "rtt=10,rtt=20" the last
                    // one, 20, wins.
                    map.put(temp[0], temp[1]);
                } else if (temp.length == 1) {
                    // A bare key such as "x", or "rtt=" whose trailing empty part split discards,
                    // is stored with a single-space value; for the three keys read below, that
                    // value makes Integer.parseInt throw NumberFormatException out of parse.
                    map.put(temp[0], " ");
                }
            }

            // Any stored entry, even one with an unknown key, is enough to produce a non-null
            // result; "foo=1" yields an object whose fields are all zero.
            if (map.size() > 0) {
                stats = new NetTxStats();

                if (map.containsKey("rtt")) {
                    // Values go straight to Integer.parseInt, so surrounding spaces or non-numeric
                    // text such as "rtt= 5" throw instead of being skipped; e.g.
                    // "rtt=120,audioLostRate=3,x" gives rtt 120, audioLostRate 3 and videoLostRate
                    // 0.
                    stats.rtt = Integer.parseInt(map.get("rtt"));
                }
                if (map.containsKey("audioLostRate")) {
                    stats.audioLostRate = Integer.parseInt(map.get("audioLostRate"));
                }
                if (map.containsKey("videoLostRate")) {
                    stats.videoLostRate = Integer.parseInt(map.get("videoLostRate"));
                }
            }
        }

        return stats;
    }

    @Override
    public String toString() {
        return "NetTxStats{" +
                "rtt=" + rtt +
                ", audioLostRate=" + audioLostRate +
                ", videoLostRate=" + videoLostRate +
                ", jitter=" + jitter +
                ", uplinkBandwidthKbps=" + uplinkBandwidthKbps +
                ", videoDelayNewBitrate=" + videoDelayNewBitrate +
                ", videoRttAndLostNewBitrate=" + videoRttAndLostNewBitrate +
                ", audioSendBitrateKbps=" + audioSendBitrateKbps +
                ", videoSendBitrateKbps=" + videoSendBitrateKbps +
                ", paddingSendBitrateKbps=" + paddingSendBitrateKbps +
                ", videoIFrameK=" + videoIFrameK +
                ", videoIFrameN=" + videoIFrameN +
                ", videoPFrameK=" + videoPFrameK +
                ", videoPFrameN=" + videoPFrameN +
                ", audioK=" + audioK +
                ", audioN=" + audioN +
                ", bweNetDelayMax=" + bweNetDelayMax +
                ", bweNetDelayMin=" + bweNetDelayMin +
                ", bweThresholdAdjustMax=" + bweThresholdAdjustMax +
                ", bweThresholdAdjustMin=" + bweThresholdAdjustMin +
                ", videoRedundancyRate=" + videoRedundancyRate +
                ", videoFrameKMin=" + videoFrameKMin +
                ", videoDropFrameNum=" + videoDropFrameNum +
                ", videoIFrameNum=" + videoIFrameNum +
                ", videoLongJumpFlag=" + videoLongJumpFlag +
                ", otherVersion=" + otherVersion +
                ", aRedRate=" + aRedRate +
                ", lostDistribution=" + Arrays.toString(lostDistribution) +
                '}';
    }
}
