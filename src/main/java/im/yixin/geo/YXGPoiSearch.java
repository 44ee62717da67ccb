/*
 * Runs asynchronous AMap POI searches and hands the results to the overridable onSearched hook.
 * Each search builds a query over the fixed category list, attaches the shared listener, starts
 * the search and records the query in a static field. The listener drops any callback whose query
 * is not that last recorded one, so only the newest search is delivered. A nationwide search arms
 * one retry: if it returns code 1000 with no POIs, the same keyword and page are searched again,
 * limited to the city given.
 */
package im.yixin.geo;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import im.yixin.geo.model.YXGCoordinate;
import im.yixin.geo.model.YXGLocation;
import im.yixin.geo.model.YXGPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边搜索
 */
public class YXGPoiSearch {

    private static final int COUNT_PER_PAGE = 20;
    /**
     * Static, so it is shared by every instance: a newer search from any instance makes callbacks
     * for all older queries be ignored.
     */
    private static PoiSearch.Query sLastSearchQuery = null;
    /**
     * Pipe-separated category list passed as the type of every query, so all three search paths
     * cover the same categories.
     */
    private static final String TYPE_ALL =
    		"汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|"
    				+ "体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构"
    				+ "及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|"
    				+ "道路附属设施|地名地址信息|公共设施";

    /**
     * Read only by retry; set by searchInGreatScope.
     */
    String mCity;
    /**
     * Set by searchInGreatScope and cleared by retry, so each nationwide search is followed by at
     * most one city-limited retry.
     */
    boolean mMayRetry = false;

    private final Context context;

    private final PoiSearch.OnPoiSearchListener listener = new PoiSearch.OnPoiSearchListener() {

        @Override
        public void onPoiSearched(PoiResult result, int code) {
            if (validSearchQuery(result.getQuery())) {
                // Only an empty or null POI list under code 1000 triggers the retry; any other
                // code, or a non-empty list, goes straight to onSearched.
                if (mMayRetry &&
                        code == 1000
                        && (result.getPois() == null || result.getPois().size() == 0)) {
                    retry(result.getQuery());
                } else {
                    // success is just code == 1000; on a failing code the items are still built
                    // and are usually empty.
                    onSearched(toItems(result), code == 1000);
                }
            }

        }

        @Override
        public void onPoiItemSearched(PoiItem result, int code) {
        }
    };

    /**
     * Default does nothing; items is never null because toItems returns an empty list for a null
     * result or null POI list.
     */
    protected void onSearched(List<YXGPoi> items, boolean success) {
    }

    public YXGPoiSearch(Context context) {
        this.context = context;
    }

    /**
     * Without a location no bound is set and the keyword alone drives the search; with one, an
     * empty keyword searches 10000 m around the point and a non-empty one 1000 m.
     */
    public final void search(YXGLocation location, String keyword, int pageIndex) {
        PoiSearch.Query query = new PoiSearch.Query(
                keyword, //目标POI的中文关键字，为""是.即周边搜索
                TYPE_ALL); //POI分类

        query.setPageSize(COUNT_PER_PAGE);
        query.setPageNum(pageIndex);

        PoiSearch search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(listener);

        if (location != null) {
            YXGCoordinate coor = location.getCoordinate();
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(
                    new LatLonPoint(coor.latitude, coor.longitude),
                    // 无关键字时搜索半径 10000 米，否则 1000 米
                    TextUtils.isEmpty(keyword) ? 10000 : 1000
            );
            search.setBound(bound);
        }
        search.searchPOIAsyn();
        sLastSearchQuery = query;
    }

    /**
     * 全国地点的模糊搜索
     */
    public void searchInGreatScope(final String city, String keyword, int pageIndex) {
        PoiSearch.Query query = new PoiSearch.Query(
                keyword,
                TYPE_ALL
        );
        query.setPageSize(COUNT_PER_PAGE);
        query.setPageNum(pageIndex);
        PoiSearch search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(listener);
        search.searchPOIAsyn();
        // The city and retry flag are read later by the listener when this query's result arrives.
        this.mCity = city;
        mMayRetry = true;
        sLastSearchQuery = query;
    }

    /**
     * 高德搜索搜不到，在该城市内再次搜索
     */
    void retry(final PoiSearch.Query oldQuery) {
        // Copies keyword, page size and page number from the failed query and adds the city, so
        // the retry asks for the same page within that city only.
        PoiSearch.Query query = new PoiSearch.Query(
                oldQuery.getQueryString(),
                TYPE_ALL,
                mCity);
        query.setPageSize(oldQuery.getPageSize());
        query.setPageNum(oldQuery.getPageNum());
        query.setCityLimit(true);
        PoiSearch search = new PoiSearch(context, query);
        search.setOnPoiSearchListener(listener);
        search.searchPOIAsyn();
        // Cleared so an empty result from this retry is delivered rather than retried again.
        mMayRetry = false;

        // Recorded so the retry's callback passes validSearchQuery; the original query was already
        // cleared there.
        sLastSearchQuery = query;
    }

    private static List<YXGPoi> toItems(PoiResult result) {
        ArrayList<YXGPoi> ret = new ArrayList<YXGPoi>();
        if (result != null && result.getPois() != null) {
            for (PoiItem poiItem : result.getPois()) {
                ret.add(new YXGPoi(poiItem));
            }
        }
        return ret;
    }

    /**
     * Matches by equals and then clears the field, so each recorded query is delivered at most
     * once and later callbacks for it are dropped.
     */
    private boolean validSearchQuery(PoiSearch.Query newQuery) {
        // 只关注最后一次搜索
        if (sLastSearchQuery != null && sLastSearchQuery.equals(newQuery)) {
            sLastSearchQuery = null;
            return true;
        }
        return false;
    }
}
