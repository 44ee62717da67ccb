/*
 * Displays a profile field as a title, a value and a trailing arrow, and passes a tap on the row
 * to the field only when the field reports itself editable.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.ui.activity.profile.model.item.ProfileField;

public class FieldHolder extends BaseViewHolder {
    private TextView titleView;

    private TextView contentView;

    private View arrowView;

    private ProfileField model;

    public FieldHolder(ViewGroup parentView) {
        super(parentView, R.layout.profile_detail_vh_item_field);
    }

    @Override
    public void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        arrowView = findViewById(R.id.icon_arrow);

        // Registered once, it reads the model at tap time, so it acts on the most recently bound
        // field.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && model.isEditable()) {
                    model.onClick();
                }
            }
        });
    }

    protected void bindModel(ProfileField field) {
        model = field;

        titleView.setText(field.getTitle(itemView.getContext()));
        contentView.setText(field.getValue(itemView.getContext()));

        boolean enable = field.isEditable();
        // An editable field shows a please-input hint when its value is empty; a read-only field
        // gets an empty hint, so nothing appears.
        contentView.setHint(enable ? itemView.getContext().getString(R.string.please_input) : "");
        // INVISIBLE rather than GONE keeps the arrow's space, so the content stays aligned across
        // rows.
        arrowView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindModel((ProfileField) object);
    }
}
