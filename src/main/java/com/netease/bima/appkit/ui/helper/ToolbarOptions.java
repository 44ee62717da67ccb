/*
 * Mutable set of toolbar settings read by BMCompatToolbar.setupWithOptions and
 * SupportToolbarBinder; a value of 0 in backgroundColor or backgroundRes means not set, and a
 * rightIcon of 0 shows no icon.
 */
package com.netease.bima.appkit.ui.helper;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public class ToolbarOptions {

    public String title;
    public String leftText;
    public int rightIcon;
    public String rightText;
    public boolean showUpIndicator = true;
    public boolean hideLeftIcon = false;
    public boolean darkTheme = true;
    public @ColorInt int backgroundColor;
    public @DrawableRes int backgroundRes;
}
