package com.netease.bima.appkit.util;

/**
 * QR code bitmaps (util2.QrCodeUtils, under the name most screens import).
 */
public class QrCodeUtils extends com.netease.bima.appkit.util2.QrCodeUtils {
}
