/*
 * Multi-type adapter for a game detail screen that registers nine delegates in a fixed order, each
 * given the context, a distinct integer from 0 to 8 and this adapter. The delegates are, in order:
 * banner, video, invest info, images, content, title, space, info card and tags. A new item kind
 * needs its own delegate with an integer not already used here. The integers follow registration
 * order, so the number given to each delegate and its position in the list must be changed
 * together. The context is stored only so that it can be passed to the delegates.
 */
package com.netease.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.base.common.view.adapter.MultiTypeAdapter;
import com.netease.game.ui.detail.adapter.GameContentAdapter;
import com.netease.game.ui.detail.adapter.GameDetailBannerAdapter;
import com.netease.game.ui.detail.adapter.GameDetailTagsAdapter;
import com.netease.game.ui.detail.adapter.GameDetailVideoAdapter;
import com.netease.game.ui.detail.adapter.GameImagesAdapter;
import com.netease.game.ui.detail.adapter.GameInfoCardAdapter;
import com.netease.game.ui.detail.adapter.InvestInfoAdapter;
import com.netease.game.ui.detail.adapter.SpaceItemDelegate;
import com.netease.game.ui.detail.adapter.TitleItemDelegate;

import java.util.List;

public final class InvestMultiTypeAdapter extends MultiTypeAdapter<Object> {
   private final Context context;
   public InvestMultiTypeAdapter(Context mContext , List<?> items) {
      super();
      context = mContext;
      // Each delegate is cast to ItemDelegate before it is added, and it holds this adapter while
      // the adapter is still being constructed.
      this.delegatesManager.addDelegate((ItemDelegate) (new GameDetailBannerAdapter(context ,0 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new GameDetailVideoAdapter(context ,1 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new InvestInfoAdapter(context ,2 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new GameImagesAdapter(context ,3 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new GameContentAdapter(context ,4 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new TitleItemDelegate(context ,5 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new SpaceItemDelegate(context ,6 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new GameInfoCardAdapter(context ,7 , (RecyclerView.Adapter)this)));
      this.delegatesManager.addDelegate((ItemDelegate) (new GameDetailTagsAdapter(context ,8 , (RecyclerView.Adapter)this)));
      // A null list keeps the superclass's items. A non-null list becomes the adapter's items.
      if(items != null) {
         this.items = items;
      }

   }
}
