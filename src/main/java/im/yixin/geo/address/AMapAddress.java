/*
 * Turns coordinates into readable addresses through the AMap GeocodeSearch service, and builds
 * locations straight from AMap POI items. The string overload splits "lat+lon" text into a float
 * pair. The array overload wraps that pair in a YXGCoordinate, and the coordinate overload runs
 * the blocking lookup and hands the result to make. make drops results in which every field is
 * blank, and otherwise copies city and province data and picks a POI label. Lookup and parse
 * failures are printed and come back as null.
 */
package im.yixin.geo.address;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;
import im.yixin.geo.model.YXGLocation;
import im.yixin.geo.model.YXGPoi;

import java.util.List;

/**
 * 高德地图反解地址
 */
public class AMapAddress {
    /**
     * Runs a blocking reverse lookup with a radius argument of 100 and the "gps" coordinate type.
     * Any Throwable, including a null coordinate or a network error, is printed and gives null.
     */
    public static YXGAddress address(Context context, YXGCoordinate coordinate) {
        YXGAddress result = null;
        try {
            GeocodeSearch search = new GeocodeSearch(context);
            RegeocodeQuery query = new RegeocodeQuery(
                    new LatLonPoint(coordinate.latitude, coordinate.longitude), 100, "gps");
            RegeocodeAddress address = search.getFromLocation(query);
            result = make(address);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过点坐标得到文字地址信息
     *
     * @param context     上下文
     * @param coordinates 坐标数组
     * @return 文字地址信息
     */
    public static YXGLocation address(Context context, final float[] coordinates) {
        // The coordinate gets an empty type tag. A location is built only when an address came
        // back, so a failed lookup and a blank lookup both give null.
        YXGCoordinate coordinate = new YXGCoordinate("", coordinates);
        YXGAddress address = address(context, coordinate);
        YXGLocation result = null;
        if (address != null) {
            result = new YXGLocation(coordinate);
            result.setAddress(address);
        }
        return result;
    }

    /**
     * 通过坐标字符串得到文字地址信息
     *
     * @param context    上下文
     * @param coordinate 22.5256+102.2356
     * @return 文字地址信息
     */
    public static YXGLocation address(Context context, String coordinate) {
        // Scans from the end for the last '+' or '-', which starts the longitude. For example,
        // "22.5256+102.2356" stops at index 7 and splits into "22.5256" and "+102.2356".
        // "-22.5-102.2" stops at index 5, so the latitude keeps its own leading sign.
        if (!TextUtils.isEmpty(coordinate)) {
            int index;
            for (index = coordinate.length() - 1; index >= 0; index--) {
                char ch = coordinate.charAt(index);
                if (ch == '+' || ch == '-') {
                    break;
                }
            }
            // no sign separator found
            if (index < 0) {
                return null;
            }
            String latitude = coordinate.substring(0, index);
            // The longitude keeps its sign character, and Float.valueOf accepts a leading '+' or
            // '-'.
            String longitude = coordinate.substring(index);
            try {
                float[] coordinates = new float[2];
                coordinates[0] = Float.valueOf(latitude);
                coordinates[1] = Float.valueOf(longitude);
                return address(context, coordinates);

            } catch (NumberFormatException e) {
                // Unparsable halves end here and give null. For example, "-22.5" has its only sign
                // at index 0, which leaves an empty latitude string.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gives null when isEmpty finds nothing at all in the lookup result.
     */
    private static YXGAddress make(RegeocodeAddress address) {
        YXGAddress info = null;
        if (!isEmpty(address)) {
            info = new YXGAddress();
            info.cityName = address.getCity();
            info.provinceName = address.getProvince();
            info.cityCode = address.getCityCode();
            // countryName gets a fixed literal only when a city code is present, and an empty
            // string otherwise.
            info.countryName = TextUtils.isEmpty(info.cityCode) ? "" : "\u9983\u569a\u9983\u56a6";
            info.poi = makePoiInfo(address);
            info.primaryPoi = makePrimaryPoi(address);
        }
        return info;
    }

    /**
     * True only when every string field is empty and every list or object field is null. An empty
     * but non-null list therefore counts as content.
     */
    private static boolean isEmpty(RegeocodeAddress address) {
        return TextUtils.isEmpty(address.getAdCode()) &&
                TextUtils.isEmpty(address.getBuilding()) &&
                TextUtils.isEmpty(address.getCity()) &&
                TextUtils.isEmpty(address.getCityCode()) &&
                TextUtils.isEmpty(address.getDistrict()) &&
                TextUtils.isEmpty(address.getFormatAddress()) &&
                TextUtils.isEmpty(address.getNeighborhood()) &&
                TextUtils.isEmpty(address.getProvince()) &&
                TextUtils.isEmpty(address.getTowncode()) &&
                TextUtils.isEmpty(address.getTownship()) &&
                address.getAois() == null &&
                address.getBusinessAreas() == null &&
                address.getCrossroads() == null &&
                address.getPois() == null &&
                address.getRoads() == null &&
                address.getStreetNumber() == null;
    }

    /**
     * Fallback order is the title of the first POI, then the name of the first AOI, then the
     * township, which may itself be empty.
     */
    private static String makePoiInfo(RegeocodeAddress address) {
        String poi = "";
        List<PoiItem> results = address.getPois();
        if (results != null && results.size() > 0) {
            poi = results.get(0).getTitle();
        } else {
            List<AoiItem> aoiItems = address.getAois();
            if (aoiItems != null && aoiItems.size() > 0) {
                poi = aoiItems.get(0).getAoiName();
            } else {
                poi = address.getTownship();
            }
        }
        return poi;
    }

    /**
     * Only the first POI becomes the primary POI; null when the list is null or empty.
     */
    private static YXGPoi makePrimaryPoi(RegeocodeAddress address) {
        List<PoiItem> results = address.getPois();
        YXGPoi primaryPoi = null;
        if (results != null && results.size() > 0) {
            primaryPoi = new YXGPoi(results.get(0));
        }
        return primaryPoi;
    }

    /**
     * Needs no network call. The item's title serves as both the full address string and the POI
     * label. A null item gives the shared YXGLocation.EMPTY rather than null, and a non-null item
     * must carry a LatLonPoint.
     */
    public static YXGLocation makeSimpleLocationFromPoiItem(PoiItem item) {
        if (item == null) {
            return YXGLocation.EMPTY;
        }
        YXGLocation location = new YXGLocation(new YXGCoordinate("", item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
        YXGAddress yxgAddress = new YXGAddress();
        yxgAddress.addrStr = item.getTitle();
        yxgAddress.cityName = item.getCityName();
        yxgAddress.provinceName = item.getProvinceName();
        yxgAddress.poi = item.getTitle();
        yxgAddress.primaryPoi = new YXGPoi(item);
        location.setAddress(yxgAddress);
        return location;
    }
}
