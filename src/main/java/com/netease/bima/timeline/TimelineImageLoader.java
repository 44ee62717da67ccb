/*
 * Picks a local file or a remote URL for a Media item and hands it to BMImageLoader. Videos prefer
 * the URL over the downloaded file, while images, thumbnails and GIFs prefer the downloaded file.
 * When neither source exists, nothing is loaded and the view is left as it was.
 */
package com.netease.bima.timeline;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.netease.bima.core.message.Media;

import im.yixin.media.BMImageLoader;
import im.yixin.media.glide.NosURLStrategy;
import im.yixin.util.sys.ScreenUtil;

import java.io.File;

public class TimelineImageLoader {

    public static void displayMedia(ImageView targetView, Media media) {
        // The 4dp corner radius is converted to pixels for the current screen density.
        int radiusPx = ScreenUtil.dip2px(4);
        RoundedCorners roundedCorners = new RoundedCorners(radiusPx);
        // These options (placeholder and error image, full disk caching, crop size type, no
        // animation, rounded corners) are only used in the image branch. The video branches do not
        // pass them.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.placeholder_normal_impl)
                .placeholder(R.drawable.placeholder_normal_impl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .set(Option.memory("SizeType"), NosURLStrategy.SizeType.AutoWidthCrop)
                .dontAnimate()
                .transforms(roundedCorners);
        if (media.isVideo()) {
            // For video, the remote URL wins even when a downloaded copy exists.
            if (media.hasUrl()) {
                BMImageLoader.displayVideo(targetView, media.url);
            } else if (media.isDownloaded()) {
                BMImageLoader.displayVideo(targetView, Uri.fromFile(new File(media.getLocalPath())));
            }
        } else {
            if (media.isDownloaded()) {
                BMImageLoader.displayImage(targetView, new File(media.getLocalPath()), requestOptions);
            } else if (media.hasUrl()) {
                BMImageLoader.displayImage(targetView, media.getUrl(), requestOptions);
            }
        }
    }

    /**
     * Thumbnails use the size-type overload, which takes no rounded-corner transform.
     */
    public static void displayThumbnail(ImageView targetView, Media media) {
        if (media.isDownloaded()) {
            BMImageLoader.displayImage(targetView, new File(media.getLocalPath()), NosURLStrategy.SizeType.AutoWidthCrop, im.yixin.media.R.drawable.placeholder_normal_impl, false);
        } else if (media.hasUrl()) {
            BMImageLoader.displayImage(targetView, media.getUrl(), NosURLStrategy.SizeType.AutoWidthCrop, im.yixin.media.R.drawable.placeholder_normal_impl, false);
        }
    }

    public static void displayGif(ImageView targetView, Media media, RequestListener listener) {
        if (media.isDownloaded()) {
            BMImageLoader.displayTimelineGif(targetView, new File(media.getLocalPath()), listener);
        } else if (media.hasUrl()) {
            // The listener is passed through unchanged, whichever source is chosen.
            BMImageLoader.displayTimelineGif(targetView, media.url, listener);
        }
    }

}
