/*
 * Maps a VideoQuality and a 16:9 flag to a VideoPara with fixed landscape dimensions, the default
 * frame rate and a bitrate derived from them.
 */
package com.netease.transcoding.record;

import android.os.Build;

final class VideoParamsFactory {

    /**
     * Starts at 30 and is lowered to 20 on one device model; because it is static it stays 20 for
     * the process once lowered.
     */
    private static int defaultFps = 30;

    /**
     * Integer math that multiplies before dividing: 640x480 at 30 fps gives 640*480*30*15/100 =
     * 1,382,400, and 1280x720 at 30 peaks at 414,720,000 before the division, within int range.
     */
    private static int computeBitrate(MediaRecord.VideoPara videoPara) {
        return videoPara.getWidth() * videoPara.getHeight()
                * videoPara.getFps() * 15 / 100;
    }

    static MediaRecord.VideoPara createVideoPara(MediaRecord.VideoQuality videoQuality, boolean scale16x9) {
        if (Build.MODEL.equals("Redmi Note 4X")) {
            defaultFps = 20;
        }
        MediaRecord.VideoPara videoPara = new MediaRecord.VideoPara();
        // SUPER and SUPER_HIGH ignore scale16x9 and are always 16:9.
        switch (videoQuality) {
            case MEDIUM:
                videoPara.setFps(defaultFps);
                if (scale16x9) {
                    videoPara.setWidth(480);
                    videoPara.setHeight(270);
                    videoPara.setBitrate(computeBitrate(videoPara));
                } else {
                    videoPara.setWidth(480);
                    videoPara.setHeight(360);
                    videoPara.setBitrate(computeBitrate(videoPara));
                }
                break;

            case HIGH:
                videoPara.setFps(defaultFps);
                if (scale16x9) {
                    videoPara.setWidth(640);
                    videoPara.setHeight(360);
                    videoPara.setBitrate(computeBitrate(videoPara));
                } else {
                    videoPara.setWidth(640);
                    videoPara.setHeight(480);
                    videoPara.setBitrate(computeBitrate(videoPara));
                }
                break;
            case SUPER:
                videoPara.setFps(defaultFps);
                videoPara.setWidth(960);
                videoPara.setHeight(540);
                videoPara.setBitrate(computeBitrate(videoPara));
                break;

            case SUPER_HIGH:
                videoPara.setFps(defaultFps);
                videoPara.setWidth(1280);
                videoPara.setHeight(720);
                videoPara.setBitrate(computeBitrate(videoPara));
                break;
        }
        return videoPara;
    }
}
