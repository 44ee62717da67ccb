/*
 * Multi-type list adapter with a single delegate, a GameImageAdapter given the integer 0, the
 * context and this adapter. A non-null item list replaces the inherited items, while null keeps
 * whatever the superclass set.
 */
package com.netease.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.base.common.view.adapter.MultiTypeAdapter;
import com.netease.game.ui.detail.adapter.GameImageAdapter;

import java.util.List;

public final class InvestBannerAdapter extends MultiTypeAdapter<Object> {
   private final Context context;
   public InvestBannerAdapter(Context mContext , List<? extends Object> items) {
      super();
      context = mContext;
      this.delegatesManager.addDelegate((ItemDelegate) (new GameImageAdapter(context ,0 , (RecyclerView.Adapter)this)));
      if(items != null) {
         this.items = items;
      }

   }

}
