/*
 * Lists the installed apps that can open a geo: view intent, one entry per package. It also starts
 * such an intent for a destination, optionally pinned to one chosen app.
 */
package com.netease.nim.uikit.business.loc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netease.nim.uikit.R;

import im.yixin.geo.model.YXGCoordinate;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The map apps on the phone that can show a place, and handing the destination to one of them.
 */
public class NavigationHelper {

    public static List<PackageInfo> getNavigationApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> apps = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The 0,0 point only probes which activities accept geo URIs; seen keeps an app with
        // several such activities from being listed twice.
        for (ResolveInfo info : pm.queryIntentActivities(geoIntent(0, 0), 0)) {
            String packageName = info.activityInfo.packageName;
            if (seen.contains(packageName)) {
                continue;
            }
            seen.add(packageName);
            try {
                // A package uninstalled between the query and this lookup is skipped.
                apps.add(pm.getPackageInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return apps;
    }

    /**
     * Opens the destination in the given app; with none, in whatever the phone opens places with.
     */
    public static void navigate(Activity activity, PackageInfo app, YXGCoordinate from, YXGCoordinate to) {
        Intent intent = geoIntent(to.latitude, to.longitude);
        // Setting the package limits resolution to that app; if it no longer handles the intent,
        // the catch shows the no-app toast.
        if (app != null) {
            intent.setPackage(app.packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.location_no_navigation_app);
        }
    }

    private static Intent geoIntent(double latitude, double longitude) {
        // For 30.5, 120.1 this builds geo:30.5,120.1?q=30.5,120.1, with the point both as the
        // location and as the query.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
    }
}
