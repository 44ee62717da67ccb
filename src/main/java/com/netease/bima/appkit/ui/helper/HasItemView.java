/*
 * Lets a view holder name the inner view that swipe handling should move and draw.
 */
package com.netease.bima.appkit.ui.helper;

import android.view.View;

public interface HasItemView {

    View getItemView();
}
