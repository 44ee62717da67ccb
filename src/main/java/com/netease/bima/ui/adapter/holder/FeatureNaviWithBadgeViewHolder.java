/*
 * Extends the feature navigation row with a badge made of a dot indicator and a count label. The
 * base class sets the icon and name first; then, when the item is an ItemIndexTriple, its
 * BadgeInfo drives the two badge views.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.search.ItemIndexTriple;

public class FeatureNaviWithBadgeViewHolder extends FeatureNaviViewHolder {

    @BindView(R.id.count) public TextView count;
    @BindView(R.id.indicator) public View indicator;

    public FeatureNaviWithBadgeViewHolder(ViewGroup container) {
        this(container, R.layout.item_feature_navi_with_badge);
    }

    public FeatureNaviWithBadgeViewHolder(ViewGroup container, int layoutRes) {
        super(container, layoutRes);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        bindItem((IndexTriple) o);
    }

    @Override
    protected void bindItem(IndexTriple item) {
        super.bindItem(item);
        // Plain IndexTriple items skip bindBadge, so the badge views keep their state from the
        // previous bind.
        if (item instanceof ItemIndexTriple) {
            ItemIndexTriple itemTriple = (ItemIndexTriple) item;
            BadgeInfo badge = itemTriple.item;
            bindBadge(badge);
        }
    }

    /**
     * A null badge hides both views. The dot follows badge.visible alone, while the count shows
     * only above zero: a count of 3 shows badge.getText(), and a count of 0 hides the label and
     * empties its text.
     */
    private void bindBadge(BadgeInfo badge) {
        indicator.setVisibility(badge != null && badge.visible ? View.VISIBLE : View.GONE);
        count.setVisibility(badge != null && badge.getCount() > 0 ? View.VISIBLE : View.GONE);
        count.setText((badge != null && badge.getCount() > 0) ? badge.getText() : "");
    }
}
