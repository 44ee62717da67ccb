/*
 * Shows a section title in a row that is not clickable. The subclass in TitleHeaderAdapter
 * overrides isClickable to make it clickable.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;

/**
 * item_session_header
 */
public class SessionHeaderViewHolder extends BaseViewHolder2<String> {

    public SessionHeaderViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_session_header);
    }

    public SessionHeaderViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    private TextView titleView;

    @Override
    public void findViews() {
        // The layout must contain a TextView with id textView, or the cast fails.
        titleView = (TextView) itemView.findViewById(R.id.textView);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    protected void onBindViewHolder(String s) {
        bindTitle(s);
    }

    protected void bindTitle(String s) {
        // A null or empty title is shown as empty text, so a recycled holder does not keep an
        // earlier title.
        if (TextUtils.isEmpty(s)) {
            titleView.setText("");
        } else {
            titleView.setText(s);
        }
    }
}
