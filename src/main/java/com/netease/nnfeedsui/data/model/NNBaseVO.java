/*
 * Pairs any data object with an int view type, and both can be changed later. The masked
 * constructor lets callers leave out the view type, which then becomes -1.
 */
package com.netease.nnfeedsui.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NNBaseVO {
    private int viewType;
    private Object data;

    public NNBaseVO(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    // Default-argument constructor: viewType falls back to -1 when bit 0 of the mask is set
    public NNBaseVO(int viewType, Object data, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 with viewType 5 gives viewType -1, and mask 0 keeps 5; only bit 0 of
        // the mask is tested.
        this((mask & 1) != 0 ? -1 : viewType, data);
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setData(Object data) {
        this.data = data;
    }
}
