/*
 * Shows the results of a keyword search around the current location, and hands item taps and
 * selection state to an outside listener. A search requested before any location is known is kept
 * in pendingSearchKeyword and run once a valid location arrives. The list stays hidden from view
 * creation until a load completes. It is then shown either with results or with the adapter's
 * empty item.
 */
package im.yixin.location.poi;

import android.os.Bundle;
import android.view.View;

import im.yixin.geo.model.YXGLocation;
import im.yixin.geo.model.YXGPoi;

/**
 * 展示搜索结果
 */
public class PoiSearchResultFragment extends PoiFragment {

    private String pendingSearchKeyword = null;
    private PoiItemAdapter.PoiItemAdapterListener itemListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setVisibility(View.GONE);
    }

    public void search(String keyword) {
        // With no location yet, the keyword is stored and replaces any earlier pending one.
        if (mLocation == null) {
            pendingSearchKeyword = keyword;
        } else {
            doSearch(keyword);
        }
    }

    @Override
    public void onLocationChanged(YXGLocation yxgLocation) {
        super.onLocationChanged(yxgLocation);
        // pendingSearchKeyword is never cleared, so each later valid location update runs that
        // search again.
        if (yxgLocation.isValid()) {
            if (pendingSearchKeyword != null) {
                doSearch(pendingSearchKeyword);
            }
        }
    }

    @Override
    protected void onLoadComplete() {
        // Both branches show the list; the size only decides whether the adapter adds its
        // empty-state row.
        if (poiItemList.size() == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setEmptyItem(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setEmptyItem(false);
        }
        super.onLoadComplete();
    }

    @Override
    protected void customizeAdapter(PoiItemAdapter adapter) {
        super.customizeAdapter(adapter);
        adapter.setShowDisableItem(false);
    }

    public void setItemListener(PoiItemAdapter.PoiItemAdapterListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onPoiItemClicked(YXGPoi poiItem, int viewType) {
        // Taps are ignored until setItemListener has supplied a listener.
        if (itemListener != null) {
            itemListener.onPoiItemClicked(poiItem, viewType);
        }
    }

    @Override
    public YXGPoi getSelectedItem() {
        // The selection belongs to the listener; with no listener set this returns null.
        return itemListener != null ? itemListener.getSelectedItem() : null;
    }
}
