/*
 * Orders PreviewSize objects by ascending pixel area for Collections.sort; compare casts both
 * arguments to PreviewSize, and equal areas return -1 rather than 0.
 */
package com.netease.vcloud.video.camera;

import com.netease.vcloud.video.capture.PreviewSize;

import java.util.Comparator;

final class AreaAscComparator implements Comparator {
    AreaAscComparator() {
    }

    public int compare(Object first, Object second) {
        return this.compareArea((PreviewSize)first, (PreviewSize)second);
    }

    public int compareArea(PreviewSize first, PreviewSize second) {
        return first.width() * first.height() > second.width() * second.height()?1:-1;
    }
}
