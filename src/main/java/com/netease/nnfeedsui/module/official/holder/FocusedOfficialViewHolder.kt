/*
 * Binds an official account that the user follows into a list row and reports when that row is
 * exposed. bind fills in the avatar, name, VIP tag, newest item title and time, and the
 * new-content dot. It also sets a click handler that writes a local exposure row on the IO
 * scheduler, clears the new flag, tracks the click and opens the detail screen. shouldExpose
 * checks that the row is visible and that ExposureUtils records the exposure, and onExpose then
 * reports the bound info.
 */
package com.netease.nnfeedsui.module.official.holder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import com.netease.base.common.util.DateFormatUtils
import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.NNDbDaoProvider
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.data.model.NNOfficialExposureDTO
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialListFragment
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.Exposable
import com.netease.nnfeedsui.util.ExposureUtils
import im.yixin.media.BMImageLoader
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The passed view is the parent that the row layout is inflated against without attaching, so it
 * must be a ViewGroup or the cast throws.
 */
class FocusedOfficialViewHolder(view: View?) : OfficialBaseViewHolder(LayoutInflater.from(view?.context)
    .inflate(R.layout.nn_focused_official_item, view as ViewGroup, false)), Exposable {
    /**
     * Holds the last bound item for the exposure methods; before bind runs they see null and fall
     * back to empty ids.
     */
    var info: NNOfficialBaseInfo? = null
        private set
    /**
     * When this is set, a click stores the item in selectedInfo and opens the detail screen
     * through startForResult, so the fragment gets the result.
     */
    var fragment: NNOfficialListFragment? = null
    val tag = "NNOfficialViewHolder"
    override fun bind(info: NNOfficialBaseInfo) {
        this.info = info
        itemView.setOnClickListener {
            // store the exposure record in the local db off the main thread
            Completable.fromAction {
                // The row holds the id (an empty string when null), the click time in milliseconds
                // and the current SDK user id.
                NNDbDaoProvider.Companion.getInstance().insertOfficialExposure(NNOfficialExposureDTO(info.id?:"",System.currentTimeMillis(),FeedsSdk.getInstance().user.userId))
            }.subscribeOn(Schedulers.io()).subscribe(object: CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                    LogUtil2.debug(tag, "insertDb success")
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
            // Clears the new-content flag on the bound model; the dot view itself only changes
            // when bind runs again.
            this.info?.hasNewInfo = false
            EventTracker.trackMyFollowedPubPageClick(info.id)
            if (fragment != null) {
                fragment?.selectedInfo = info
                NNOfficialDetailActivity.startForResult(
                        fragment!!,
                        info,
                        FeedsConfig.feedsFollowedTab
                )
            } else {
                NNOfficialDetailActivity.start(itemView.context, info, FeedsConfig.feedsFollowedTab)
            }
        }
        // Only authStatus 1 shows the VIP tag; any other value, including null, hides it.
        if (info.authStatus != 1) {
            itemView.iv_vip_tag.visibility = View.GONE
        } else {
            itemView.iv_vip_tag.visibility = View.VISIBLE
        }
        itemView.tv_nickname.text = info.name


        BMImageLoader.displayAvtar(
            itemView.iv_avatar,
            info.iconUrl,
            R.drawable.default_avatar
        )
        itemView.tv_category.text = info.newestInfo?.title
        // With no newest item there is nothing new, so hasNewInfo is forced false and the dot
        // below is hidden.
        if (info.newestInfo != null) {
            itemView.tv_time.text =
                DateFormatUtils.formatSmartTime(
                    info.newestInfo?.publishTime!!,
                    DateFormatUtils.DisplayMode.SHORT
                )
        } else {
            info.hasNewInfo = false
        }
        if (info.hasNewInfo == true) {
            itemView.v_news_icon.visibility = View.VISIBLE
        } else {
            itemView.v_news_icon.visibility = View.GONE
        }
    }

    override fun shouldExpose(): Boolean {
        // Both checks must pass; recordExposureSecondary gets the id and the recId, each an empty
        // string when it is missing.
        if(ExposureUtils.isViewVisible(itemView)){
            if(ExposureUtils.recordExposureSecondary(info?.id?:"",info?.recId?:"")){
                return true
            }
        }
        return false
    }

    override fun onExpose() {
        info?.let { Reporter.reportOfficialExposure(it) }
    }
}

// Views of R.layout.nn_focused_official_item, looked up by id as the kotlinx synthetic properties did.
private val View.iv_avatar: ImageView get() = findViewById(R.id.iv_avatar)
/**
 * Each access runs a new findViewById on the row, so bind looks up every view on each call.
 */
private val View.iv_vip_tag: ImageView get() = findViewById(R.id.iv_vip_tag)
private val View.tv_category: TextView get() = findViewById(R.id.tv_category)
private val View.tv_nickname: TextView get() = findViewById(R.id.tv_nickname)
private val View.tv_time: TextView get() = findViewById(R.id.tv_time)
private val View.v_news_icon: View get() = findViewById(R.id.v_news_icon)
