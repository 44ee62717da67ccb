/*
 * Builds and binds the view for an ad shown among related items: a title, up to three images and a
 * click handler. bind fills the views from an NNAdInfo and wires clicks to AdUtils, plus a click
 * event tagged by feed type. onShown leads to trackExposure, which waits half a second and
 * rechecks visibility. It then reports the ad's expose URLs and a show event once per holder,
 * recorded in the inherited exposed flag.
 */
package com.netease.nnfeedsui.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.ad.NNAdInfo;
import com.netease.nnfeedsui.util.AdUtils;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.ExposureUtils;
import com.netease.nnfeedsui.util.NNImageLoader;
import com.netease.nnfeedsui.widget.NNExposeConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdViewHolder extends RelatedItemHolder {

    private final Context context;
    private NNExposeConstraintLayout adLayout;
    private View view;
    private TextView titleView;
    private NNAdInfo adInfo;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    /**
     * The feed type picks the event source: the article type gives "article_recommend" and
     * anything else gives "video_recommend".
     */
    private String feedType = FeedsConfig.articleType;

    public final View getView() {
        return this.view;
    }

    public final ImageView getImage1() {
        return this.image1;
    }

    public final ImageView getImage2() {
        return this.image2;
    }

    public final ImageView getImage3() {
        return this.image3;
    }

    public final NNAdInfo getAdInfo() {
        return this.adInfo;
    }

    public AdViewHolder(Context context) {
        super();
        this.context = context;
        // With a null parent, the layout's root layout_ attributes are not turned into layout
        // params.
        View found = LayoutInflater.from(this.context).inflate(R.layout.nn_layout_related_feeds_ad, null);
        Intrinsics.checkExpressionValueIsNotNull(found, "LayoutInflater.from(mCon…ut_related_feeds_ad,null)");
        this.view = found;
        found = this.view.findViewById(R.id.recommend_ad);
        Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.recommend_ad)");
        this.adLayout = (NNExposeConstraintLayout) found;
        found = this.view.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.title)");
        this.titleView = (TextView) found;
        found = this.view.findViewById(R.id.image_1);
        Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.image_1)");
        this.image1 = (ImageView) found;
        found = this.view.findViewById(R.id.image_2);
        Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.image_2)");
        this.image2 = (ImageView) found;
        found = this.view.findViewById(R.id.image_3);
        Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.image_3)");
        this.image3 = (ImageView) found;
    }

    public final void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public final String getFeedType() {
        return this.feedType;
    }

    /**
     * Can run again on the same holder: it replaces adInfo, the title and the click listener and
     * reloads the slots the new list covers. Slots without an entry keep what they showed before.
     */
    public final void bind(final NNAdInfo data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.adInfo = data;
        this.titleView.setText((CharSequence) data.mainTitle);
        List<String> imgs = new ArrayList();
        imgs = data.largeImgs;
        this.view.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The click is handled with the data passed to bind, while the tracked ad id comes
                // from the holder's adInfo; after bind, both refer to the same object.
                AdUtils.instance.handleAdClick(data, AdViewHolder.this.context);
                if (AdViewHolder.this.getAdInfo() != null) {
                    if (Intrinsics.areEqual((Object) AdViewHolder.this.getFeedType(), (Object) FeedsConfig.articleType)) {
                        NNAdInfo info = AdViewHolder.this.getAdInfo();
                        if (info == null) {
                            Intrinsics.throwNpe();
                        }

                        EventTracker.trackAdClick("article_recommend", info.adId);
                    } else {
                        NNAdInfo info = AdViewHolder.this.getAdInfo();
                        if (info == null) {
                            Intrinsics.throwNpe();
                        }

                        EventTracker.trackAdClick("video_recommend", info.adId);
                    }
                }

            }
        }));
        // Three images share the width left after 36 dp, using integer division. For example, a
        // 1080 px screen at density 3 gives (1080 - 108) / 3 = 324 px each, with a height of 113
        // dp = 339 px.
        int imgWidth = (ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(36.0F)) / 3;
        int imgHeight = ScreenUtil2.dp2px(113.0F);
        // Each slot loads only when the list reaches its position. With a null list, the fallbacks
        // 0, 1 and 2 stay below the thresholds 1, 2 and 3, so nothing loads.
        int sizeAhead = imgs != null ? imgs.size() : 0;
        if (sizeAhead >= 1) {
            String url = imgs.get(0);
            // A null entry becomes an empty string, so the loader always receives a non-null URL.
            if (url == null) {
                url = "";
            }

            // On failure the image switches to CENTER_INSIDE and the failure placeholder.
            // Returning false from either callback leaves Glide's normal handling of the target in
            // place.
            RequestListener listener = (RequestListener) (new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return this.handleReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    AdViewHolder.this.getImage1().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    AdViewHolder.this.getImage1().setImageResource(R.mipmap.nn_feeds_default_img_fail);
                    return false;
                }

                public boolean handleReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            // The first and third images use radius 4 with mirrored corner flag sets, while the
            // middle one goes through loadSized with radius 0.
            NNImageLoader.instance.loadSizedCorners(this.image1, url, imgWidth, imgHeight, Float.valueOf(4.0F), true, false, true, false, R.mipmap.nn_feeds_default_img, listener);
        }

        sizeAhead = imgs != null ? imgs.size() : 1;
        if (sizeAhead >= 2) {
            String url = imgs.get(1);
            if (url == null) {
                url = "";
            }

            RequestListener listener = (RequestListener) (new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return this.handleReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    AdViewHolder.this.getImage2().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    AdViewHolder.this.getImage2().setImageResource(R.mipmap.nn_feeds_default_img_fail);
                    return false;
                }

                public boolean handleReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Only the middle image resets to CENTER_CROP on success, undoing a
                    // CENTER_INSIDE left by an earlier failed load.
                    AdViewHolder.this.getImage2().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            });
            NNImageLoader.instance.loadSized(this.image2, url, imgWidth, imgHeight, Float.valueOf(0.0F), R.mipmap.nn_feeds_default_img, listener);
        }

        sizeAhead = imgs != null ? imgs.size() : 2;
        if (sizeAhead >= 3) {
            String url = imgs.get(2);
            if (url == null) {
                url = "";
            }

            RequestListener listener = (RequestListener) (new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return this.handleReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    AdViewHolder.this.getImage3().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    AdViewHolder.this.getImage3().setImageResource(R.mipmap.nn_feeds_default_img_fail);
                    return false;
                }

                public boolean handleReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            NNImageLoader.instance.loadSizedCorners(this.image3, url, imgWidth, imgHeight, Float.valueOf(4.0F), false, true, false, true, R.mipmap.nn_feeds_default_img, listener);
        }

    }

    /**
     * Returns early when the ad is already exposed, when there is no ad, or when the view is not
     * visible; otherwise it schedules a check 500 ms later.
     */
    public final void trackExposure() {
        if (!this.isExposed()) {
            if (this.adInfo != null) {
                if (ExposureUtils.instance.isViewVisible(this.view)) {
                    if (ExposureUtils.instance.isViewVisible(this.view)) {
                        this.view.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // onShown may fire several times within the delay, and each call
                                // posts a runnable. Only the first to run passes the exposed
                                // check, and the visibility recheck skips an ad scrolled away
                                // within half a second.
                                if (!AdViewHolder.this.isExposed() && ExposureUtils.instance.isViewVisible(AdViewHolder.this.view)) {
                                    NNAdInfo info = AdViewHolder.this.getAdInfo();
                                    ArrayList<String> urls;
                                    List<String> exposeUrls;
                                    // Missing info or a missing URL list reports an empty list.
                                    if (info != null && (urls = info.exposeUrls) != null) {
                                        exposeUrls = urls;
                                    } else {
                                        exposeUrls = CollectionsKt.emptyList();
                                    }

                                    AdUtils.instance.reportClicks(exposeUrls);
                                    if (Intrinsics.areEqual((Object) AdViewHolder.this.getFeedType(), (Object) FeedsConfig.articleType)) {
                                        NNAdInfo shown = AdViewHolder.this.getAdInfo();
                                        EventTracker.trackAdShow("article_recommend", shown != null ? shown.adId : null);
                                    } else {
                                        NNAdInfo shown = AdViewHolder.this.getAdInfo();
                                        EventTracker.trackAdShow("video_recommend", shown != null ? shown.adId : null);
                                    }

                                    // Nothing in this class clears the flag, so a holder reports
                                    // its exposure at most once.
                                    AdViewHolder.this.setExposed(true);
                                }

                            }
                        }, 500L);
                    }
                }
            }

        }
    }

    /**
     * Entry point from the related-items list; all exposure logic lives in trackExposure.
     */
    @Override
    public void onShown() {
        this.trackExposure();
    }
}
