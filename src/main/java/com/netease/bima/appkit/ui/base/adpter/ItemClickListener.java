package com.netease.bima.appkit.ui.base.adpter;

import android.view.View;

/**
 * Click-only listener: long clicks are not consumed.
 */
public abstract class ItemClickListener<T> implements ItemClickListener2<T> {

    @Override
    public boolean onLongClick(View view, int position, T data) {
        return false;
    }
}
