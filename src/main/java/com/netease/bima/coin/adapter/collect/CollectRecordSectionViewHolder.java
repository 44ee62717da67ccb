/*
 * Holder for a day-title row. findViews binds dateTextView through ButterKnife, and binding writes
 * the title text only when the item is a TitleItem.
 */
package com.netease.bima.coin.adapter.collect;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class CollectRecordSectionViewHolder extends BaseViewHolder {
    @BindView(R.id.date)
    public TextView dateTextView;

    @Override
    protected void onBindViewHolder(Object data) {
        bindSection((ListItem) data);
    }

    public CollectRecordSectionViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    protected void bindSection(ListItem item) {
        // Any other item type leaves the text as it was, which on a recycled view is the previous
        // title.
        if(item instanceof ListItem.TitleItem){
            ListItem.TitleItem titleItem = (ListItem.TitleItem) item;
            dateTextView.setText(titleItem.getTitle());
        }
    }
}
