/*
 * RecyclerView adapter that shows a shared list of YXGPoi as rows, optionally with a
 * disabled-notice row, a loading footer and an empty-list row. rebind rebuilds the delegate
 * adapter's rows from the flags and the current list. A Delegate builds the view holder for each
 * row type. The listener passed in is wrapped, so each click redraws every row and then forwards
 * the POI and its position.
 */
package im.yixin.location.poi;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;

import im.yixin.geo.model.YXGPoi;

import java.util.List;

/**
 * 展示Poi列表的adapter，支持禁用功能提示item、加载更多item和列表为空提示item
 */
class PoiItemAdapter extends DelegateAdapter {
    /**
     * Same list instance the owner fills; its changes appear only after the next rebind and a
     * notify.
     */
    private final List<YXGPoi> poiItemList;
    private boolean showDisableItem = false;
    private boolean showEmptyItem = false;
    private boolean showFooterItem = false;

    public PoiItemAdapter(List<YXGPoi> poiItemList, PoiItemAdapter.PoiItemAdapterListener poiItemAdapterListener) {
        this.poiItemList = poiItemList;

        // A null listener is allowed: clicks still redraw the rows, and getSelectedItem returns
        // null.
        PoiItemAdapter.PoiItemAdapterListener wrappedListener = new PoiItemAdapter.PoiItemAdapterListener() {
            @Override
            public void onPoiItemClicked(YXGPoi item, int position) {
                PoiItemAdapter.this.notifyDataSetChanged();

                if (poiItemAdapterListener != null) {
                    poiItemAdapterListener.onPoiItemClicked(item, position);
                }
            }

            @Override
            public YXGPoi getSelectedItem() {
                if (poiItemAdapterListener != null) {
                    return poiItemAdapterListener.getSelectedItem();
                }

                return null;
            }
        };

        setDelegate(new Delegate(wrappedListener));

    }

    private static class Delegate extends AdapterDelegate {
        private final PoiItemAdapterListener listener;

        private Delegate(PoiItemAdapterListener listener) {this.listener = listener;}

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types must be the ViewType constants; any other value produces a null holder.
            switch (viewType) {
                case ViewType.disable: {
                    return new PoiItemDisableViewHolder(parent, listener);
                }

                case ViewType.normal: {
                    return new PoiItemAddressViewHolder(parent, listener);
                }

                case ViewType.empty: {
                    return new PoiItemEmptyViewHolder(parent);
                }

                case ViewType.footer: {
                    return new PoiItemFooterViewHolder(parent);
                }

                default: {
                    return null;
                }
            }
        }
    }

    /**
     * rebind does not notify the RecyclerView, so a notifyDataSetChanged is needed afterwards for
     * the change to show.
     */
    public void setShowDisableItem(boolean showDisableItem) {
        this.showDisableItem = showDisableItem;
        rebind();
    }

    public void setEmptyItem(boolean showEmptyItem) {
        this.showEmptyItem = showEmptyItem;
        rebind();
    }

    public void setShowFooterItem(boolean showFooterItem) {
        this.showFooterItem = showFooterItem;
        rebind();
    }

    interface PoiItemAdapterListener {
        void onPoiItemClicked(YXGPoi item, int position);

        YXGPoi getSelectedItem();
    }

    interface ViewType {
        int disable = 0;
        int normal = 1;
        int footer = 2;
        int empty = 3;
    }

    /**
     * Rows always follow this order: disable, each POI, footer, empty. For example, the disable
     * and footer flags with two POIs give [disable, poi, poi, footer].
     */
    public void rebind() {
        clear();
        if (showDisableItem) {
            add(ViewType.disable, null);
        }
        for (YXGPoi item : poiItemList) {
            add(ViewType.normal, item);
        }
        if (showFooterItem) {
            add(ViewType.footer, null);
        }
        if (showEmptyItem) {
            add(ViewType.empty, null);
        }
    }

}
