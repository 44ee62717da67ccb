/*
 * Shows a SetToHomeItem as a title with a checked or unchecked home icon on
 * R.layout.item_set_to_home. findViews looks up both views once, and bindItem fills them on each
 * bind.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class SetToHomeViewHolder extends BaseViewHolder {
    TextView titleView;
    ImageView checkView;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((SetToHomeItem) data);
    }

    public SetToHomeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_set_to_home);
    }

    @Override
    public void findViews() {
        titleView = (TextView) itemView.findViewById(R.id.edit_title_tv);
        checkView = (ImageView) itemView.findViewById(R.id.check);
    }

    protected void bindItem(SetToHomeItem item) {
        titleView.setText(item.title);
        // The icon resource is chosen from checked on every bind, so a reused holder always shows
        // the state of its current item.
        checkView.setImageResource(item.checked ? R.drawable.ic_home_checked : R.drawable.ic_home_unchecked);

    }

    /**
     * subtitle is stored with the item, but bindItem shows only title and checked.
     */
    public static class SetToHomeItem {

        public String title;

        public String subtitle;

        public boolean checked;

        public SetToHomeItem(String title, String subtitle, boolean checked) {
            this.title = title;
            this.subtitle = subtitle;
            this.checked = checked;
        }
    }
}
