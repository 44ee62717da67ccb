/*
 * Shows the subscribe row of the feed list, whose two buttons open the official list on its
 * followed tab and the invest history screen, each logging a tracking event. bind stores the row's
 * data and toggles a news marker from it.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNFeedsSubscribeInfo
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity
import com.netease.nnfeedsui.module.official.NNOfficialListActivity
import com.netease.nnfeedsui.util.EventTracker

class SubscribeViewHolder(parent: View?)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.nn_feeds_item_subscribe, parent as ViewGroup, false)) {

    /**
     * Only bind sets this, and the subscribe click handler reads it, so a click before the first
     * bind changes no data.
     */
    var subscribeInfo: NNFeedsSubscribeInfo? = null
        private set

    init {
        itemView.findViewById<TextView>(R.id.tv_subscribe_btn).setOnClickListener {
            // Clearing hasRefresh means a later bind with this same object hides the news marker.
            subscribeInfo?.clickTime = System.currentTimeMillis()
            subscribeInfo?.hasRefresh = false
            NNOfficialListActivity.start(itemView.context, FeedsConfig.feedsFollowedTab)
            EventTracker.trackEvent4("0020011")
        }
        itemView.findViewById<TextView>(R.id.tv_invest_btn).setOnClickListener {
            NNContentInvestHistoryActivity.start(itemView.context, null, "recommend")
            EventTracker.trackEvent4("0020012")
        }
    }

    fun bind(data: NNFeedsSubscribeInfo) {
        subscribeInfo = data

        itemView.findViewById<View>(R.id.v_news_icon).visibility =
                if (data.hasRefresh) View.VISIBLE else View.GONE
    }
}
