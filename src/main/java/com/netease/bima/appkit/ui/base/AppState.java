/*
 * Holds one foreground flag, false until first set. ActivityTracker writes it on activity resume,
 * pause and background detection, and reads it back for isAppInForeground.
 */
package com.netease.bima.appkit.ui.base;

import android.content.Context;

/**
 * app状态维护，目前主要用于判断app是否处于后台。
 */
public final class AppState {

    private final Context context;

    private boolean foreground;

    public AppState(Context context) {
        this.context = context;
    }

    public final boolean isInForeground() {
        return foreground;
    }

    public final void setForeground(boolean foreground, boolean notifyChange) {
        this.foreground = foreground;
    }
}
