/*
 * Holds a tag list and makes one view per tag on request; a null list counts as zero tags, but
 * getItem reads the list directly and needs a valid position.
 */
package com.netease.nnfeedsui.module.goods.widget;

import android.view.View;

import java.util.List;

/**
 * Makes one view per tag of a TagFlowLayout.
 */
public abstract class TagFlowAdapter<T> {

    private final List<T> data;

    public TagFlowAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
