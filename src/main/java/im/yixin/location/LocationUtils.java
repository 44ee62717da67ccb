/*
 * Null-tolerant equality for two POIs: two nulls are equal, a null and a non-null are not, and
 * otherwise YXGPoi.equals decides.
 */
package im.yixin.location;

import im.yixin.geo.model.YXGPoi;

public class LocationUtils {
    /**
     * 判断两PoiItem相等
     */
    public static boolean isPoiItemEquals(YXGPoi a, YXGPoi b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }
}
