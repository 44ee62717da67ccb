package com.netease.bima.appkit.util;

/**
 * Status bar and window helpers of the screens (util2.WindowUtils, under the name most screens
 * import).
 */
public class WindowUtils extends com.netease.bima.appkit.util2.WindowUtils {
}
