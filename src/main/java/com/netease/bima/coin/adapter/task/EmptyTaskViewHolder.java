/*
 * Placeholder row that inflates a layout chosen by the caller and binds nothing.
 */
package com.netease.bima.coin.adapter.task;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class EmptyTaskViewHolder extends BaseViewHolder {

    public EmptyTaskViewHolder(ViewGroup parent, int layoutID) {
        super(parent, layoutID);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Object obj) {
        // A cast to Void succeeds only for null, so any non-null bind item throws
        // ClassCastException.
        bindEmpty((Void) obj);
    }

    protected void bindEmpty(Void empty) {
    }
}
