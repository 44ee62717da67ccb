/*
 * Scans this app's declared broadcast receivers for those handling an action and creates an
 * instance of each subclass of a given class by reflection. The first instance is returned, and
 * each lookup object scans only once.
 */
package com.netease.nimlib.mixpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiverLookup<T extends BroadcastReceiver> {

    /**
     * Null until the first findReceiver call; after that it holds a list, which may be empty.
     */
    private List<T> receivers;

    private void scanReceivers(Context context, String action, Class clazz) {
        receivers = new ArrayList<>();
        // A null context leaves the list empty, so findReceiver returns null.
        if (context != null) {
            Intent packageIntent = new Intent(action);
            // The query is limited to this app's package, and the loop re-checks each result's
            // package name.
            packageIntent.setPackage(context.getPackageName());
            PackageManager pm = context.getPackageManager();
            try {
                List<ResolveInfo> list = pm.queryBroadcastReceivers(packageIntent, 64);
                if (list != null) {
                    for (ResolveInfo resInfo : list) {
                        if (resInfo.activityInfo != null && resInfo.activityInfo.packageName.equals(context.getPackageName())) {
                            String className = resInfo.activityInfo.name;
                            // Only classes assignable to clazz are created, through their
                            // no-argument constructor.
                            if (clazz.isAssignableFrom(Class.forName(className))) {
                                BroadcastReceiver current = (BroadcastReceiver) Class.forName(className).newInstance();
                                receivers.add((T) current);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a missing class, ends the scan but keeps the receivers
                // already added.
                e.printStackTrace();
            }
        }
    }

    public T findReceiver(Context context, String action, Class clazz) {
        // 加载接收器
        if (receivers == null) {
            // The action and clazz are used only on the first call; later calls return the cached
            // first entry.
            scanReceivers(context, action, clazz);
        }

        // 选取接收器
        return receivers.size() > 0 ? receivers.get(0) : null;
    }
}
