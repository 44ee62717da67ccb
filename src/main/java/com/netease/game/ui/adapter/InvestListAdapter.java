/*
 * Multi-type list adapter with two delegates: an InvestableGameAdapter given 0 and a
 * BottomItemDelegate given 1. Each delegate receives the context and this adapter.
 */
package com.netease.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.base.common.view.adapter.MultiTypeAdapter;
import com.netease.game.ui.detail.adapter.BottomItemDelegate;
import com.netease.game.ui.detail.adapter.InvestableGameAdapter;

import java.util.List;

public final class InvestListAdapter extends MultiTypeAdapter<Object> {
   private final Context context;
   public InvestListAdapter(Context mContext , List<? extends Object> items) {
      super();
      context = mContext;
      this.delegatesManager.addDelegate((ItemDelegate)(new InvestableGameAdapter(context ,0 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate)(new BottomItemDelegate(context ,1 , (RecyclerView.Adapter)this)));
      // A null list keeps the superclass's items. Otherwise the given list is stored as it is.
      if(items != null) {
         this.items = items;
      }

   }

}
