package com.netease.bima.appkit.ui.base.adpter;

/**
 * One row of a DelegateAdapter: its view type and data.
 */
public class ListItem<T> {

    private final int viewType;
    private final T data;

    public ListItem(int viewType, T data) {
        this.viewType = viewType;
        this.data = data;
    }

    public final int getViewType() {
        return viewType;
    }

    public final T getData() {
        return data;
    }

    /**
     * Same as getData.
     */
    public final T getContent() {
        return data;
    }
}
