/*
 * Feed row for a video item: a cover image with a play icon and a duration label. The constructor
 * inflates the video layout against the parent without attaching it, and bindViews finds the views
 * and fixes the cover height. bind makes the icon and label visible, loads the first video's cover
 * at the cover's size, formats the first video's duration and then leaves the text fields to the
 * base bind. The Glide listener switches the cover to CENTER_INSIDE when loading fails.
 */
package com.netease.nnfeedsui.module.feeds.viewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNVideoPlayInfo;
import com.netease.nnfeedsui.util.NNImageLoader;

// 视频
public final class VideoViewHolder2 extends NNFeedsBaseViewHolder {
    public ImageView image;
    public TextView duration;
    public ImageView playIcon;

    public ImageView getImage() {
        return image;
    }

    public VideoViewHolder2(View view, String uiType) {
        super(LayoutInflater.from(view.getContext()).inflate(
                R.layout.nn_feeds_item_video, (ViewGroup) view, false), uiType);


        bindViews();
    }

    public void bindViews() {
        setTitle((TextView) itemView.findViewById(R.id.title));
        setSource((TextView) itemView.findViewById(R.id.source));
        setRecIcon((TextView) itemView.findViewById(R.id.recommend_icon));
        setReadNum((TextView) itemView.findViewById(R.id.read_num));

        setInvestNum((TextView) itemView.findViewById(R.id.tv_invest_num));

        image = (ImageView) itemView.findViewById(R.id.image);
        duration = (TextView) itemView.findViewById(R.id.duration);
        playIcon = (ImageView) itemView.findViewById(R.id.imageView2);

        // Only the height is set, to 9/16 of the screen width minus 30dp; for example, 1080px with
        // 30dp as 90px gives 990*9/16 = 556 after integer division.
        int width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30.0f);
        ViewGroup.LayoutParams resumeParams = image.getLayoutParams();
        resumeParams.height = width * 9 / 16;

        image.setLayoutParams(resumeParams);
    }

    @Override
    public void bind(NNNewsInfo data) {
        // Both are made visible on every bind, whatever state they were left in.
        playIcon.setVisibility(View.VISIBLE);
        duration.setVisibility(View.VISIBLE);

        // This is the height bindViews set; it is passed as the load height with the same width
        // formula.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        if (data.videoList != null && !data.videoList.isEmpty()) {
            NNImageLoader.ImageLoaderHelper imageLoaderHelper = NNImageLoader.instance;
            ImageView mImageView = image;
            NNVideoPlayInfo nnVideoPlayInfo = data.videoList.get(0);
            // A null first video or cover URL is loaded as an empty string.
            String cover = nnVideoPlayInfo != null ? nnVideoPlayInfo.getCover() : null;
            String mUrl = cover != null ? cover : "";
            imageLoaderHelper.loadSized(mImageView, mUrl, ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30.0f), layoutParams.height, Float.valueOf(4.0f), R.drawable.nn_feeds_corner_img_bg, newListener());
        }

        int mDuration = 0;
        if (data.videoList != null && !data.videoList.isEmpty()) {
            // Duration is cast to int; with no videos it stays 0 and shows as "00:00".
            mDuration = (int) data.videoList.get(0).getDuration();
        }


        // formatted as [h:]mm:ss
        int seconds = mDuration >= 60 ? mDuration % 60 : mDuration;
        // Minutes are 0 below one minute, the whole minutes up to 3599 seconds, and the minutes
        // within the hour from 3600 on; for example, 3725 gives 5 seconds, 62 % 60 = 2 minutes and
        // 1 hour.
        int minutes = mDuration >= 60 && mDuration < 3600 ? mDuration / 60 : (mDuration < 3600 ? 0 : (mDuration / 60) % 60);
        int hours = mDuration >= 3600 ? mDuration / 3600 : 0;
        StringBuilder stringBuilder = new StringBuilder();
        // Seconds under 10 get a leading zero, so 5 gives ":05".
        if (seconds >= 10) {
            stringBuilder.append(":").append(seconds);
        } else {
            stringBuilder.append(":0").append(seconds);
        }
        // Minutes are placed in front and padded to two digits, so 75 seconds becomes "1:15" and
        // then "01:15".
        stringBuilder.insert(0, minutes);
        if (minutes < 10) {
            stringBuilder.insert(0, 0);
        }
        if (hours > 0) {
            // Hours are added in front without padding, so 3725 seconds shows as "1:02:05".
            stringBuilder.insert(0, ":").insert(0, hours);
        }
        duration.setText(stringBuilder);
        super.bind(data);
    }

    RequestListener newListener() {
        return new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                getImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Returning true tells Glide the failure is handled, so Glide does not update the
                // target itself.
                return true;
            }

            public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded cover into the view.
                return false;
            }
        };
    }
}
