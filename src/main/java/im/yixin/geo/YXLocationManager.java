/*
 * Gets the device location from AMap, falls back to system location, and can fill in an address by
 * reverse geocoding, posting each result to the listener on the main thread. activate requests
 * fine-location permission; if the request does not return true at once, the manager waits in a
 * static pending list until the permission callback reactivates every pending manager. A null AMap
 * result starts one system request; a null from the system source publishes an empty YXGLocation.
 * inactivate removes the manager from pending and stops both sources, and because inactive is
 * never reset afterwards, later results, callbacks and starts are all ignored.
 */
package im.yixin.geo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import im.yixin.geo.address.SysAddress;
import im.yixin.geo.locate.AMapLocate;
import im.yixin.geo.locate.SysLocate;
import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGLocation;
import im.yixin.permission.PermissionAction;
import im.yixin.permission.PermissionManager;
import im.yixin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理
 */
public class YXLocationManager {

    static final String TAG = "YXLocationManager";
    /**
     * Managers waiting for the permission result; every access synchronizes on the list itself.
     */
    private static final List<YXLocationManager> pending = new ArrayList<YXLocationManager>();

    private final Context context;
    private final boolean needAddr;
    private final boolean oneShot;
    private final YXLocationListener listener;
    private final Handler handler;
    /**
     * Milliseconds, passed only to SysLocate; the one-shot constructor keeps the 5000 default.
     */
    private int scanSpan = 1000 * 5;

    private boolean inactive;
    private AMapLocate amap;
    private SysLocate sys;

    public YXLocationManager(Context context, boolean needAddr, YXLocationListener listener) {
        this.context = context;
        this.needAddr = needAddr;
        this.listener = listener;
        this.oneShot = true;
        this.handler = new Handler(context.getMainLooper());
    }

    public YXLocationManager(Context context, boolean needAddr, YXLocationListener listener, int scanSpan) {
        this.context = context;
        this.needAddr = needAddr;
        this.listener = listener;
        this.oneShot = false;
        this.scanSpan = scanSpan;
        this.handler = new Handler(context.getMainLooper());
    }


    public final void activate() {
        YXLocationManager.activate(this);
    }

    public final void inactivate() {
        YXLocationManager.inactivate(this);
        inactivate0();
    }

    /**
     * Creates the AMap locator if needed but does not start it.
     */
    public YXGLocation getLastKnownLocation() {
        ensureAMap();
        return amap.getLastKnownLocation();
    }

    private void activate0() {
        requestAMap();
    }

    private void inactivate0() {
        inactive = true;
        stopAMap();
        stopSys();
    }

    private void onLocation(YXGLocation yXLocation, String from) {
        if (!inactive) {
            if (yXLocation != null) {
                // A location that already has an address is published as is; otherwise a
                // background reverse geocode adds one first.
                if (!needAddr || yXLocation.hasAddress()) {
                    // 不需要地址信息，或者已经回调了地址信息
                    publishLocation(yXLocation);
                } else {
                    sysAddress(yXLocation);
                }
            } else if (!"sys".equals(from)) {
                if (!requestSys()) {
                    LogUtil.e(TAG, "request system location failed");
                    publishLocation(new YXGLocation());
                }
            } else {
                // A null from the system source ends the chain with an empty location instead of
                // retrying.
                publishLocation(new YXGLocation());
            }
        }
    }

    private void publishLocation(final YXGLocation yXLocation) {
        // inactive is checked again when the post runs, so a location queued just before
        // inactivate is not delivered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!inactive && listener != null) {
                    listener.onLocationChanged(yXLocation);
                }
            }
        });
    }

    private void requestAMap() {
        if (!inactive) {
            ensureAMap();
            amap.start();
        }
    }

    private void ensureAMap() {
        if (amap == null) {
            amap = new AMapLocate(context, oneShot, needAddr) {
                @Override
                protected void onYXLocationChanged(YXGLocation yXLocation) {
                    onLocation(yXLocation, "amap");
                }
            };
        }
    }

    private void stopAMap() {
        if (amap != null) {
            amap.stop();
            // Nulled so ensureAMap builds a fresh locator next time.
            amap = null;
        }
    }

    private boolean requestSys() {
        // Stops any earlier system request so only one SysLocate is ever live.
        stopSys();
        sys = new SysLocate(context, oneShot, scanSpan) {
            @Override
            protected void onYXLocationChanged(YXGLocation yXLocation) {
                onLocation(yXLocation, "sys");
            }
        };
        return sys.request();
    }

    private void stopSys() {
        if (sys != null) {
            sys.stop();
            sys = null;
        }
    }

    private void sysAddress(final YXGLocation yXLocation) {
        new SysAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, yXLocation);
    }

    private final class SysAddressTask extends AsyncTask<YXGLocation, Void, YXGLocation> {

        @Override
        protected YXGLocation doInBackground(YXGLocation... yXLocations) {
            YXGLocation yXLocation = yXLocations[0];
            YXGAddress address = SysAddress.address(context, yXLocation.getCoordinate());
            // If no address is found, the location is still published, just without one.
            if (address != null) {
                yXLocation.setAddress(address);
            }
            return yXLocation;
        }

        @Override
        protected void onPostExecute(YXGLocation yXLocation) {
            // Goes straight to publishLocation rather than onLocation, so a location still lacking
            // an address cannot loop back into another lookup.
            publishLocation(yXLocation);
        }

    }

    private static void activate(final YXLocationManager manager) {
        // A true return is taken as permission being available now; otherwise the manager is
        // queued once, with duplicates skipped.
        if (PermissionManager.getInstance().request(manager.context, "android.permission.ACCESS_FINE_LOCATION", new PermissionResultAction())) {
            manager.activate0();
        } else {
            synchronized (pending) {
                if (!pending.contains(manager)) {
                    pending.add(manager);
                }
            }
        }
    }

    /**
     * Stateless Parcelable so the permission system can carry it; onResult ignores the grants and
     * lets reactive re-check the permission itself.
     */
    public static class PermissionResultAction implements PermissionAction {

        @Override
        public void onResult(Context context, final String[] permissions, final int[] grants) {
            reactive();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<PermissionResultAction> CREATOR =
                new Parcelable.Creator<PermissionResultAction>() {
                    @Override
                    public PermissionResultAction[] newArray(int size) {
                        return new PermissionResultAction[size];
                    }

                    @Override
                    public PermissionResultAction createFromParcel(Parcel source) {
                        return new PermissionResultAction();
                    }
                };

    }

    private static void inactivate(final YXLocationManager manager) {
        synchronized (pending) {
            pending.remove(manager);
        }
    }

    /**
     * Copies and clears the list under the lock, then activates outside it. The permission is
     * checked with the first manager's context; if it is still denied, every copied manager is
     * dropped without being queued again.
     */
    private static void reactive() {
        final List<YXLocationManager> locating = new ArrayList<YXLocationManager>();
        synchronized (pending) {
            locating.addAll(pending);
            pending.clear();
        }
        if (locating.size() == 0) {
            return;
        }
        Context context = locating.get(0).context;
        if (PermissionManager.getInstance().check(context, "android.permission.ACCESS_FINE_LOCATION")) {
            for (YXLocationManager manager : locating) {
                manager.activate0();
            }
        }
    }

}
