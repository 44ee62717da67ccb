/*
 * Fixed lookup of long keys to two codec component names and one true flag, shared through
 * CodecCapability's device table.
 */
package com.netease.vcloud.video.capture;

import java.util.HashMap;

final class AllwinnerCodecMap extends HashMap {
    AllwinnerCodecMap() {
        this.put(Long.valueOf(4L), "OMX.allwinner.video.encoder.avc");
        this.put(Long.valueOf(5L), "OMX.allwinner.video.decoder.avc");
        this.put(Long.valueOf(8L), Boolean.valueOf(true));
    }
}
