package com.netease.bima.appkit.ui.base.adpter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.R;

/**
 * The footer row of a list (e.g. "tap to load more"); the adapter or a subclass sets its text and
 * click.
 */
public class FooterViewHolder extends BaseViewHolder<Object> {

    public TextView textView;

    public FooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_item_footer);
    }

    @Override
    public void findViews() {
        textView = findViewById(R.id.textView);
    }

    @Override
    protected void onBindViewHolder(Object data) {
    }
}
