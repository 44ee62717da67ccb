/*
 * Gets location fixes from the Android LocationManager. It uses the best enabled provider for a
 * coarse, cost-free criteria and reports each fix as a "sys"-tagged YXGLocation without address to
 * the overridable onYXLocationChanged hook. token holds the listener of the current request:
 * request sets it only after registration succeeds, and stop clears it before unregistering. Each
 * listener compares itself with token, so callbacks from a stopped or replaced listener are
 * ignored. The manager is fetched lazily and cached.
 */
package im.yixin.geo.locate;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import im.yixin.geo.model.YXGCoordinate;
import im.yixin.geo.model.YXGLocation;
import im.yixin.util.log.LogUtil;

/**
 * 使用系统LocationManager进行地理位置定位
 */
public class SysLocate {
    private static final String TAG = "SysLocate";

    private final Context context;
    private final boolean oneShot;
    /**
     * Minimum time between updates in milliseconds, passed straight to requestLocationUpdates.
     */
    private final int scanSpan;

    private LocationManager manager;    // system location manager
    /**
     * Listener of the active request; null when none is active.
     */
    private LocationToken token;

    public SysLocate(Context context, boolean onceLocation, int scanSpan) {
        this.context = context;
        this.oneShot = onceLocation;
        this.scanSpan = scanSpan;
    }

    /**
     * Caches the manager once found. A failed fetch leaves the field null, so the next call tries
     * again.
     */
    private LocationManager manager() {
        if (manager == null) {
            manager = manager(context);
        }
        return manager;
    }

    /**
     * Does nothing by default; subclasses override it and get null when a fix fails.
     */
    protected void onYXLocationChanged(final YXGLocation location) {
    }

    /**
     * Gives false when there is no manager or no enabled provider, or when registration throws,
     * for example a SecurityException without location permission.
     */
    public boolean request() {
        LocationManager mgr = manager();
        if (mgr == null) {
            return false;
        }

        String provider = getBestProvider(mgr);
        if (!TextUtils.isEmpty(provider)) {
            try {
                LocationToken t = new LocationToken();
                // A minimum distance of 0 means updates are limited only by scanSpan.
                mgr.requestLocationUpdates(provider, scanSpan, 0, t);
                token = t;
                return true;
            } catch (Throwable e) {
                LogUtil.i(TAG, "request system location error: " + e.toString());
            }
        }

        return false;
    }

    /**
     * token is cleared before removeUpdates, so a callback that arrives meanwhile fails the
     * identity check and is dropped.
     */
    public final void stop() {
        LocationToken t = token;
        token = null;
        if (t != null) {
            LocationManager mgr = manager();
            if (mgr != null) {
                try {
                    mgr.removeUpdates(t);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static LocationManager manager(Context context) {
        LocationManager mgr = null;
        try {
            mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mgr;
    }

    /**
     * Only enabled providers are considered. An exception gives "", and request's isEmpty check
     * treats "" and null the same way.
     */
    private static String getBestProvider(LocationManager mgr) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 设置粗略精度
        criteria.setAltitudeRequired(false);            // 设置不用获取高度信息
        criteria.setBearingRequired(false);             // 设置不用获取方向信息
        criteria.setCostAllowed(false);                 // 设置为免费的服务

        String provider = "";
        try {
            provider = mgr.getBestProvider(criteria, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return provider;
    }

    /**
     * A non-static inner class, so each listener reads the outer token and oneShot at callback
     * time.
     */
    private final class LocationToken implements LocationListener {
        @Override
        public void onLocationChanged(final Location location) {
            if (this == token) {
                YXGLocation yxgLocation = null;
                if (location != null) {
                    yxgLocation = new YXGLocation(new YXGCoordinate("sys", location.getLatitude(), location.getLongitude()));
                } else {
                    LogUtil.e(TAG, "SysLocate.onLocationChanged: failed");
                }
                // Stops before calling the hook, so the hook runs with the listener already
                // removed. A null fix also ends updates in continuous mode.
                if (oneShot || yxgLocation == null) {
                    SysLocate.this.stop();
                }
                SysLocate.this.onYXLocationChanged(yxgLocation);
            }
        }

        /**
         * Provider status and enable/disable events are ignored; only fixes are reported.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
