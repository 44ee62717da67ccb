/*
 * Fills a flow layout from an adapter: setAdapter keeps the adapter, drops every current child and
 * adds one view per item in list order, so each call rebuilds all children.
 */
package com.netease.nnfeedsui.module.goods.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout whose children are the views of its adapter, one per tag.
 */
public class TagFlowLayout extends FlowLayout {

    private TagFlowAdapter adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagFlowAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The adapter must not be null here; an adapter over a null list has a count of 0 and
        // leaves the layout empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
