/*
 * Loads remote images into ImageViews with Glide, mostly through RoundCornerTransform so the image
 * is clipped to a corner radius while a placeholder shows during loading. The variants differ in
 * how the request size is found. It comes from the view's laid-out size, from a measure pass, or
 * from width and height given by the caller, and is passed with the URL through adjustUrl before
 * loading. Some variants round only chosen corners, and some attach a RequestListener for load
 * callbacks. The static methods forward to the one ImageLoaderHelper held in instance.
 */
package com.netease.nnfeedsui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nnfeedsui.R;

import im.yixin.media.BMImageLoader;
import im.yixin.media.glide.NosURLStrategy;

public final class NNImageLoader extends BMImageLoader {
    /**
     * The helper's constructor is private, so callers reach its methods through this field or the
     * static wrappers.
     */
    public static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public final static class ImageLoaderHelper {


        public final String resizeUrl(String url, int width, int height) {
            return url;
        }
        
        private final String adjustUrl(String url, int width, int height) {
            return url;
        }
        
        /**
         * radius may be null, which gives square corners; a fractional radius is truncated, so
         * 6.8f becomes 6.
         */
        public final void loadRounded(ImageView imageView,
                                      String url,
                                      Float radius,
                                      int placeholder,
                                      RequestListener<Drawable> requestListener) {
            Context context = imageView.getContext();

            RoundCornerTransform transform;
            if (radius != null) {
                transform = new RoundCornerTransform((int)radius.floatValue());
            } else {
                transform = new RoundCornerTransform(0);
            }

            RequestOptions options = (new RequestOptions()).transform((Transformation)transform).placeholder(placeholder);
            String loadUrl;
            // A view already laid out reports its real size; before layout both are 0, which falls
            // through to a measure pass.
            if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                loadUrl = adjustUrl(url, imageView.getWidth(), imageView.getHeight());
            } else {
                // Not laid out yet: measure the view to get its size.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredWidth = imageView.getMeasuredWidth();
                int measuredHeight = imageView.getMeasuredHeight();
                if (measuredWidth > 0 && measuredHeight > 0) {
                    loadUrl = adjustUrl(url, measuredWidth, measuredHeight);
                } else {
                    loadUrl = url;
                }
            }

            // The listener is attached before into(), so it receives the success or failure
            // callback of this request.
            Glide.with(context).asDrawable().apply(options).load(loadUrl).listener(requestListener).into(imageView);
        }
        
        /**
         * Same size logic as loadRounded, but the four flags choose which corners are rounded;
         * radius must not be null because it is unboxed without a check.
         */
        public final void loadRoundedCorners(ImageView imageView,
                                             String url,
                                             Float radius,
                                             boolean roundTopLeft,
                                             boolean roundTopRight,
                                             boolean roundBottomRight,
                                             boolean roundBottomLeft,
                                             int placeholder,
                                             RequestListener<Drawable> requestListener) {
            Context context = imageView.getContext();

            // The cast truncates, so a radius of 2.9f rounds the chosen corners with 2.
            Transformation transform = (Transformation)(new RoundCornerTransform((int)radius.floatValue(), roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft));
            RequestOptions options = (new RequestOptions()).transform(transform).placeholder(placeholder);
            String loadUrl;
            if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                loadUrl = adjustUrl(url, imageView.getWidth(), imageView.getHeight());
            } else {
                // Not laid out yet: measure the view to get its size.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredWidth = imageView.getMeasuredWidth();
                int measuredHeight = imageView.getMeasuredHeight();
                if (measuredWidth > 0 && measuredHeight > 0) {
                    loadUrl = adjustUrl(url, measuredWidth, measuredHeight);
                } else {
                    loadUrl = url;
                }
            }

            Glide.with(context).asDrawable().apply(options).load(loadUrl).listener(requestListener).into(imageView);
        }
        
        /**
         * Loads url without adjustUrl and without a listener, so the view's size plays no part; a
         * null radius gives square corners.
         */
        public final void loadRoundedPlaceholder(ImageView imageView,
                                                 String url,
                                                 Float radius,
                                                 int placeholder) {
            Context context = imageView.getContext();

            Transformation transform;
            if (radius != null) {
                transform = (Transformation)(new RoundCornerTransform((int)radius.floatValue()));
            } else {
                transform = (Transformation)(new RoundCornerTransform(0));
            }

            RequestOptions options = (new RequestOptions()).transform(transform).placeholder(placeholder);
            Glide.with(context).asDrawable().apply(options).load(url).into(imageView);
        }
        
        /**
         * Uses img_default as the placeholder drawable.
         */
        public final void loadRoundedDefault(ImageView imageView, String url, Float radius) {
            loadRoundedPlaceholder(imageView, url, radius, R.drawable.img_default);
        }
        
        /**
         * The caller supplies the size, so this needs no layout or measure pass and works for a
         * view not laid out yet; radius must not be null.
         */
        public final void loadSizedCorners(ImageView imageView,
                                           String url,
                                           int width,
                                           int height,
                                           Float radius,
                                           boolean roundTopLeft,
                                           boolean roundTopRight,
                                           boolean roundBottomRight,
                                           boolean roundBottomLeft,
                                           int placeholder,
                                           RequestListener<Drawable> requestListener) {
            Context context = imageView.getContext();

            RoundCornerTransform transform = new RoundCornerTransform((int)radius.floatValue(), roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft);
            RequestOptions options = (new RequestOptions()).transform((Transformation)transform).placeholder(placeholder);
            // adjustUrl receives the caller's width and height, not the view's.
            String loadUrl = adjustUrl(url, width, height);
            Glide.with(context).asDrawable().apply(options).listener(requestListener).load(loadUrl).into(imageView);
        }
        
        /**
         * Rounds all four corners from caller-given dimensions; a null radius gives square
         * corners.
         */
        public final void loadSized(ImageView imageView,
                                    String url,
                                    int width,
                                    int height,
                                    Float radius,
                                    int placeholder,
                                    RequestListener<Drawable> requestListener) {
            Context context = imageView.getContext();

            RoundCornerTransform transform;
            if (radius != null) {
                transform = new RoundCornerTransform((int)radius.floatValue());
            } else {
                transform = new RoundCornerTransform(0);
            }

            RequestOptions options = (new RequestOptions()).transform((Transformation)transform).placeholder(placeholder);
            String loadUrl = adjustUrl(url, width, height);
            Glide.with(context).asDrawable().apply(options).load(loadUrl).into(imageView);
        }
        
        private ImageLoaderHelper() {
        }




        /**
         * No corner transform here. The same drawable is used as placeholder and error image, so a
         * failed load keeps showing it. DiskCacheStrategy.ALL caches both the downloaded data and
         * the decoded result. The request also carries an option keyed SizeType holding
         * NosURLStrategy.SizeType.ScreenWidth.
         */
        public final void loadPlaceholder(ImageView imageView, String url, @DrawableRes int placeholder, RequestListener<Drawable> requestListener) {
            RequestOptions options = (new RequestOptions())
                                          .error(placeholder)
                                          .placeholder(placeholder)
                                          .diskCacheStrategy(DiskCacheStrategy.ALL)
                                          .set(Option.memory("SizeType"), NosURLStrategy.SizeType.ScreenWidth);
            Glide.with(imageView.getContext()).asDrawable().apply(options).load(url).listener(requestListener).into(imageView);
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void loadPlaceholder(ImageView imageView, String url, @DrawableRes int placeholder, RequestListener<Drawable> requestListener) {
        instance.loadPlaceholder(imageView, url, placeholder, requestListener);
    }

    public static void loadSized(ImageView imageView, String url, int width, int height, Float radius, int placeholder, RequestListener<Drawable> requestListener) {
        instance.loadSized(imageView, url, width, height, radius, placeholder, requestListener);
    }

    public static void loadSizedCorners(ImageView imageView, String url, int width, int height, Float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft, int placeholder, RequestListener<Drawable> requestListener) {
        instance.loadSizedCorners(imageView, url, width, height, radius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft, placeholder, requestListener);
    }

    public static void loadRoundedCorners(ImageView imageView, String url, Float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomRight, boolean roundBottomLeft, int placeholder, RequestListener<Drawable> requestListener) {
        instance.loadRoundedCorners(imageView, url, radius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft, placeholder, requestListener);
    }

    public static void loadRounded(ImageView imageView, String url, Float radius, int placeholder, RequestListener<Drawable> requestListener) {
        instance.loadRounded(imageView, url, radius, placeholder, requestListener);
    }
}
