/*
 * Shows recommended contacts as ProtoContactItem rows, with an empty part from
 * R.string.empty_recommends that EmptyStateAdapter shows only when the list is empty and no query
 * is set. Rows come from an anonymous QueryHybridAdapter that builds each
 * RecommendFriendViewHolder from the lifecycle owner and view model. findById searches the loaded
 * items, and getItemModelFunction maps a position to the RecommendEntity of the item there.
 */
package com.netease.bima.ui.adapter;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.ProtoContactItem;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.adapter.holder.RecommendFriendViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.list.EmptyStateAdapter;

import im.yixin.text.TextQuery;

/**
 * 推荐好友列表的Adapter
 */
public class RecommendFriendAdapter extends EmptyStateAdapter<ProtoContactItem> {

    public RecommendFriendAdapter(Context context, LifecycleOwner owner, FriendBizViewModel model, ItemClickListener2 listener) {
        // No header parts and no footer part are passed, so the adapter is made of the main list
        // and the empty part.
        super(createAdapter(context, owner, model,listener),null, EmptyHybrid.create(R.string.empty_recommends), null);
    }

    public final ProtoContactItem findById(final String id) {
        // A null or empty id returns null without searching; otherwise null items are skipped and
        // an item whose getId() equals id is returned, or null if none matches.
        return TextUtils.isEmpty(id) ? null : findItem(new Function<ProtoContactItem, Boolean>() {
            @Override
            public Boolean apply(ProtoContactItem item) {
                return item != null && id.equals(item.getId());
            }
        });
    }

    /**
     * Static because its result is an argument to super(), where the instance cannot yet be
     * referenced; bind uses only the item, not the position or query.
     */
    private static QueryHybridAdapter<ProtoContactItem> createAdapter(Context context, final LifecycleOwner owner, final FriendBizViewModel model, ItemClickListener2 listener) {
        return new QueryHybridAdapter<ProtoContactItem>(listener) {
            @Override
            protected BaseViewHolder2<ProtoContactItem> createViewHolder(ViewGroup parent) {
                return new RecommendFriendViewHolder(parent, owner, model);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<ProtoContactItem> holder, int position, ProtoContactItem item, TextQuery query) {
                holder.bind(item);
            }
        };
    }
    public final Function<Integer, RecommendEntity> getItemModelFunction() {
        return new Function<Integer, RecommendEntity>() {
            @Override
            public RecommendEntity apply(Integer input) {
                // A null position, or data at that position that is not a ProtoContactItem, gives
                // null instead of an exception.
                Object obj = (input != null) ? RecommendFriendAdapter.this.getData(input) : null;
                return (obj != null && obj instanceof ProtoContactItem) ? ((ProtoContactItem) obj).getRecommendation() : null;
            }
        };

    }

}
