/*
 * Immutable point-of-interest value, built from explicit fields (the constructor or YXGPoiBuilder)
 * or from an AMap PoiItem. Two POIs are equal when their ids match; only when both ids are null
 * are latitude, longitude and title compared instead. hashCode uses only the id, so every POI
 * without an id hashes to 0, which keeps it consistent with equals. EMPTY is the all-null POI made
 * from a null PoiItem.
 */
package im.yixin.geo.model;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * 对应各地图提供商的位置详细信息
 */
public final class YXGPoi implements Serializable {
    public final String id;

    public final String title;

    public final String country;

    public final String province;

    public final String city;

    public final String address;

    public final double latitude;

    public final double longitude;

    /**
     * Set by the PoiItem constructor from whether the item has a city code.
     */
    public final boolean isChineseAddress;

    /**
     * 也可使用{@link YXGPoiBuilder} 构造
     *
     * @param id 地址ID
     * @param title 普通人能看懂的信息
     * @param country 国家，如：中华人民共和国
     * @param province 省份，如：浙江省
     * @param city 城市，如：杭州市
     * @param address 地址，街道，详细信息
     * @param latitude 纬度
     * @param longitude 经度
     * @param isChineseAddress 是否中国地址
     */
    public YXGPoi(String id, String title, String country, String province, String city, String address,
                  double latitude, double longitude, boolean isChineseAddress) {
        this.id = id;
        this.title = title;
        this.country = country;
        this.province = province;
        this.city = city;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isChineseAddress = isChineseAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof YXGPoi)) {
            return false;
        } else {
            YXGPoi that = (YXGPoi) o;
            // For example, ids "a" and "a" are equal whatever their coordinates, while id "a" and
            // id null are never equal. Two id-less POIs at the same latitude and longitude with
            // the same title are equal, which is how the id-less city header row built in
            // PoiFragment can match another POI.
            return (this.id == null && that.id == null) ? latitude == that.latitude &&
                    longitude == that.longitude && TextUtils.equals(title, that.title) : TextUtils.equals(id, that.id);
        }
    }

    @Override
    public int hashCode() {
        // Equal POIs share an id or both have none (hash 0), so equal objects always get the same
        // hash.
        return null != id ? id.hashCode() : 0;
    }

    /**
     * Built through the PoiItem constructor with null, so every string is null, both coordinates
     * are 0 and isChineseAddress is false.
     */
    public static final YXGPoi EMPTY = new YXGPoi(null);

    /**
     * Fields whose setters are not called keep Java defaults: null strings, 0.0 coordinates and
     * false.
     */
    public static final class YXGPoiBuilder {
        private String id;
        private String title;
        private String country;
        private String province;
        private String city;
        private String address;
        private double latitude;
        private double longitude;
        private boolean isChineseAddress;

        private YXGPoiBuilder() {
        }

        public static YXGPoiBuilder newBuilder() {
            return new YXGPoiBuilder();
        }

        public YXGPoiBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public YXGPoiBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public YXGPoiBuilder withCountry(String country) {
            this.country = country;
            return this;
        }

        public YXGPoiBuilder withProvince(String province) {
            this.province = province;
            return this;
        }

        public YXGPoiBuilder withCity(String city) {
            this.city = city;
            return this;
        }

        public YXGPoiBuilder withAddress(String address) {
            this.address = address;
            return this;
        }

        public YXGPoiBuilder withLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public YXGPoiBuilder withLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public YXGPoiBuilder withIsChineseAddress(boolean isChineseAddress) {
            this.isChineseAddress = isChineseAddress;
            return this;
        }

        public YXGPoi build() {
            return new YXGPoi(id, title, country, province, city, address, latitude, longitude, isChineseAddress);
        }
    }

    public YXGPoi(PoiItem poiItem) {
        if (poiItem != null) {
            this.id = poiItem.getPoiId();
            this.title = poiItem.getTitle();
            // A non-empty city code marks the item as a Chinese address, and only then is the
            // country filled in as "中国".
            this.isChineseAddress = !TextUtils.isEmpty(poiItem.getCityCode());
            this.country = isChineseAddress ? "中国" : "";
            this.province = poiItem.getProvinceName();
            this.city = poiItem.getCityName();
            // The address is the area name followed directly by the snippet, with nothing between
            // them.
            this.address = poiItem.getAdName() + poiItem.getSnippet();
            this.latitude = poiItem.getLatLonPoint().getLatitude();
            this.longitude = poiItem.getLatLonPoint().getLongitude();
        } else {
            this.id = null;
            this.title = null;
            this.country = null;
            this.isChineseAddress = false;
            this.province = null;
            this.city = null;
            this.address = null;
            this.latitude = 0;
            this.longitude = 0;
        }
    }
}
