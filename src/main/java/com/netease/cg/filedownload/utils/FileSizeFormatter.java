/*
 * Formats a byte count with at most one decimal and a unit: 500 gives "500B", 1536 gives "1.5KB",
 * and a negative size gives "0" with no unit.
 */
package com.netease.cg.filedownload.utils;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return size < 0 ? decimalFormat.format(0)
                : size < 1024
                ? decimalFormat.format((double) size) + "B"
                : size < 1024 * 1024
                ? decimalFormat.format(size / 1024d) + "KB"
                : size < 1024 * 1024 * 1024
                ? decimalFormat.format(size / (1024 * 1024d)) + "M"
                : decimalFormat.format(size / (1024 * 1024 * 1024d)) + "G";
    }
}
