/*
 * Turns one NNNewsInfo into a list row that is built once and then bound again and again as it is
 * reused. The constructor inflates the layout, finds the child views and fixes the thumbnail size.
 * bind() picks the thumbnail source from the item type, and each Glide listener sets the scale
 * type to match success or failure. onShown() relies on bind() having stored newsInfo, and reports
 * an exposure only if the view is visible both now and 500 ms later.
 */
package com.netease.nnfeedsui.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.feeds.NewsClickHandler;
import com.netease.nnfeedsui.report.Reporter;
import com.netease.nnfeedsui.util.ExposureUtils;
import com.netease.nnfeedsui.util.NNImageLoader;

/**
 * One row of the related-news list. bind() fills it and wires the click, and onShown()
 * reports it once it has stayed visible.
 */
public final class RelatedFeedView extends RelatedItemHolder {

    private TextView titleView;
    private ImageView imageView;
    private TextView sourceView;
    private ImageView iconView;
    private View dividerView;
    /**
     * Root of the inflated layout; it takes the row click and is the view tested for visibility in
     * onShown().
     */
    private View view;

    /**
     * Null until the first bind(), and onShown() does nothing while it is null.
     */
    private NNNewsInfo newsInfo;

    private final Context context;

    public RelatedFeedView(Context context) {
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.layout_related_feed, null);
        titleView = view.findViewById(R.id.title);
        sourceView = view.findViewById(R.id.source);
        imageView = view.findViewById(R.id.image);
        iconView = view.findViewById(R.id.icon);
        dividerView = view.findViewById(R.id.divider);

        // The thumbnail is a third of the screen width less 35 dp, at a 3:2 ratio. On a 1080 px
        // screen at density 3, dp2px(35) is 105, so width = (1080 - 105) / 3 = 325 and height =
        // 650 / 3 = 216 after integer division.
        int width = (ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(35)) / 3;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 2 / 3;
        imageView.setLayoutParams(layoutParams);
    }

    public View getView() {
        return view;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getDividerView() {
        return dividerView;
    }

    public NNNewsInfo getNewsInfo() {
        return newsInfo;
    }

    /**
     * The listener is replaced on every bind, so a reused row always opens the item it was last
     * bound to. newsInfo is kept for onShown().
     */
    public final void bind(NNNewsInfo data) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene tag is written onto the bound item on each click, just before opening,
                // so the click handler sees it.
                data._scene = "r_1";
                NewsClickHandler.openNews$default(NewsClickHandler.INSTANCE, context, data, "conrecommend", null, 8, null);
            }
        });
        newsInfo = data;

        titleView.setText(data.title);
        // A missing author gives null source text, which clears the previous item's source on a
        // reused row.
        sourceView.setText(data.author != null ? data.author.getOfficialName() : null);
        // Articles use their first image; every other type uses the video cover and falls back to
        // the first image.
        if (data.infoType.equals("article")) {
            if (!data.imgList.isEmpty() && data.imgList.get(0) != null
                    && data.imgList.get(0).url != null) {

                // The requested size is a third of the screen less 18 dp, by 74 dp: at 1080 px and
                // density 3 that is 360 - 54 = 306 by 222 px.
                NNImageLoader.instance.loadSized(imageView, data.imgList.get(0) != null ? data.imgList.get(0).url : "",
                        ScreenUtil2.getScreenWidth() / 3 - ScreenUtil2.dp2px(18),
                        ScreenUtil2.dp2px(74), 4f, R.mipmap.nn_feeds_default_img, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                    boolean isFirstResource) {
                                // Returning true tells Glide this listener handled the failure, so
                                // Glide does not apply its own error drawable. The row shows the
                                // failure image centred without cropping instead.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                imageView.setImageResource(R.mipmap.nn_feeds_default_img_fail);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           com.bumptech.glide.request.target.Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // Crop is restored on success because an earlier failed load on
                                // this reused view may have left CENTER_INSIDE. Returning false
                                // lets Glide place the drawable.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                return false;
                            }
                        });
            }
            iconView.setVisibility(View.GONE);
        } else {
            // The icon is hidden first and shown again only when a video cover is requested, so a
            // reused row loses a stale icon.
            iconView.setVisibility(View.GONE);
            if (!data.videoList.isEmpty() && data.videoList.get(0).getCover() != null) {
                NNImageLoader.instance.loadSized(imageView, data.videoList.get(0).getCover(),
                        ScreenUtil2.getScreenWidth() / 3 - ScreenUtil2.dp2px(18),
                        ScreenUtil2.dp2px(74), 4f, R.mipmap.nn_feeds_default_img, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                    boolean isFirstResource) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                imageView.setImageResource(R.mipmap.nn_feeds_default_img_fail);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           com.bumptech.glide.request.target.Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                return false;
                            }

                        });
                // The icon appears as soon as the cover load starts, whether or not that load
                // later succeeds.
                iconView.setVisibility(View.VISIBLE);
            } else if (data.imgList != null && !data.imgList.isEmpty()) {
                // No video cover: fall back to the first image and mark the item as an ad
                NNImageLoader.instance.loadSized(imageView, data.imgList.get(0).url,
                        ScreenUtil2.getScreenWidth() / 3 - ScreenUtil2.dp2px(18),
                        ScreenUtil2.dp2px(74), 4f, R.mipmap.nn_feeds_default_img, new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    com.bumptech.glide.request.target.Target<Drawable> target,
                                    boolean isFirstResource) {
                                // In this fallback a failed load only changes the scale type; no
                                // failure image is set.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           com.bumptech.glide.request.target.Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                        });
                // Replaces the author name set earlier in bind() with the ad tag.
                sourceView.setText(context.getString(R.string.ad_tag));
            }
        }
    }

    @Override
    public void onShown() {
        if (newsInfo == null) {
            return;
        }
        // Only a view that is visible right now starts the exposure check.
        if (!ExposureUtils.instance.isViewVisible(view)) {
            return;
        }
        // A null recId is passed as an empty string. A false result schedules no report.
        boolean result = ExposureUtils.instance.recordExposure(newsInfo.infoId,
                newsInfo.recId == null ? "" : newsInfo.recId);
        if (result) {
            // Report only if the view is still visible after the delay
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Visibility is checked again after the delay, so a row scrolled away in that
                    // time is not reported. setExposed(true) runs only after a report is sent.
                    boolean exposed = ExposureUtils.instance.isViewVisible(view) && newsInfo != null;
                    if (exposed) {
                        Reporter.INSTANCE.reportNewsExposure(newsInfo);
                        setExposed(true);
                    }
                }
            }, 500);
        }
    }
}
