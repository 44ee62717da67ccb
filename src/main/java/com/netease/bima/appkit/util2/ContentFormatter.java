package com.netease.bima.appkit.util2;

/**
 * util.ContentFormatter, under the name some screens import.
 */
public class ContentFormatter extends com.netease.bima.appkit.util.ContentFormatter {
}
