/*
 * Wraps one list row's view and keeps the binder set for that row, which stays null until
 * setBinder is called.
 */
package com.netease.nim.uikit.common.ui.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a list, with the binder that fills it.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Raw type: nothing checks that the stored binder's holder and data types match this row.
     */
    private BaseItemBinder binder;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public BaseItemBinder getBinder() {
        return binder;
    }

    public void setBinder(BaseItemBinder binder) {
        this.binder = binder;
    }
}
