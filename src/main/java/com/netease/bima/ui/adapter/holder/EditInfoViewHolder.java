/*
 * Shows an EditInfoItem as a title and a content line on R.layout.item_edit_info. findViews
 * fetches both text views once, and bindItem fills them on every bind.
 */
package com.netease.bima.ui.adapter.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class EditInfoViewHolder extends BaseViewHolder {
    TextView titleView;
    TextView contentView;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((EditInfoItem) data);
    }

    public EditInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_edit_info);
    }

    @Override
    public void findViews() {
        titleView = (TextView) itemView.findViewById(R.id.edit_title_tv);
        contentView = (TextView) itemView.findViewById(R.id.edit_content_tv);
    }

    protected void bindItem(EditInfoItem item) {
        titleView.setText(item.title);
        // Null or empty content is shown as an empty string, so the content view is always
        // overwritten and no earlier text remains.
        contentView.setText(TextUtils.isEmpty(item.content) ? "" : item.content);
    }

    /**
     * Value holder for one row. extra is carried with the item, but bindItem shows only title and
     * content.
     */
    public static class EditInfoItem {

        public String title;
        public String content;
        public String extra;

        public EditInfoItem(String title, String content, String extra) {
            this.title = title;
            this.content = content;
            this.extra = extra;
        }
    }
}
