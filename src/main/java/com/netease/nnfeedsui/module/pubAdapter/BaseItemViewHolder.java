/*
 * Base class for RecyclerView holders that the shared adapter creates by view type and then fills
 * by calling bind with each item's data object.
 */
package com.netease.nnfeedsui.module.pubAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    public abstract void bind(Object data);
}
