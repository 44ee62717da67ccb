/*
 * Holds one process-wide RationaleProvider in a static field, which the permission screen asks to
 * explain a denied permission; the provider reports back through RationaleCallback once its
 * explanation is dismissed.
 */
package com.netease.bima.appkit.ui.base.permission;

import android.content.Context;

/**
 * a rationale provider for permission request failure
 */
public final class PermissionRationale {

    /**
     * Null until setRationaleProvider is called, so callers must handle null.
     */
    private static RationaleProvider rationaleProvider;

    public static RationaleProvider getRationaleProvider() {
        return rationaleProvider;
    }

    public static void setRationaleProvider(RationaleProvider rationaleProvider) {
        PermissionRationale.rationaleProvider = rationaleProvider;
    }

    public interface RationaleProvider {
        void showRationale(Context context,
                           String permission,
                           RationaleCallback callback);
    }

    public interface RationaleCallback {
        void onRationaleDismissed(String permission);
    }
}
