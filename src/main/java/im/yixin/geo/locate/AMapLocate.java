/*
 * Drives an AMap location client and reports fixes through the overridable onYXLocationChanged
 * hook. start configures high-accuracy mode, the update interval, one-shot mode and address
 * lookup, then registers this object as listener. Each callback is turned into an "amap"-tagged
 * YXGLocation, with an address only when AMap returned an address string. stop unregisters, stops
 * and destroys the client, which is created once in the constructor. stop also runs automatically
 * after a one-shot fix or any failed fix.
 */
package im.yixin.geo.locate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;
import im.yixin.geo.model.YXGLocation;

public class AMapLocate implements AMapLocationListener {
    private static final String TAG = "AMapLocate";

    private final AMapLocationClient client;
    private final boolean oneShot;
    private final boolean needAddr;

    public AMapLocate(Context context, boolean onceLocation, boolean needAddress) {
        oneShot = onceLocation;
        needAddr = needAddress;
        client = new AMapLocationClient(context);
    }

    /**
     * Does nothing by default; subclasses override it and get null when a fix fails.
     */
    protected void onYXLocationChanged(final YXGLocation location) {
    }

    public final void start() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        // Interval and timeout values are in milliseconds.
        option.setInterval(2000);//设置定位间隔
        option.setOnceLocation(this.oneShot);//设置是否单次定位
        option.setHttpTimeOut(10000);//设置网络请求超时时间
        option.setNeedAddress(this.needAddr);//设置是否返回逆地理地址信息
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
    }

    /**
     * Unregistering first prevents further callbacks. After onDestroy, this instance's client has
     * been released.
     */
    public final void stop() {
        client.unRegisterLocationListener(this);
        client.stopLocation();
        client.onDestroy();
    }

    /**
     * Reads the client's cached fix without starting location. Gives null when there is no cached
     * fix, and attaches an address only when the cached address string is non-empty.
     */
    public final YXGLocation getLastKnownLocation() {
        final AMapLocation amapLocation = client.getLastKnownLocation();
        if (amapLocation != null) {
            YXGLocation location = new YXGLocation(makeCoordinate(amapLocation));
            if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                location.setAddress(makeAddress(amapLocation));
            }
            return location;
        }
        return null;
    }

    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            YXGLocation location = null;
            // Only error code 0 counts as success, and a result of location type 8 is handled like
            // an error.
            if (amapLocation.getErrorCode() == 0 && amapLocation.getLocationType() != 8) {
                location = new YXGLocation(makeCoordinate(amapLocation));
                if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                    location.setAddress(makeAddress(amapLocation));
                }
            } else {
                Log.e(TAG, "AMapLocate.onLocationChanged: error " + amapLocation.getErrorCode()
                        + " info " + amapLocation.getErrorInfo());
            }

            // Stops before calling the hook, so the hook runs with the client already stopped. In
            // continuous mode a single failed fix also ends updates.
            if (this.oneShot || location == null) {
                this.stop();
            }
            // A null location means failure. A null AMapLocation skips this block entirely, so the
            // hook is not called.
            onYXLocationChanged(location);
        }
    }

    private static YXGCoordinate makeCoordinate(AMapLocation location) {
        return new YXGCoordinate("amap", location.getLatitude(), location.getLongitude());
    }

    private static YXGAddress makeAddress(AMapLocation location) {
        YXGAddress info = new YXGAddress();
        info.addrStr = location.getAddress();
        info.provinceName = location.getProvince();
        info.cityName = location.getCity();
        info.cityCode = location.getCityCode();
        info.districtName = location.getDistrict();
        info.streetName = location.getStreet();
        // The street number is stored in streetCode.
        info.streetCode = location.getStreetNum();
        return info;
    }
}
