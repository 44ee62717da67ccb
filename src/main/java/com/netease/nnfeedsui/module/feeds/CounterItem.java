/*
 * List item whose data is a mutable integer count, with a view type fixed at construction.
 */
package com.netease.nnfeedsui.module.feeds;

public final class CounterItem implements ListItem<Integer> {
    private int count;
    private int viewType;

    @Override
    public Integer getData() {
        return getCount();
    }

    public CounterItem(int count, int viewType) {
        this.count = count;
        this.viewType = viewType;
    }

    /**
     * Changes the value that getData returns afterwards.
     */
    public void increment() {
        count = count + 1;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public Integer getCount() {
        return count;
    }
}
