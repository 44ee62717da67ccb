/*
 * A picture-set image with a fixed top offset; the masked constructor supplies 0 when the offset
 * is left out.
 */
package com.netease.nnfeedsui.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NNWebPicSetImage extends NNPicSetImage {
    private final Integer offsetTop;

    public final Integer getOffsetTop() {
        return this.offsetTop;
    }

    public NNWebPicSetImage(Integer offsetTop) {
        this.offsetTop = offsetTop;
    }

    // Default-argument constructor: offsetTop falls back to 0 when bit 0 of the mask is set
    public NNWebPicSetImage(Integer offsetTop, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Integer.valueOf(0) : offsetTop);
    }

    /**
     * Passes mask 1, so offsetTop becomes 0 rather than null.
     */
    public NNWebPicSetImage() {
        this((Integer)null, 1, (DefaultConstructorMarker)null);
    }

}
