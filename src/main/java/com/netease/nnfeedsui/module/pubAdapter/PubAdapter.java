/*
 * Drives a RecyclerView from a list of NNBaseVO items, where each item supplies its own view type
 * and data payload. RecyclerView asks for a type at each position, onCreateViewHolder maps that
 * type to a concrete BaseItemViewHolder, and onBindViewHolder passes the item's data to that
 * holder's bind. Unknown types fall back to an empty placeholder holder. Holders receive the item
 * event listener when they are created, so it should be set before the list is shown; the
 * selection listener is looked up only when a selection happens.
 */
package com.netease.nnfeedsui.module.pubAdapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.module.comment.viewholder.CommentEndViewHolder;
import com.netease.nnfeedsui.module.comment.viewholder.CommentItemViewHolder;
import com.netease.nnfeedsui.module.comment.viewholder.CommentViewHolder;
import com.netease.nnfeedsui.module.comment.viewholder.GroupTitleHolder;
import com.netease.nnfeedsui.module.invest.adapter.InvestHistoryViewHolder;
import com.netease.nnfeedsui.module.invest.adapter.InvestUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PubAdapter extends RecyclerView.Adapter {

    private final FragmentActivity activity;
    private Function1<? super Integer, Unit> selectionListener;
    private OnItemEventListener itemListener;

    /**
     * Backing list. getItems exposes this same list, and setItems swaps the reference without
     * notifying, so the view refreshes only on a later notify call.
     */
    private List<NNBaseVO> items = new ArrayList<>();

    public PubAdapter(FragmentActivity mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        activity = mContext;
    }

    public final void setItemListener(OnItemEventListener listener) {
        itemListener = listener;
    }

    public final List<NNBaseVO> getItems() {
        return items;
    }

    public final void setItems(List<NNBaseVO> items) {
        Intrinsics.checkParameterIsNotNull(items, "<set-?>");
        this.items = items;
    }

    /**
     * Appends the items and redraws the whole list; an empty input changes nothing and triggers no
     * redraw.
     */
    public final void addItems(List<NNBaseVO> dataList) {
        Intrinsics.checkParameterIsNotNull(dataList, "dataList");
        if (!dataList.isEmpty()) {
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range return the base type 0, which createItemViewHolder sends to its
        // default empty holder.
        if (items == null || items.isEmpty() || items.size() <= position) {
            return super.getItemViewType(position);
        } else {
            return items.get(position).getViewType();
        }
    }

    /**
     * Types 3 and 12 use the goods-package holders, while 4 and 6 use same-named holders from the
     * invest package. Type 0, types 9 to 11 and any other unlisted value get the empty holder.
     */
    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        switch (viewType) {
            case 1:
                return new GroupTitleHolder(parent);
            case 2:
                return new CommentItemViewHolder(activity, parent);
            case 3:
                return new com.netease.nnfeedsui.module.goods.viewholder.InvestHistoryViewHolder(parent);
            case 4:
                return new InvestUserViewHolder(parent, itemListener);
            case 5:
                return new ReachBottomViewHolder(parent);
            case 6:
                // The holder reports a selected index through this callback. The callback looks up
                // the adapter's selection listener at the moment of selection, so a listener set
                // after the holder exists is still reached, and a null listener drops the event.
                return new InvestHistoryViewHolder(parent, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        onSelected(integer.intValue());
                        return Unit.INSTANCE;
                    }

                    public final void onSelected(int index) {
                        Function1<Integer, Unit> listener = getSelectionListener();
                        if (listener != null) {
                            Unit result = listener.invoke(index);
                        }
                    }
                });
            case 7:
                return new CommentEndViewHolder(parent);
            case 8:
                return new CommentViewHolder(activity, parent);
            case 12:
                return new com.netease.nnfeedsui.module.goods.viewholder.InvestUserViewHolder(parent, itemListener);
            default:
                return createEmptyViewHolder(parent);
        }
    }

    /**
     * Positions outside the list are ignored, so the holder keeps showing whatever it was last
     * bound to.
     */
    public void bindItemViewHolder(BaseItemViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (position < 0 || position >= items.size()) {
            return;
        }
        holder.bind(items.get(position).getData());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates the placeholder layout without attaching it to the parent, because RecyclerView
     * attaches holder views itself.
     */
    private final BaseItemViewHolder createEmptyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.nn_item_empty, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…tem_empty, parent, false)");
        return new EmptyViewHolder(parent, view);
    }

    public final void setSelectionListener(Function1<? super Integer, Unit> listener) {
        this.selectionListener = listener;
    }

    /**
     * The stored listener accepts a supertype of Integer, so invoking it through this narrower
     * type with an Integer argument always fits.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getSelectionListener() {
        return (Function1<Integer, Unit>) selectionListener;
    }

    /**
     * Placeholder holder whose bind only logs, so items with unmapped types render as the empty
     * layout.
     */
    private final class EmptyViewHolder extends BaseItemViewHolder {
        final ViewGroup group;

        @Override
        public void bind(Object data) {
            LogUtil2.verbose("test", "donothing");
        }

        EmptyViewHolder(ViewGroup group, View view) {
            super(view);
            this.group = group;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns BaseItemViewHolder
        // instances.
        bindItemViewHolder((BaseItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
