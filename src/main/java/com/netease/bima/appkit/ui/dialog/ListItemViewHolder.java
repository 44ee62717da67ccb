/*
 * Binds one dialog row from a Pair of text and a color resource id. The text goes on the label.
 * The color is resolved and applied only when the id is above zero, so 0, the dialog's default,
 * keeps the layout's own text color.
 */
package com.netease.bima.appkit.ui.dialog;

import android.util.Pair;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class ListItemViewHolder extends BaseViewHolder {

    protected TextView label;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((Pair) data);
    }

    public ListItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.easy_alert_dialog_item);
    }

    @Override
    public void findViews() {
        label = (TextView) itemView.findViewById(R.id.custom_dialog_text_view);
    }

    protected void bindItem(Pair<?, ?> data) {
        label.setText((CharSequence) data.first);
        int color = (Integer) data.second;
        if (color > 0) {
            label.setTextColor(context.getResources().getColor(color));
        }
    }
}
