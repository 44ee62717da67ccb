/*
 * Fixed lookup of long keys to encoder and decoder component names plus one true flag, shared by
 * several device keys.
 */
package com.netease.vcloud.video.capture;

import java.util.HashMap;

final class HisiCodecMap extends HashMap {
    HisiCodecMap() {
        this.put(Long.valueOf(4L), "OMX.hisi.video.encoder");
        this.put(Long.valueOf(5L), "OMX.hisi.video.decoder");
        this.put(Long.valueOf(8L), Boolean.valueOf(true));
    }
}
