/*
 * Base fragment that lists POIs around the current location, with pull-to-refresh, load-more on
 * scroll and keyword search. onViewCreated starts a YXLocationManager with this fragment as the
 * listener, and onLocationChanged stores a valid location or clears it. refresh, loadMore and
 * doSearch all go through loadPoiItem, which runs a YXGPoiSearch for mLocation, the keyword and
 * currentPage. A result for page 0 replaces the list with a city header plus the results, and
 * later pages are appended. onLoadComplete then rebinds the adapter, which renders poiItemList by
 * reference, and releases the loading flags.
 */
package im.yixin.location.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.timeline.R;

import im.yixin.geo.YXGPoiSearch;
import im.yixin.geo.YXLocationListener;
import im.yixin.geo.YXLocationManager;
import im.yixin.geo.model.YXGLocation;
import im.yixin.geo.model.YXGPoi;
import im.yixin.util.ToastUtil;
import im.yixin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取附近位置信息
 */
public abstract class PoiFragment extends Fragment implements YXLocationListener, PoiItemAdapter.PoiItemAdapterListener {
    private static final String TAG = "PoiFragment";

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected PoiItemAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    //搜索POI兴趣点：汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|
    // 体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|
    // 交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
    private static final String POI_QUERY_TYPE_ALL =
            "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|" +
                    "体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|" +
                    "科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    private static final int POI_QUERY_COUNT_PER_PAGE = 20;
    protected YXGLocation mLocation = null;
    private YXLocationManager mLocationManager = null;
    /**
     * The adapter holds this same list object, so it must be changed in place (clear/addAll) and
     * never reassigned.
     */
    protected List<YXGPoi> poiItemList = new ArrayList<>();
    /**
     * Page requested next; 0 means the result replaces the list. It is incremented only after a
     * successful load, so a failed page is requested again on the next attempt.
     */
    private int currentPage = 0;

    protected YXGPoi selectedPoiItem = null;
    private AtomicBoolean isGettingLocation = new AtomicBoolean(false);
    /**
     * compareAndSet on these flags stops a second refresh or load-more from starting while one is
     * still running; onLoadComplete releases both.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private AtomicBoolean isLoadingMore = new AtomicBoolean(false);
    private String searchKeyword;
    /**
     * Stays false until a page comes back non-empty, so scrolling loads nothing before the first
     * successful refresh; an empty page sets it back to false.
     */
    private boolean hasMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The previous selection comes from the arguments NearbyPoiActivity sets; it stays
            // null when none was passed.
            selectedPoiItem = (YXGPoi) getArguments().getSerializable(NearbyPoiActivity.KEY_POI_ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_poi_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.poi_list);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PoiItemAdapter(poiItemList, this);
        customizeAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Fires when scrolling down within the last four rows; for example, with 20 rows,
                // a last visible index of 16 meets 16 >= 16. It fires on every such scroll event,
                // and isLoadingMore drops the repeats.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    loadMore();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.poi_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mLocationManager = new YXLocationManager(getActivity(), true, this);
        // Turned off again in onDestroyView.
        mLocationManager.activate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLocationManager.inactivate();
    }

    private void gettingLocation() {
        isGettingLocation.compareAndSet(false, true);
        mLocationManager.activate();
    }

    //下拉刷新
    protected void refresh() {
        // With no location yet, another location request starts, and the spinner stops straight
        // away with a toast instead of searching.
        if (mLocation == null) {
            gettingLocation();
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(getActivity(), R.string.location_unable_to_get_you);
        } else if (isRefreshing.compareAndSet(false, true)) {
            swipeRefreshLayout.setRefreshing(true);
            currentPage = 0;

            loadPoiItem();
        }
    }

    //加载更多
    private void loadMore() {
        // Nothing more is fetched after an empty page or before the first non-empty one.
        if (!hasMore) {
            return;
        }

        if (mLocation == null) {
            gettingLocation();
        } else if (isLoadingMore.compareAndSet(false, true)) {
            // The footer row is shown before the request; onLoadComplete hides it on success and
            // on failure.
            adapter.setShowFooterItem(true);
            adapter.notifyDataSetChanged();
            loadPoiItem();
        }
    }

    //搜索关键字
    public void doSearch(String keyword) {
        // The keyword is kept, so later refreshes and load-mores keep filtering by it. Page 0
        // makes the result replace the list. isRefreshing is not set on this path.
        searchKeyword = keyword;
        currentPage = 0;
        loadPoiItem(keyword);
    }

    //加载信息
    private void loadPoiItem() {
        // A null keyword is sent as an empty string.
        loadPoiItem(searchKeyword == null ? "" : searchKeyword);
    }

    private void loadPoiItem(String keywords) {
        if (mLocation == null) {
            ToastUtil.showToast(getActivity(), R.string.location_unable_to_get_you);
        } else {
            YXGPoiSearch poiSearch = new YXGPoiSearch(getActivity()) {
                @Override
                protected void onSearched(List<YXGPoi> poiItemList, boolean success) {
                    super.onSearched(poiItemList, success);

                    if (success) {
                        if (PoiFragment.this.currentPage == 0) {
                            PoiFragment.this.onRefreshSucceed(poiItemList);
                        } else {
                            PoiFragment.this.onLoadMoreSucceed(poiItemList);
                        }
                    } else {
                        // On failure the list and currentPage stay as they were; only the footer,
                        // spinner and flags are reset.
                        LogUtil.i(TAG, "amap onPoiSearched success " + success);

                        PoiFragment.this.onLoadComplete();
                    }
                }
            };

            poiSearch.search(mLocation, keywords, currentPage);
        }
    }

    /**
     * Both success and failure end here. setShowFooterItem rebinds the rows from the current list
     * before the notify.
     */
    protected void onLoadComplete() {
        adapter.setShowFooterItem(false);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        isRefreshing.compareAndSet(true, false);
        isLoadingMore.compareAndSet(true, false);
    }

    @Override
    public void onLocationChanged(YXGLocation location) {
        // An invalid location clears mLocation, so later loads show the toast, and this fragment's
        // options menu is hidden until a valid fix arrives.
        if (location.isValid()) {
            mLocation = location;
            setMenuVisibility(true);
        } else {
            mLocation = null;
            setMenuVisibility(false);
        }

        isGettingLocation.set(false);
    }

    //重新加载成功
    protected void onRefreshSucceed(List<YXGPoi> poiItemList) {
        // The header row is built only when results exist, so an empty result leaves the list
        // empty.
        hasMore = (poiItemList.size() > 0);

        this.poiItemList.clear();
        if (poiItemList.size() > 0) {
            //城市条目
            YXGPoi lineItem = poiItemList.get(0);
            lineItem = YXGPoi.YXGPoiBuilder.newBuilder()
                    .withTitle(lineItem.city)
                    .withCity(lineItem.city)
                    .withProvince(lineItem.province)
                    .withCountry(lineItem.country)
                    .withIsChineseAddress(lineItem.isChineseAddress)
                    .withLatitude(lineItem.latitude)
                    .withLongitude(lineItem.longitude)
                    .build();

            this.poiItemList.add(lineItem);
        }
        this.poiItemList.addAll(poiItemList);
        currentPage++;
        onLoadComplete();
    }

    //加载更多成功
    protected void onLoadMoreSucceed(List<YXGPoi> poiItemList) {
        hasMore = (poiItemList.size() > 0);
        this.poiItemList.addAll(poiItemList);
        currentPage++;
        onLoadComplete();
    }

    /**
     * Hook that runs before the adapter is attached to the RecyclerView; the default changes
     * nothing.
     */
    protected void customizeAdapter(PoiItemAdapter adapter) {

    }

    /**
     * Returns whatever selectedPoiItem holds, possibly null, with RESULT_OK, and closes the host
     * activity.
     */
    public void onSelectDone() {
        Intent ret = new Intent();
        ret.putExtra(NearbyPoiActivity.KEY_POI_ITEM, selectedPoiItem);

        getActivity().setResult(Activity.RESULT_OK, ret);
        getActivity().finish();
    }
}
