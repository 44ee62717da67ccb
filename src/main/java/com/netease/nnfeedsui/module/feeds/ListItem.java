/*
 * Contract for list entries: a view type plus a typed data payload.
 */
package com.netease.nnfeedsui.module.feeds;

public interface ListItem<T> {
    int getViewType();

    T getData();
}
