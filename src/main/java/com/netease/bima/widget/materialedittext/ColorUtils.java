/*
 * Classifies a colour as light or dark by a weighted perceived brightness, ignoring alpha.
 */
package com.netease.bima.widget.materialedittext;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isLight(int color) {

        // The weights sum to 1, so white scores 255. Pure blue scores sqrt(255² × .068) ≈ 66.5,
        // which is at or below 130 and so counts as dark.
        return Math.sqrt(Color.red(color) * Color.red(color) * .241 +
                Color.green(color) * Color.green(color) * .691 +
                Color.blue(color) * Color.blue(color) * .068) > 130;

    }
}
