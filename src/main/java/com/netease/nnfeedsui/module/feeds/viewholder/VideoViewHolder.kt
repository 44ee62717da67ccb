/*
 * Binds a single-image feed row that is either a commodity (lottery) item or an ad, picked by
 * infoType, and reports clicks and exposures for it. The init block finds the views and keeps the
 * image's original scale type and background. It also fixes the image height at 16:9 of the usable
 * width. bind stores the item in news and installs a click listener that routes by infoType to
 * AdUtils or the lottery detail screen, with tracking. It then loads the image with the styling
 * for that branch. onExpose, part of Exposable, reads news to send ad exposure URLs and show
 * events or a product exposure report.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.AdUtils
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.Exposable
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.util.NNImageLoader
import com.netease.nnfeedsui.widget.NNExposeConstraintLayout

class VideoViewHolder (view: View, private var type: String): RecyclerView.ViewHolder(
    LayoutInflater.from(view.context).inflate(R.layout.nn_feeds_item_video, view as ViewGroup?, false)
), Exposable {
    /**
     * Log tag for the unknown-type debug messages in the click handler and onExpose.
     */
    val tag = "NNFeedsExtraViewHolder"
    lateinit var title: TextView
    lateinit var source: TextView
    lateinit var recIcon: TextView
    lateinit var readNum: TextView
    lateinit var image: ImageView
    lateinit var duration: TextView
    lateinit var playIcon: ImageView
    /**
     * Looked up again from expose_layout on each bind; null until the first bind.
     */
    var exposeLayout: NNExposeConstraintLayout? = null
        private set
    /**
     * The most recently bound item; onExpose and the click handler's position check read it, and
     * it stays null before any bind.
     */
    var news: NNNewsInfo? = null
        private set
    /**
     * Captured from the inflated layout so the ad branch can undo the commodity branch's
     * CENTER_INSIDE scale type and bordered background when this holder is reused.
     */
    private lateinit var defaultScaleType: ImageView.ScaleType
    private var defaultBackground: Drawable? = null

    init {
        initViews()
    }

    fun initViews() {
        title = itemView.findViewById(R.id.title)
        source = itemView.findViewById(R.id.source)
        recIcon = itemView.findViewById(R.id.recommend_icon)
        readNum = itemView.findViewById(R.id.read_num)
        image = itemView.findViewById(R.id.image)
        duration = itemView.findViewById(R.id.duration)
        playIcon = itemView.findViewById(R.id.imageView2)
        defaultScaleType = image.scaleType
        defaultBackground = image.background
        val imageAvailableWidth = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30f)
        val layoutParams = image.layoutParams
        // 16:9 of the width left after 30dp is taken off, e.g. 1080 - 90 = 990 px gives 990*9/16 =
        // 556 px.
        layoutParams.height = (imageAvailableWidth*9/16)
        image.layoutParams = layoutParams
    }

    fun bind(data: NNNewsInfo) {
        news = data
        // A fresh listener is set on every bind, replacing the previous one, so a click always
        // acts on the item bound last.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isClicked is set on the data object itself, so the flag stays with the item
                // across rebinds.
                data?.isClicked = true
                when (data?.infoType) {
                    "list_feed", "article_recommend" -> {
                        AdUtils.handleNewsClick(data, itemView.context)
                        // A position below 10, or a null one taken as 0, is tracked as reclist_p1
                        // and any other as reclist_p2; e.g. position 12 goes to reclist_p2.
                        if (news?.position ?: 0 < 10) {
                            EventTracker.trackAdClick("reclist_p1", data.infoId)
                        } else {
                            EventTracker.trackAdClick("reclist_p2", data.infoId)
                        }
                    }
                    FeedsConfig.commodityType -> {
                        Reporter.reportProductClick(data)
                        // _scene is read here at click time, after bind has already set it for
                        // commodity items.
                        NNLotteryDetailActivity.startWithGoodsScene(itemView.context, data.productId, null, data.recId, data._scene, data.alg)
                    }
                    else -> {
                        LogUtil2.debug(tag, "Unknown new uiType  ")
                    }
                }
            }
        })
        // The small default drawable goes in first so a reused row does not keep the previous
        // item's picture while the new one loads.
        image.setImageResource(R.drawable.img_small_default)
        exposeLayout = itemView.findViewById<NNExposeConstraintLayout>(R.id.expose_layout)


        // bind hides these four views on every call, and nothing in this class shows them again.
        recIcon.visibility = View.GONE
        readNum.visibility = View.GONE
        playIcon.visibility = View.GONE
        duration.visibility = View.GONE
        // Falls back to name when title is null; only the value actually used is trimmed.
        title.text = data?.title?.trim() ?: data?.name?.trim()
        if (data?.infoType == FeedsConfig.commodityType) { //抽奖类型
            source.text = data?.channelName
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            image.setBackgroundResource(R.drawable.nn_corner_4_stroke_ea_solid_white)
            NNImageLoader.loadPlaceholder(image, data?.listPicUrl ?: "", R.mipmap.nn_feeds_default_img, object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    image.setImageResource(R.mipmap.nn_feeds_default_img_fail)
                    // Returning true tells Glide the failure is handled, so the target's own
                    // failure callback is skipped and the failure image set above stays.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            // Runs on every commodity bind, so by the time the row can be clicked _scene holds p_3
            // for startWithGoodsScene.
            data._scene = "p_3"
        } else { //广告类型
            source.text = itemView.context.getString(R.string.ad_tag)
            // Restores the layout's own scale type and background in case a commodity bind on this
            // reused holder changed them.
            image.scaleType = defaultScaleType
            image.background = defaultBackground
            // Ads with a null or empty imgList keep the small default drawable set at the top of
            // bind.
            if (data?.imgList != null && data.imgList.isNotEmpty()) {
                val layoutParams = image.layoutParams
                // The requested size matches the view: the same usable width as initViews and the
                // 16:9 height already in layoutParams.
                NNImageLoader.loadSized(image, data.imgList?.get(0)?.url ?: "",
                    ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30f),
                    layoutParams.height,
                    4f,
                    R.mipmap.nn_feeds_default_img,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            // Only the scale type changes; returning true skips the target's
                            // failure callback, so the view keeps whatever the request left on it.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
            }
        }
    }

    /**
     * Always eligible; only the commodity branch of onExpose adds its own visibility check.
     */
    override fun shouldExpose(): Boolean {
        return true
    }

    override fun onExpose() {
        when (news?.infoType) {
            "list_feed", "article_recommend" -> {
                news?.let {
                    // Sends the item's exposure URLs through AdUtils.reportClicks, then records a
                    // show event with the same p1/p2 split by position as the click handler.
                    AdUtils.reportClicks(it.exposeUrls)
                    if (news?.position ?: 0 < 10) {
                        EventTracker.trackAdShow("reclist_p1", news?.infoId)
                    } else {
                        EventTracker.trackAdShow("reclist_p2", news?.infoId)
                    }
                }
            }
            FeedsConfig.commodityType -> {
                if (ExposureUtils.isViewVisible(itemView)) {
                    // Reports only when the row is visible and recordExposure returns true for the
                    // key built from adId (productId if adId is null) plus recId.
                    if (ExposureUtils.recordExposure(news?.adId ?: (news?.productId ?: ""), (news?.recId ?: ""))) {
                        Reporter.reportProductExposure(news!!)
                    }
                }
            }
            else -> {
                LogUtil2.debug(tag, "Unknown new uiType  ")
            }
        }
    }
}
