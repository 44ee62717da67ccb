/*
 * Provides a placeholder row whose layout is picked by factory method and which appears only while
 * its flag is set. getItemCount reads showEmpty, position 0 maps to view type 0, and
 * createViewHolder builds an EmptyViewHolder carrying the stored text resource. findViews binds
 * the text view and then applies that resource when it is nonzero.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;

/**
 * A single placeholder row controlled by setShowEmpty. It carries no data, so every bind passes
 * null.
 */
public class EmptyHybrid extends AdapterPart<Void> {

    public static EmptyHybrid create(int textRes) {
        return new EmptyHybrid(R.layout.item_empty_load, textRes);
    }

    /**
     * Picks the layout from count: 1 gives item_empty_load1, 2 or more gives item_empty_load2, and
     * 0 or a negative count falls back to item_empty_load. For example, count 5 selects
     * item_empty_load2.
     */
    public static EmptyHybrid createForCount(int count, int textRes) {
        int layoutRes = R.layout.item_empty_load;
        if (count == 1) {
            layoutRes = R.layout.item_empty_load1;
        } else if (count >= 2) {
            layoutRes = R.layout.item_empty_load2;
        }
        return new EmptyHybrid(layoutRes, textRes);
    }

    /**
     * Passes text resource 0, so findViews leaves whatever text the search layout already has.
     */
    public static EmptyHybrid createSearch() {
        return new EmptyHybrid(R.layout.item_empty_search, 0);
    }

    private EmptyHybrid(int layoutRes, int textRes) {
        this.layoutRes = layoutRes;
        this.textRes = textRes;
    }

    private final int layoutRes;
    private final int textRes;
    /**
     * Starts false, so the row stays hidden until setShowEmpty(true) is called.
     */
    private boolean showEmpty;

    /**
     * Only stores the flag, and getItemCount reads it on the next count.
     */
    public final void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Override
    public BaseViewHolder2<Void> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new EmptyViewHolder(parent, layoutRes).setTextRes(textRes);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a real row. Type -1 for any other position makes createViewHolder
        // return null.
        return position == 0 ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        return showEmpty ? 1 : 0;
    }

    @Override
    public Void getItem(int position) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        // The holder binds null because getItem has no value to supply.
        holder.bind(null);
    }

    public class EmptyViewHolder extends BaseViewHolder2<Void>  {

        EmptyViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @BindView(R.id.textView)
        public TextView textView;

        /**
         * Defaults to 0, which findViews treats as keeping the layout's own text.
         */
        private int textRes;

        EmptyViewHolder setTextRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        @Override
        protected void onBindViewHolder(Void aVoid) {
            bindData(aVoid);
        }

        protected void bindData(Void aVoid) {
            // do nothing
        }

        @Override
        public void findViews() {
            ButterKnife.bind(this, itemView);
            // Zero means no override, so the text set in the layout stays.
            if (textRes != 0) {
                textView.setText(textRes);
            }
        }
    }
}
