/*
 * Row for an item drawn with the disabled layout. It has no text views, only a selection mark that
 * is shown when the bound item matches the listener's selected item. Taps are forwarded to the
 * listener with the holder's view type.
 */
package im.yixin.location.poi;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

import im.yixin.geo.model.YXGPoi;
import im.yixin.location.LocationUtils;

public class PoiItemDisableViewHolder extends BaseViewHolder<YXGPoi> {

    private final PoiItemAdapter.PoiItemAdapterListener listener;

    protected View selectIcon;

    private YXGPoi data;

    public PoiItemDisableViewHolder(ViewGroup parent, PoiItemAdapter.PoiItemAdapterListener listener) {
        super(parent, R.layout.poi_item_disable_layout);

        this.listener = listener;
    }

    @Override
    public void findViews() {

        selectIcon = itemView.findViewById(R.id.poi_select_icon);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound item is passed on as it is, which is null if no item has been bound
                // yet.
                listener.onPoiItemClicked(data, getItemViewType());
            }
        });
    }

    @Override
    protected void onBindViewHolder(YXGPoi item) {
        data = item;
        // Same rule as the address row: the mark is visible only for the listener's selected item,
        // and INVISIBLE keeps its space otherwise.
        selectIcon.setVisibility(LocationUtils.isPoiItemEquals(data, listener.getSelectedItem()) ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean poiEquals(YXGPoi poi, YXGPoi other) {
        return poi == null && other == null || poi != null && poi.equals(other);
    }
}
