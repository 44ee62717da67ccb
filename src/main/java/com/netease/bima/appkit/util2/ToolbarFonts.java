/*
 * Loads the title font from the app assets and applies it to a CollapsingToolbarLayout.
 */
package com.netease.bima.appkit.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.design.widget.CollapsingToolbarLayout;

public class ToolbarFonts {

    /**
     * Does nothing if either argument is null. Otherwise it reads font/title.ttf again on every
     * call and uses it for both the collapsed and the expanded title. Typeface.createFromAsset
     * throws if that asset is absent.
     */
    public static void applyTitleFont(Context context, CollapsingToolbarLayout toolbar) {
        if (context != null && toolbar != null) {
            AssetManager manager = context.getAssets();
            Typeface typeface = Typeface.createFromAsset(manager, "font/title.ttf");
            toolbar.setCollapsedTitleTypeface(typeface);
            toolbar.setExpandedTitleTypeface(typeface);
        }
    }

}
