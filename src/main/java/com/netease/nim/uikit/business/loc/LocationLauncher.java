/*
 * Static entry points: startFetch opens the location picker for a result under reqCode, and
 * startNavigation shows the given coordinates and address.
 */
package com.netease.nim.uikit.business.loc;

import android.app.Activity;
import android.content.Context;

public class LocationLauncher {

    public static void startFetch(Activity activity, int reqCode) {
        LocationFetchActivity.startForResult(activity, reqCode);
    }

    public static void startNavigation(Context context, double latitude, double longitude, String address) {
        LocationNavigationActivity.start(context, latitude, longitude, address);
    }
}
