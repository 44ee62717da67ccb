/*
 * Lists points of interest near the current location and keeps the user's chosen one at the top. A
 * valid location fix triggers a refresh. After each refresh the selected item is moved to the head
 * of poiItemList, and later pages drop any copy of it so it appears once. Taps on view types 0 and
 * 1 and choices made in search results both set selectedPoiItem, which the row holders read
 * through getSelectedItem to draw their mark.
 */
package im.yixin.location.poi;

import com.netease.bima.timeline.R;

import im.yixin.geo.model.YXGLocation;
import im.yixin.geo.model.YXGPoi;
import im.yixin.location.LocationUtils;
import im.yixin.util.ToastUtil;

import java.util.List;

/**
 * 展示当前位置附近的列表
 */
public class PoiNearbyListFragment extends PoiFragment {

    @Override
    public void onLocationChanged(YXGLocation yxgLocation) {
        super.onLocationChanged(yxgLocation);
        if (yxgLocation.isValid()) {
            refresh();
        } else {
            ToastUtil.showToast(getActivity(), R.string.location_unable_to_get_you);
        }
    }

    @Override
    protected void customizeAdapter(PoiItemAdapter adapter) {
        super.customizeAdapter(adapter);
        adapter.setShowDisableItem(true);
    }

    @Override
    protected void onRefreshSucceed(List<YXGPoi> result) {
        super.onRefreshSucceed(result);
        mergeSelectedItem();
    }

    private void mergeSelectedItem() {
        // The matching copy is removed first, so re-inserting the selection at index 0 does not
        // list it twice. The break ends the for-each right after remove, before the changed list
        // is iterated again.
        if (selectedPoiItem != null) {
            for (YXGPoi poi : poiItemList) {
                if (LocationUtils.isPoiItemEquals(poi, selectedPoiItem)) {
                    poiItemList.remove(poi);
                    break;
                }
            }
        }
        // With nothing selected, the list and adapter stay as the refresh left them.
        if (selectedPoiItem != null) {
            poiItemList.add(0, selectedPoiItem);
            adapter.rebind();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadMoreSucceed(List<YXGPoi> result) {
        // Drops the selected item from a new page before the base class sees it, since it already
        // sits at the head of the list.
        if (selectedPoiItem != null) {
            for (YXGPoi poi : result) {
                if (LocationUtils.isPoiItemEquals(poi, selectedPoiItem)) {
                    result.remove(poi);
                    break;
                }
            }
        }
        super.onLoadMoreSucceed(result);
    }

    @Override
    public void onPoiItemClicked(YXGPoi poiItem, int viewType) {
        // Only view types 0 and 1 change the selection; other types leave it unchanged.
        if (viewType == 0 || viewType == 1) {
            selectedPoiItem = poiItem;
        }
    }

    @Override
    public YXGPoi getSelectedItem() {
        return selectedPoiItem;
    }

    /**
     * Unlike a tap in this list, a choice from search also moves the item to the top at once,
     * adding it even if the nearby list did not contain it.
     */
    public void onSearchResultSelected(YXGPoi poiItem, int viewType) {
        if (viewType == 0 || viewType == 1) {
            selectedPoiItem = poiItem;
            mergeSelectedItem();
        }
    }
}
