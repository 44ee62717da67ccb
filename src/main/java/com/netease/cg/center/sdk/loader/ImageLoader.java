/*
 * Loads an image from a URL into the given view.
 */
package com.netease.cg.center.sdk.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ImageLoader {
    void load(Context context, ImageView view, String url);
}
