package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The picture of an image, video or location message, drawn at the size the row gives it.
 */
public class MsgThumbImageView extends AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The picture at path, scaled to width x height; the placeholder shows meanwhile and on
     * failure. The extension tells an animated gif, which is loaded as such.
     */
    public void loadImage(String path, int width, int height, int placeholderRes, String extension) {
        RequestOptions options = new RequestOptions().override(width, height).centerCrop()
                .placeholder(placeholderRes).error(placeholderRes);
        if ("gif".equalsIgnoreCase(extension) || ".gif".equalsIgnoreCase(extension)) {
            Glide.with(getContext()).asGif().load(path).apply(options).into(this);
        } else {
            Glide.with(getContext()).load(path).apply(options).into(this);
        }
    }

    public void loadAsResource(int resId, int placeholderRes) {
        Glide.with(getContext()).load(resId).apply(new RequestOptions().placeholder(placeholderRes)).into(this);
    }
}
