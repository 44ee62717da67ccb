/*
 * Renders text into a QR code Bitmap. createQrBitmap retries renderQrCode up to tryCount times and
 * returns the first non-null result. renderQrCode asks the barcode library for a module matrix and
 * paints each cell onColor or offColor. Any failure along the way gives null.
 */
package com.netease.bima.appkit.util2;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.util.AppLog;

import im.yixin.barcode.Barcode;
import im.yixin.barcode.BarcodeFactory;
import im.yixin.barcode.QrMatrix;

public class QrCodeUtils {

    /**
     * Returns null when content is null or empty, or when tryCount is 0 or less, because the loop
     * then never runs. A failed attempt, such as an OutOfMemoryError caught below, is simply tried
     * again.
     */
    public static Bitmap createQrBitmap(String content, int width, int height,
                                        int onColor, int offColor, int tryCount) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(content)) {
            for (int count = 0; count < tryCount; count++) {
                bitmap = renderQrCode(content, width, height, onColor, offColor);
                if (bitmap != null) {
                    break;
                }
            }
        }
        return bitmap;
    }

    @Nullable
    private static Bitmap renderQrCode(String content, int width, int height,
                                       int onColor, int offColor) {
        QrMatrix mx = null;
        Barcode barcode = BarcodeFactory.createBarcode();
        // A missing barcode engine or a null matrix is logged, and both end in the shared null
        // return below.
        if (barcode == null) {
            AppLog.e("QrCodeUtils", "unable to create barcode");
        } else {
            mx = barcode.createQRCode(content, width, height);
            if (mx == null) {
                AppLog.e("QrCodeUtils", "unable to create qr matrix");
            }
        }
        if (mx == null) {
            return null;
        }
        Bitmap bmp = null;
        // The bitmap is sized from the matrix, not from the width and height that were requested.
        // Those are only passed to createQRCode.
        int mxWidth = mx.getWidth();
        int mxHeight = mx.getHeight();
        int[] pixels = new int[mxWidth * mxHeight];
        int i = 0;
        for (int sourceY = 0; sourceY < mxHeight; sourceY++) {
            // Row-major index: for a 3-wide matrix, cell (x=2, y=1) lands at 1*3+2 = 5.
            i = sourceY * mxWidth;
            for (int sourceX = 0; sourceX < mxWidth; sourceX++) {
                pixels[i + sourceX] = mx.get(sourceX, sourceY) ? onColor : offColor;
            }
        }
        // If allocation runs out of memory, the error is logged and bmp stays null, which makes
        // createQrBitmap try again.
        try {
            bmp = Bitmap.createBitmap(mxWidth, mxHeight, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, mxWidth, 0, 0, mxWidth, mxHeight);
        } catch (OutOfMemoryError error) {
            AppLog.e("QrCodeUtils", error.getMessage());
        }
        return bmp;
    }

}
