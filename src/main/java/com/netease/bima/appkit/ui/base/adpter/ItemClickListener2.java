package com.netease.bima.appkit.ui.base.adpter;

import android.view.View;

/**
 * Click and long click on an adapter row, with the row's position and data.
 */
public interface ItemClickListener2<T> {

    void onClick(View view, int position, T data);

    /**
     * @return true when the long click is consumed
     */
    boolean onLongClick(View view, int position, T data);
}
