/*
 * Device table keyed by the exact manufacturer#board string that CodecCapability builds, with case
 * counting. Several keys point at the same chip map instance, so they share one set of entries. It
 * relies on the chip maps being assigned before it is constructed.
 */
package com.netease.vcloud.video.capture;

import java.util.HashMap;

final class DeviceCodecMap extends HashMap {
    DeviceCodecMap() {
        this.put("ZTE Corporation#9280MC", CodecCapability.msMap);
        this.put("ZTE#9280MC", CodecCapability.msMap);
        this.put("ZTE Corporation#Mstar mso9280", CodecCapability.msMap);
        this.put("ZTE#Mstar mso9280", CodecCapability.msMap);
        this.put("SKYWORTH#HISILICON-HI3798M", CodecCapability.hisiMap);
        this.put("SKYWORTH#bigfish", CodecCapability.hisiMap);
        this.put("Hisilicon#bigfish", CodecCapability.hisiMap);
        this.put("HISENSE#HISILICON-HI3798M", CodecCapability.hisiMap);
        this.put("Benign#exdroid", CodecCapability.allwinnerMap);
    }
}
