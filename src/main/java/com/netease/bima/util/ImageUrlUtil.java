/*
 * Appends image-service query parameters to URLs recognized as NOS URLs, for thumbnails and video
 * frames; other URLs come back unchanged. The size is first validated for the chosen mode. The
 * thumbnail query is then built from the width, the mode's axis letter, the height, an optional
 * crop offset and a trailing imageView flag.
 */
package com.netease.bima.util;

import android.text.TextUtils;

public class ImageUrlUtil {

    public static enum ThumbnailMode {
        /**
         * 内部
         */
        Internal,
        /**
         * 裁剪
         */
        Crop,
        /**
         * 裁剪，从上部
         */
        CropTop,
        /**
         * 裁剪，从下部
         */
        CropBottom,
        /**
         * 外部
         */
        External
    }

    /**
     * Defaults to Crop, so for a NOS URL both width and height must be positive.
     */
    public static final String getThumbnailUrl(String url, int width, int height) {
        return getThumbnailUrl(ThumbnailMode.Crop, url, width, height);
    }

    public static final String getThumbnailUrl(ThumbnailMode mode, String url, int width, int height) {
        if (isNosUrl(url)) {
            return url + "?" + buildThumbnailParams(mode, width, height);
        } else {
            return url;
        }
    }

    public static final String getVideoFrameUrl(String url) {
        if (isNosUrl(url)) {
            return url + "?" + getDefaultFrameParam();
        }
        return url;
    }

    /**
     * Matches the substring anywhere in the URL. A null url throws NullPointerException.
     */
    public static boolean isNosUrl(String url) {
        return url.contains("nos");
    }

    private static final String buildThumbnailParams(ThumbnailMode mode, int width, int height) {
        if (!isValidThumbnail(mode, width, height)) {
            // Thrown for sizes that isValidThumbnail rejects, so a caller with a NOS URL must pass
            // sizes valid for the mode.
            throw new IllegalArgumentException();
        }
        StringBuilder sb = new StringBuilder();
        // Example: Crop at 200 by 100 gives thumbnail=200y100&imageView. CropTop inserts &axis=0
        // before &imageView, giving thumbnail=200y100&axis=0&imageView.
        sb.append("thumbnail=").append(width).append(axisOf(mode)).append(height);
        String axisOffset = axisOffset(mode);
        if (!TextUtils.isEmpty(axisOffset)) {
            sb.append("&axis=").append(axisOffset);
        }
        sb.append("&imageView");
        return sb.toString();
    }


    private static final String getDefaultFrameParam() {
        // Passes 1 to frameParam, so the URL becomes url?vframe=1.
        return frameParam(1);
    }

    private static final String frameParam(int timeSecond) {
        return "vframe=" + timeSecond;
    }

    private static final boolean isValidThumbnail(ThumbnailMode mode, int width, int height) {
        boolean valid = true;
        // Negative sizes are rejected in every mode. Internal accepts one zero side if the other
        // is positive, such as 200 by 0, while the other modes need both sides positive.
        if (width < 0 || height < 0) {
            valid = false;
        } else {
            switch (mode) {
                case Internal:
                    if (width <= 0 && height <= 0) {
                        valid = false;
                    }
                    break;
                case External:
                case CropBottom:
                case CropTop:
                case Crop:
                    if (width <= 0 || height <= 0) {
                        valid = false;
                    }
                    break;
            }
        }
        return valid;
    }

    private static final String axisOf(ThumbnailMode mode) {
        String axis;
        switch (mode) {
            case Internal:
                axis = "x";
                break;
            case Crop:
                axis = "y";
                break;
            case CropTop:
                axis = "y";
                break;
            case CropBottom:
                axis = "y";
                break;
            case External:
                axis = "z";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return axis;
    }

    /**
     * Only CropTop and CropBottom carry an offset. The empty string for other modes makes
     * buildThumbnailParams leave out the axis parameter.
     */
    private static final String axisOffset(ThumbnailMode mode) {
        String axis;
        switch (mode) {
            case CropTop:
                axis = "0";
                break;
            case CropBottom:
                axis = "10";
                break;
            default:
                axis = "";
                break;
        }
        return axis;
    }

}
