/*
 * Returns the app's Resources through AppContext, or null when no SDK context is available.
 */
package com.netease.base.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.netease.base.common.AppContext;

/**
 * Resource Utils
 */

public class ResourceUtil {
    public static Resources getResources() {
        Context context = AppContext.getContext();
        return context == null?null:context.getResources();
    }
}
