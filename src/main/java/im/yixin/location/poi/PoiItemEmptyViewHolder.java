/*
 * Fixed row inflated from the empty-state layout. It binds no data, so findViews and
 * onBindViewHolder do nothing and the layout alone supplies its content.
 */
package im.yixin.location.poi;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

public class PoiItemEmptyViewHolder extends BaseViewHolder<Void> {

    public PoiItemEmptyViewHolder(ViewGroup parent) {
        super(parent, R.layout.poi_item_empty_layout);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Void item) {

    }
}
