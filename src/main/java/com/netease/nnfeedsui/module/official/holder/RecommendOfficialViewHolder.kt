/*
 * Binds a recommended official account into a list row with a follow toggle, and reports when that
 * row is exposed. initViews caches the row's views once, at construction. bind then sets the scene
 * tag from the source tab, a click handler that opens the detail screen, the follow button's look,
 * and a follow handler. Following calls focusOfficial with 1 at once. Unfollowing first asks
 * through NNOfficialFollowCancelDialog and sends 0 from the dialog's onAction. Both requests go
 * through ioToMain, so their callbacks touch views on the main thread, and each success updates
 * isFocus and reports the follow change.
 */
package com.netease.nnfeedsui.module.official.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.official.ItemActionListener
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialFollowCancelDialog
import com.netease.nnfeedsui.module.official.NNOfficialListFragment
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.Exposable
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.util.ioToMain
import im.yixin.media.BMImageLoader

/**
 * from names the tab that holds the list; bind uses it for the scene tag and passes it on to the
 * detail screen.
 */
class RecommendOfficialViewHolder(view: View?, val from: String) :
        OfficialBaseViewHolder(LayoutInflater.from(view?.context)
                .inflate(R.layout.nn_recommend_official_item, view as ViewGroup, false)) , Exposable{
    var info: NNOfficialBaseInfo? = null
        private set
    var fragment : NNOfficialListFragment? = null

     /**
      * initViews fills these from the init block, so they are set before any bind.
      */
     lateinit var avatar: ImageView
     lateinit var nickname: TextView
     lateinit var icon: ImageView
     lateinit var mTVCategory: TextView
     lateinit var focus: TextView
    val tag = "NNOfficialViewHolder"
    init {
        initViews()
    }

    fun initViews(){
        avatar = itemView.findViewById(R.id.avatar)
        nickname = itemView.findViewById(R.id.nickname)
        icon = itemView.findViewById(R.id.vip_tag)
        mTVCategory = itemView.findViewById(R.id.tv_category)
        focus = itemView.findViewById(R.id.focus_action)
    }

    override fun bind(info: NNOfficialBaseInfo) {
        // The followed tab, the recommend-feed tab and the mine tab all tag the item with scene
        // o_2.
        if(from == FeedsConfig.recommendFeedTab || from == FeedsConfig.feedsFollowedTab){
            info.scene = "o_2"
        }else if(from == FeedsConfig.recommendMineTab){
            info.scene = "o_2"
        }else if(from == FeedsConfig.feedsFollowedTab){
            focus.visibility = View.GONE
        }

        this.info = info
        itemView.setOnClickListener {
            // When a fragment is set, it receives the detail screen's result and learns the
            // clicked item through selectedInfo; otherwise the screen starts from the row's
            // context.
            if (fragment != null) {
                fragment?.selectedInfo = info
                NNOfficialDetailActivity.startForResult(
                        fragment!!,
                        info,
                        from
                )
            } else {
                NNOfficialDetailActivity.start(itemView.context, info,from)
            }
        }

        // When isFocus is true the button gets the followed look; when it is false or null it gets
        // the follow look. The request callbacks below switch between these same two styles.
        if (info.isFocus == true) {
            focus.setBackgroundResource(R.drawable.corner_bg_4_solid_ea)
            focus.setTextColor(itemView.context.resources.getColor(R.color.nn_color_9999))
            focus.text = itemView.context.getString(R.string.nn_followed)
        } else {
            focus.setBackgroundResource(R.drawable.corner_bg_4_solid_5f83)
            focus.setTextColor(itemView.context.resources.getColor(R.color.white))
            focus.text = itemView.context.getString(R.string.nn_follow)
        }
        focus.setOnClickListener { view ->
            if (info.isFocus == true) {
                NNOfficialFollowCancelDialog.show(
                        itemView.context,
                        info,
                        object : ItemActionListener {
                            override fun onAction() {
                                // The button stays unclickable while the request runs, and both
                                // callbacks make it clickable again.
                                view.isClickable = false
                                NNServerApi.get().focusOfficial(info.id?:"", 0)
                                        .ioToMain()
                                        .subscribe({
                                                   // The holder may have been rebound to another item
                                                   // while the request ran, so the button is restyled
                                                   // only if it still shows this item; the model is
                                                   // updated either way.
                                                   if (this@RecommendOfficialViewHolder.info === info) {
                                                       focus.setBackgroundResource(R.drawable.corner_bg_4_solid_5f83)
                                                       focus.setTextColor(itemView.context.resources.getColor(R.color.white))
                                                       focus.text = itemView.context.getString(R.string.nn_follow)
                                                   }
                                                   info.isFocus = false
                                                   focus.isClickable = true
                                                   Reporter.reportOfficialFollow(info,false)
                                        },{ e->
                                                    LogUtil2.debug(tag,e.message)
                                                   // On failure isFocus is left unchanged, so the
                                                   // button keeps its followed look and the user can
                                                   // try again.
                                                   focus.isClickable = true
                                                   ToastUtils.showToast("操作失败，请稍后重试${e.message}")
                                        })
                            }
                        })
            } else {
                view.isClickable = false
                // Following needs no confirmation, so the request goes out at once with flag 1.
                NNServerApi.get().focusOfficial(info.id?:"", 1)
                        .ioToMain()
                        .subscribe({
                                   info.isFocus = true
                                   focus.setBackgroundResource(R.drawable.corner_bg_4_solid_ea)
                                   focus.setTextColor(itemView.context.resources.getColor(R.color.nn_color_9999))
                                   focus.text = itemView.context.getString(R.string.nn_followed)
                                   focus.isClickable = true
                                   Reporter.reportOfficialFollow(info,true)
                        },{ e->
                                    LogUtil2.debug(tag,e.message)
                                    // The follow state and look stay as they were, and only
                                    // clickability is restored.
                                    focus.isClickable = true
                                    ToastUtils.showToast("操作失败，请稍后重试${e.message}")
                        })
            }
        }

        // Only authStatus 1 shows the VIP tag; any other value, including null, hides it.
        if (info.authStatus != 1) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
        }
        nickname.text = info.name
        BMImageLoader.displayAvtar(avatar, info.iconUrl,
                R.drawable.default_avatar)
        // The second text line shows identityIntro, where the followed-row holder shows the newest
        // item title.
        mTVCategory.text = info.identityIntro
    }

    override fun shouldExpose(): Boolean {
        if(ExposureUtils.isViewVisible(itemView)){
            // Exposure is reported only when the row is visible and ExposureUtils records the id
            // and recId pair, with empty strings used for missing values.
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
