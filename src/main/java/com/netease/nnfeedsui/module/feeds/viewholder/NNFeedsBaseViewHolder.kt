/*
 * Binds one news item to a feed row and reports when that row becomes visible. Subclasses must set
 * the title, source, recommendation, read-count and invest-count views before bind runs, because
 * bind writes to all of them. bind stores the item, picks a scene code and per-list visibility
 * from type, fills in texts and colors, and installs a click listener that marks the item clicked
 * and opens it. shouldExpose and onExpose use the stored item to report an exposure once
 * ExposureUtils accepts it.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.netease.base.common.util.EllipsizeUtils
import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.feeds.NewsClickHandler
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.Exposable
import com.netease.nnfeedsui.util.ExposureUtils
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Feeds中新闻item的基类VH，主要负责普通新闻的展示以及点击
 */
abstract class NNFeedsBaseViewHolder(view: View?, val type : String): RecyclerView.ViewHolder(view!!), Exposable {

    lateinit var mTitle: TextView
    lateinit var mSource: TextView
    lateinit var mRecIcon: TextView
    lateinit var mReadNum: TextView
    lateinit var mInvestNum: TextView
    // The row's views under the names the row holders set them by.
    var title: TextView get() = mTitle; set(value) { mTitle = value }
    var source: TextView get() = mSource; set(value) { mSource = value }
    var recIcon: TextView get() = mRecIcon; set(value) { mRecIcon = value }
    var readNum: TextView get() = mReadNum; set(value) { mReadNum = value }
    var investNum: TextView get() = mInvestNum; set(value) { mInvestNum = value }
    /**
     * Set by bind and null until the first bind; while null, onExpose does nothing and
     * shouldExpose passes empty ids.
     */
    private var newsInfo: NNNewsInfo? = null
    private var bindTime = 0L
    private val logTag = "NNFeedsBaseViewHolder"

    init {
        view?.background = view?.context?.resources?.getDrawable(R.drawable.feed_press_bg)
    }

    /**
     * Visibility is checked first, so the short-circuit && calls recordExposure only for rows that
     * are visible.
     */
    override fun shouldExpose(): Boolean {
        return ExposureUtils.isViewVisible(itemView) &&
                ExposureUtils.recordExposure(newsInfo?.infoId ?: "", newsInfo?.recId ?: "")
    }

    override fun onExpose() {
        newsInfo?.let {
            Reporter.reportNewsExposure(it)
            EventTracker.trackNewsExpose(type, it)
            LogUtil2.debug(logTag + "detach", it.infoId)
        }
    }

    open fun bind(info: NNNewsInfo) {
        newsInfo = info
        // Default scene, which the when below replaces for "coninvlist" or "pubpage".
        info._scene = "f_1"
        itemView.isClickable = true
        bindTime = System.currentTimeMillis()

        when (type){
            "coninvlist" -> info._scene = "i_1"
            "pubpage" -> {
                mRecIcon.visibility = View.GONE
                info._scene = "o_1"
            }
            "me_myArticle" -> mReadNum.visibility = View.VISIBLE
            "me_moments" -> mReadNum.visibility = View.GONE
        }
        //设置推荐理由文字及颜色
        if (info.recReason !=null){
            val recColor = info.recReaColor
            val pressedColors = itemView.context.resources.obtainTypedArray(R.array.rec_colors)
            // recReaColor indexes the rec_colors array; an index with no resource id yields -1 and
            // leaves the current text color unchanged.
            var normalColorRes = pressedColors.getResourceId(recColor, -1)
            if (normalColorRes!=-1) {
                mRecIcon.setTextColor(itemView.context.resources.getColor(normalColorRes))
                pressedColors.recycle()
            }
            mRecIcon.text = info.recReason
        }else{
            mRecIcon.visibility = View.GONE
        }
        //设置投资数
        if(info.investNum > 0) {
            mInvestNum.text = itemView.context.getString(R.string.nn_invest_num,info.investNum)
            mInvestNum.visibility = View.VISIBLE
        }else{
            mInvestNum.visibility = View.GONE
        }

        //是否已点击的判断
        if (info.isClicked) {
            mTitle.setTextColor(itemView.context.resources.getColor(R.color.nn_color_9999))
        } else {
            mTitle.setTextColor(itemView.context.resources.getColor(R.color.nn_color_3333))
        }
        // 设置标题
        val titleInfo = info.title?.trim() ?: info.name
        mTitle.text = titleInfo
        //设置来源
        if(info.infoType != "list_feed") {
            // Delayed by 50 ms so the views have been measured. The source width is the title
            // width minus each visible sibling, so 600 - 120 - 80 = 400 when recIcon and readNum
            // show and investNum is gone.
            mSource.postDelayed({
                val width = mTitle.width
                val realWidth = if (mRecIcon.visibility == View.VISIBLE) width - mRecIcon.width else width
                val realWidth2 = if (mReadNum.visibility == View.VISIBLE) realWidth - mReadNum.width else realWidth
                val realWidth3 = if (mInvestNum.visibility == View.VISIBLE) realWidth2 - mInvestNum.width else realWidth2
                mSource.text = EllipsizeUtils.ellipsizeToLines(
                        mSource, 1, info.author?.officialName ?: "", realWidth3)
            }, 50)
        }
        //底部数字
        if(type == "coninvlist") {
            var bigDecimal = BigDecimal(info.estimateYield.toDouble())
            // Rounds half-up to two places, so 3.456 becomes 3.46, and the pattern prints without
            // trailing zeros, so 3.50 shows as 3.5.
            var value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            var df = DecimalFormat("###################.###########")
            if(info.estimateYield == 0f){
                mReadNum.visibility = View.GONE
            }else{
                mReadNum.visibility = View.VISIBLE
            }
            mReadNum.text = itemView.context.getString(R.string.nn_estimate_profits, df.format(value))
        }else{
            // Counts below 10000 print exactly, and 10000 or more show as "10000+".
            mReadNum.text = "阅读" + (if (info.readNum < 10000) info.readNum.toString() else "10000+")
            if(info.readNum == 0){
                mReadNum.visibility = View.GONE
            }else{
                mReadNum.visibility = View.VISIBLE
            }
        }
        // A click disables further clicks on this row until the next bind makes it clickable
        // again; at that bind, isClicked turns the title gray.
        itemView.setOnClickListener {
            info.isClicked = true
            itemView.isClickable = false
            NewsClickHandler.INSTANCE.openNews(itemView.context, info, type, itemView)
        }
    }

}
