/*
 * Holder for the end-of-list tip row, which the adapter creates for view type 5; it shows a fixed
 * layout and ignores any bound data.
 */
package com.netease.nnfeedsui.module.pubAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;

public final class ReachBottomViewHolder extends BaseItemViewHolder {
   public ReachBottomViewHolder(ViewGroup parent) {
      super(createItemView(parent));
   }

   public void bind(Object _data) {
   }

   /**
    * Static so that it can build the view before the superclass constructor runs.
    */
   private static final View createItemView(ViewGroup parent) {
      View view = LayoutInflater.from(parent != null?parent.getContext():null).inflate(R.layout.nn_item_reach_bottom_tip, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…ottom_tip, parent, false)");
      return view;
   }
}
