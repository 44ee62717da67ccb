/*
 * Holds the parts of a reverse-geocoded address as public strings, plus the best-matching POI,
 * which defaults to YXGPoi.EMPTY rather than null. getFullAddr() passes country, province, city,
 * district, street and feature description in that order to the varargs overload, which joins them
 * into one display string.
 */
package im.yixin.geo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 反编码地址
 */
public class YXGAddress implements Serializable {
    /**
     * 国家编码，e.g “CN”
     */
    public String countryCode;

    /**
     * 国家，e.g “中国”
     */
    public String countryName;

    /**
     * 省份或州名，e.g “浙江省”
     */
    public String provinceName;

    /**
     * 城市名字，e.g “杭州市”
     */
    public String cityName;

    /**
     * 城市编码，e.g “0571”
     */
    public String cityCode;

    /**
     * 区名，e.g “余杭市”
     */
    public String districtName;

    /**
     * 周边距离最近的多个POI信息
     */
    public String poi;

    /**
     * 地址，周边距离最近的单个POI
     */
    public String addrStr;

    /**
     * 街道名，e.g “黄龙洞”
     */
    public String streetName;

    /**
     * 位置描述，e.g "在五常街道东南方向169米"
     */
    public String featureName;

    /**
     * 街道编码，e.g “010231”
     */
    public String streetCode;

    /**
     * 主要匹配Poi
     */
    public YXGPoi primaryPoi = YXGPoi.EMPTY;

    /**
     * Leaves out cityCode, streetCode, poi and addrStr, so only the six named levels appear.
     */
    public String getFullAddr() {
        return getFullAddr(countryName, provinceName, cityName, districtName, streetName, featureName);
    }

    /**
     * Parts are joined with no separator, and null or empty ones are skipped; for example ("中国",
     * null, "浙江省", "") gives "中国浙江省", and passing no arguments gives "".
     */
    public String getFullAddr(String...addressLevels) {
        StringBuilder sb = new StringBuilder();
        for (String address : addressLevels) {
            if (!TextUtils.isEmpty(address)) {
                sb.append(address);
            }
        }
        return sb.toString();
    }
}
