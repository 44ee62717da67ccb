/*
 * Shows a feature navigation entry as an icon and a label, both taken from an IndexTriple's second
 * and third values. The second constructor lets subclasses inflate another layout, which must
 * still contain the icon and name views.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.ui.search.IndexTriple;

public class FeatureNaviViewHolder extends BaseViewHolder2 {

    @BindView(R.id.icon) public ImageView icon;
    @BindView(R.id.name) public TextView name;

    public FeatureNaviViewHolder(ViewGroup container) {
        this(container, R.layout.item_feature_navi);
    }

    public FeatureNaviViewHolder(ViewGroup container, int layoutRes) {
        super(container, layoutRes);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        bindItem((IndexTriple) o);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Zero means unset, so a zero value leaves whatever the previous item put in that view. The
     * values are used as resource ids; for example, a third value holding a string resource id
     * goes to setText(int).
     */
    protected void bindItem(IndexTriple item) {
        if (item.second != 0) {
            icon.setImageResource(item.second);
        }
        if (item.third != 0) {
            name.setText(item.third);
        }
    }
}
