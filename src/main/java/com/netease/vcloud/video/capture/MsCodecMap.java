/*
 * Largest chip map: besides component names and flags, it holds Integer values under keys 0 to 3.
 */
package com.netease.vcloud.video.capture;

import java.util.HashMap;

final class MsCodecMap extends HashMap {
    MsCodecMap() {
        // getPreviewFormat reads this entry and casts it to Integer, so its value must stay an
        // Integer.
        this.put(Long.valueOf(0L), Integer.valueOf(20));
        this.put(Long.valueOf(1L), Integer.valueOf(19));
        this.put(Long.valueOf(2L), Integer.valueOf(19));
        this.put(Long.valueOf(3L), Integer.valueOf(96));
        this.put(Long.valueOf(4L), "OMX.MS.AVC.Encoder");
        this.put(Long.valueOf(5L), "OMX.MS.AVC.Decoder");
        // isFormatSupported reports presence, not value, so this false entry still counts as
        // supported.
        this.put(Long.valueOf(9L), Boolean.valueOf(false));
        this.put(Long.valueOf(6L), Boolean.valueOf(true));
        this.put(Long.valueOf(7L), Boolean.valueOf(true));
        this.put(Long.valueOf(8L), Boolean.valueOf(true));
    }
}
