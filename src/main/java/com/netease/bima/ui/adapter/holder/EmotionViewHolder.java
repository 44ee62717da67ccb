/*
 * Shows one emoji choice with a tick on R.layout.item_emotion and keeps a single selection across
 * the FeedAdapter's list. bindItem records which EmotionItem the row shows. The click listener set
 * in findViews clears selected on every EmotionItem in adapter.dataList, marks the recorded one,
 * and redraws the adapter so each row's tick follows its flag.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.ui.adapter.FeedAdapter;

import java.util.List;

public class EmotionViewHolder extends BaseViewHolder {
    TextView emotionView;
    ImageView selectView;
    FeedAdapter adapter;
    /**
     * Last item bound to this row. The click listener marks it, so clicks take effect only after
     * bindItem has run.
     */
    EmotionItem item;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((EmotionItem) data);
    }


    public EmotionViewHolder(ViewGroup parent, FeedAdapter adapter) {
        super(parent, R.layout.item_emotion);
        this.adapter = adapter;
    }

    @Override
    public void findViews() {
        emotionView = (TextView) itemView.findViewById(R.id.emotion);
        selectView = (ImageView) itemView.findViewById(R.id.select_iv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<ListItem> list = adapter.dataList;
                    if (list != null) {
                        // Clearing every flag first keeps at most one EmotionItem selected. List
                        // entries whose data is not an EmotionItem are skipped.
                        for (ListItem listItem : list) {
                            if (listItem.getData() instanceof EmotionItem) {
                                ((EmotionItem) listItem.getData()).selected = false;
                            }
                        }
                    }
                    item.selected = true;
                    // A full refresh rebinds every visible row, so the tick disappears from the
                    // previously selected row.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void bindItem(EmotionItem emotionItem) {
        this.item = emotionItem;
        emotionView.setText(emotionItem.emoji);
        selectView.setVisibility(emotionItem.selected ? View.VISIBLE : View.GONE);
    }

    /**
     * The fields are package-private, so only code in this package can set the emoji and the
     * selected flag.
     */
    public static class EmotionItem {
        String emoji;
        boolean selected;
    }
}
