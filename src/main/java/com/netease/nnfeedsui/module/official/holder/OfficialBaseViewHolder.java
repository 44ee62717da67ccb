/*
 * Abstract base for list rows that fill themselves from an NNOfficialBaseInfo in bind. The
 * constructor only null-checks the view before handing it to RecyclerView.ViewHolder.
 */
package com.netease.nnfeedsui.module.official.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;

public abstract class OfficialBaseViewHolder extends RecyclerView.ViewHolder {
    public abstract void bind(NNOfficialBaseInfo info);

    // Checks the view before the superclass constructor runs.
    private static View checkView(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return view;
    }

    public OfficialBaseViewHolder(View view) {
        super(checkView(view));
    }
}
