package com.netease.bima.ui.activity.gcenter;

import android.content.Context;
import android.widget.ImageView;

import com.netease.cg.center.sdk.loader.ImageLoader;

import im.yixin.media.BMImageLoader;

/**
 * The game center's image module: the icons and avatars of its pages go through the app's loader.
 */
public class GameCenterImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView view, String url) {
        BMImageLoader.displayImage(view, url);
    }
}
