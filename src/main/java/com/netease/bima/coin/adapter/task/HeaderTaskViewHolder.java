/*
 * Binds a HeaderModel into the coin header row. It sets the title text, shows or hides the tip and
 * title layouts, and sets the close icon's listener. Views are looked up by id in findViews. Each
 * bind overwrites all four settings, so a reused holder keeps nothing from the previous model.
 */
package com.netease.bima.coin.adapter.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class HeaderTaskViewHolder extends BaseViewHolder {
    private TextView title;
    private View tipLayout;
    private View closeIcon;
    private View titleLayout;

    public HeaderTaskViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_header);
    }

    @Override
    public void findViews() {
        title = (TextView) findViewById(R.id.title);
        titleLayout = findViewById(R.id.title_layout);
        tipLayout = findViewById(R.id.tip_layout);
        closeIcon = findViewById(R.id.close_icon);
    }

    @Override
    protected void onBindViewHolder(Object obj) {
        bindHeader((HeaderModel) obj);
    }

    protected void bindHeader(HeaderModel model) {
        title.setText(model.title);
        tipLayout.setVisibility(model.isTipHidden() ? View.GONE : View.VISIBLE);
        // A null closeListener leaves the close icon with no click handler.
        closeIcon.setOnClickListener(model.closeListener);
        titleLayout.setVisibility(model.isTitleHidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Mutable holder that callers fill through setters. By default the title is null, both layouts
     * are visible and there is no close listener.
     */
    public static class HeaderModel {
        String title;
        boolean tipHidden;
        boolean titleHidden;
        View.OnClickListener closeListener;

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isTipHidden() {
            return tipHidden;
        }

        public void setTipHidden(boolean tipHidden) {
            this.tipHidden = tipHidden;
        }

        /**
         * Package-private, unlike isTipHidden; bindHeader reads both.
         */
        boolean isTitleHidden() {
            return titleHidden;
        }

        public void setTitleHidden(boolean titleHidden) {
            this.titleHidden = titleHidden;
        }

        public void setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
        }
    }
}
