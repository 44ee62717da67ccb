/*
 * Binds one point of interest into a list row that shows its title, an optional address line and a
 * selection mark, and reports taps to the adapter's listener. The constructor inflates the row
 * layout and keeps the listener. findViews caches the views and installs the click handler.
 * onBindViewHolder stores the bound item, and the click handler later passes that item on together
 * with the holder's view type.
 */
package im.yixin.location.poi;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

import im.yixin.geo.model.YXGPoi;
import im.yixin.location.LocationUtils;

public class PoiItemAddressViewHolder extends BaseViewHolder<YXGPoi> {

    private final PoiItemAdapter.PoiItemAdapterListener listener;

    protected Resources resources;

    private TextView name;

    private TextView address;

    protected View selectIcon;

    private YXGPoi data;

    public PoiItemAddressViewHolder(ViewGroup parent, PoiItemAdapter.PoiItemAdapterListener listener) {
        super(parent, R.layout.poi_item_normal_layout);
        this.listener = listener;
    }

    @Override
    public void findViews() {
        name = (TextView) itemView.findViewById(R.id.poi_name);
        address = (TextView) itemView.findViewById(R.id.poi_address);
        resources = itemView.getResources();
        selectIcon = itemView.findViewById(R.id.poi_select_icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first bind are ignored because data is still null. Otherwise the
                // bound item and this row's view type go to the listener.
                if (data != null) listener.onPoiItemClicked(data, getItemViewType());
            }
        });
    }

    @Override
    protected void onBindViewHolder(YXGPoi item) {
        data = item;
        name.setText(data.title);
        // An empty or null address hides the line with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(data.address)) {
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(data.address);
        }
        // When the row is not selected, the mark is INVISIBLE rather than GONE, so it keeps its
        // space. Whether the row is selected is decided by comparing it with the listener's
        // current selection through LocationUtils.isPoiItemEquals.
        selectIcon.setVisibility(LocationUtils.isPoiItemEquals(data, listener.getSelectedItem()) ? View.VISIBLE : View.INVISIBLE);
    }
}
