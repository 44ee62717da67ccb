/*
 * Callback through which YXLocationManager delivers each location it publishes.
 */
package im.yixin.geo;

import im.yixin.geo.model.YXGLocation;

/**
 * 定位监听
 */
public interface YXLocationListener {

    void onLocationChanged(YXGLocation location);

}
