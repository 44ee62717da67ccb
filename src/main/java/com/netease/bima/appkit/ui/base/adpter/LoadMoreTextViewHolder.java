package com.netease.bima.appkit.ui.base.adpter;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.R;

/**
 * A one-line text row at the end of a list ("load more", "no more"); the adapter or a subclass
 * sets the text. A custom layout must hold a TextView with the id textView.
 */
public class LoadMoreTextViewHolder extends BaseViewHolder<Object> {

    public TextView textView;

    public LoadMoreTextViewHolder(ViewGroup parent) {
        this(parent, R.layout.list_item_load_more_text);
    }

    public LoadMoreTextViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void findViews() {
        textView = findViewById(R.id.textView);
    }

    @Override
    protected void onBindViewHolder(Object data) {
    }
}
