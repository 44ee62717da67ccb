/*
 * Fixed row inflated from the footer layout. It binds no data, so findViews and onBindViewHolder
 * do nothing and the layout alone supplies its content.
 */
package im.yixin.location.poi;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

public class PoiItemFooterViewHolder extends BaseViewHolder<Void> {

    public PoiItemFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.poi_item_footer_layout);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Void item) {

    }
}
