/*
 * Shows a profile field whose value is drawn as an avatar image beside the title, with an arrow
 * and tap handling that depend on whether the field is editable.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.ui.activity.profile.model.item.ProfileField;

import im.yixin.media.BMImageLoader;

public class IconFieldHolder extends BaseViewHolder {
    private TextView titleView;

    private ImageView avatarView;

    private View arrowView;

    private ProfileField model;

    public IconFieldHolder(ViewGroup parentView) {
        super(parentView, R.layout.profile_detail_vh_item_icon_field);
    }

    @Override
    public void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        avatarView = (ImageView) findViewById(R.id.head_icon);
        arrowView = findViewById(R.id.icon_arrow);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a read-only field, or before any bind, are ignored.
                if (model != null && model.isEditable()) {
                    model.onClick();
                }
            }
        });
    }

    protected void bindModel(ProfileField field) {
        model = field;

        titleView.setText(field.getTitle(itemView.getContext()));
        // The field's value string goes to the image loader as the avatar source instead of being
        // shown as text.
        BMImageLoader.displayAvatar40(avatarView, field.getValue(itemView.getContext()));

        boolean enable = field.isEditable();
        // INVISIBLE keeps the arrow's room in the layout, so the title and avatar don't shift
        // between editable and fixed rows.
        arrowView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onBindViewHolder(Object object) {
        bindModel((ProfileField) object);
    }
}
