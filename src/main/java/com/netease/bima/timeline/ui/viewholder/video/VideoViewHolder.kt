/*
 * Binds a video post into a feed row, extending the base article binding with a cover image and a
 * duration label. findViews looks up the extra views once and stores them in lateinit fields, so
 * it must run before bindArticle, which would otherwise throw on first access. On each bind, the
 * trimmed title is set, the cover is reset to a placeholder, the first video's cover is loaded if
 * present, and the first video's duration is formatted.
 */
package com.netease.bima.timeline.ui.viewholder.video

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestListener
import com.netease.bima.appkit.ui.BMFragment
import com.netease.bima.core.post.model.VideoPost
import com.netease.bima.timeline.b.TimeFormatter
import com.netease.nnfeedsui.R
import im.yixin.media.BMImageLoader

class VideoViewHolder(fragment: BMFragment, parent: ViewGroup, viewType: Int): ArticleViewHolderBase<VideoPost>(fragment, parent, viewType) {

    lateinit var coverImage: ImageView
    lateinit var durationView: TextView
    lateinit var secondImage: ImageView

    override fun findViews() {
        super.findViews()
        coverImage = itemView.findViewById<View>(R.id.image) as ImageView
        durationView = itemView.findViewById<View>(R.id.duration) as TextView
        secondImage = itemView.findViewById<View>(R.id.imageView2) as ImageView
    }

    override fun bindArticle(data: VideoPost) {
        super.bindArticle(data)

        titleView.setText(data.title.trim())

        // The reset matters because a recycled holder whose new post has no cover would otherwise
        // keep showing the previous post's image.
        coverImage.setImageResource(com.netease.nnfeedsui.R.drawable.img_small_default)
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val cover = data.videos?.firstOrNull()?.cover
        if (cover != null) {
            BMImageLoader.displayRoundImage(coverImage, cover, 4, R.drawable.img_default, R.drawable.img_default, ArticleViewHolderBase.ImageLoadListener(coverImage) as RequestListener<Drawable>)
        }

        // A null or empty video list shows 0, and toInt drops any fraction of the first video's
        // duration.
        val duration = if (data.videos != null && data.videos.isNotEmpty()) data.videos[0].duration.toInt() else 0
        durationView.setText(TimeFormatter.formatDuration(duration))
    }
}
