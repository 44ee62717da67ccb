package com.netease.nim.uikit.common.util.image;

/**
 * Size at which a picture is shown in a chat bubble: its own proportions, fitted within the
 * maximum box; a picture of unknown size gets a square of half the smaller side.
 */
public class ImageSizeCalculator {

    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static ImageSize calculate(int[] bounds, int maxWidth, int maxHeight) {
        if (bounds == null || bounds.length < 2 || bounds[0] <= 0 || bounds[1] <= 0) {
            int side = Math.min(maxWidth, maxHeight) / 2;
            return new ImageSize(side, side);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bounds[0], (float) maxHeight / bounds[1]));
        return new ImageSize(Math.max(1, Math.round(bounds[0] * scale)), Math.max(1, Math.round(bounds[1] * scale)));
    }
}
