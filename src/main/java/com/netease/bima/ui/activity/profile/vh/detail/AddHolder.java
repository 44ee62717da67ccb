/*
 * Shows a profile row made of a single title, and forwards a tap anywhere on the row to the bound
 * ProfileField.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.ui.activity.profile.model.item.ProfileField;

public class AddHolder extends BaseViewHolder {
    private TextView titleView;

    /**
     * Set on each bind and read by the click listener, so a tap reaches the field shown at that
     * moment; null until the first bind.
     */
    private ProfileField model;

    public AddHolder(ViewGroup parentView) {
        super(parentView, R.layout.profile_detail_vh_item_add);
    }

    @Override
    public void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike FieldHolder, this makes no editable check, so any bound field gets the
                // click.
                if (model != null) {
                    model.onClick();
                }
            }
        });
    }

    protected void bindModel(ProfileField field) {
        model = field;

        titleView.setText(field.getTitle(itemView.getContext()));
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindModel((ProfileField) object);
    }
}
