package com.netease.bima.appkit.util2;

/**
 * util.ClipboardUtil, under the name some screens import.
 */
public class ClipboardUtil extends com.netease.bima.appkit.util.ClipboardUtil {
}
