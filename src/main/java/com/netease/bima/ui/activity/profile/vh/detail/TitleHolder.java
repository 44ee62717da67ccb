/*
 * Shows a section title in the profile detail list, using the bound object as the text.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class TitleHolder extends BaseViewHolder {
    private TextView titleView;

    public TitleHolder(ViewGroup parentView) {
        super(parentView, R.layout.profile_detail_vh_item_title);
    }

    @Override
    public void findViews() {
        titleView = (TextView) findViewById(R.id.title);
    }

    protected void bindTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onBindViewHolder(Object object) {
        // The bound object must be a String or null; null leaves the title empty, and any other
        // type throws ClassCastException.
        bindTitle((String) object);
    }
}
