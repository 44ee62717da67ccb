/*
 * Renders a mixed feed from a list of NNBaseVO items, where each item's own viewType picks both
 * the holder class built in onCreateViewHolder and the payload cast in onBindViewHolder. An item's
 * data must match its viewType or the cast throws: NNNewsInfo for 0, 1, 2, 5 and 6, an ArrayList
 * of NNOfficialBaseInfo for 3, and NNFeedsSubscribeInfo for 7. feedsFragment must be set before a
 * type 3 holder is created, or that holder receives null.
 */
package com.netease.nnfeedsui.module.feeds

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNBaseVO
import com.netease.nnfeedsui.data.model.NNFeedsSubscribeInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.feeds.viewholder.ArticleViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.HorizPicsHolder
import com.netease.nnfeedsui.module.feeds.viewholder.NNFeedsBaseViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.PicViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.RecommendOfficialViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.RefreshViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.SubscribeViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.VideoViewHolder
import com.netease.nnfeedsui.module.feeds.viewholder.VideoViewHolder2
import com.netease.nnfeedsui.widget.NNExposeConstraintLayout
import java.util.ArrayList
import java.util.LinkedList

class FeedsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val tag = "NNFeedsAdapter"

    private val type: String

    /**
     * Holds the caller's own list, not a copy, so whoever changes it must also notify the adapter.
     */
    val dataList: LinkedList<NNBaseVO>

    private var refreshListener: View.OnClickListener? = null

    private var lastNewsInfo: NNNewsInfo? = null
    private var exposeLayout: NNExposeConstraintLayout? = null

    /**
     * Refers to the most recently created type 3 holder. Each new one replaces it and is given
     * this adapter and the current feedsFragment.
     */
    var officialHolder: RecommendOfficialViewHolder? = null
    var feedsFragment: NNNewsFeedsFragment? = null

    constructor(type: String, viewHolderList: LinkedList<NNBaseVO>) {
        this.type = type
        this.dataList = viewHolderList
    }

    constructor(type: String, viewHolderList: LinkedList<NNBaseVO>, refreshlistener: View.OnClickListener) {
        this.type = type
        this.dataList = viewHolderList
        refreshListener = refreshlistener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Type 6, and any number not listed here, falls through to VideoViewHolder. Type 4 gets
        // refreshListener, which is null when the two-argument constructor was used.
        when (viewType) {
            0 -> return ArticleViewHolder(parent, type)
            1 -> return VideoViewHolder2(parent, type)
            2 -> return PicViewHolder(parent, type)
            3 -> {
                officialHolder = RecommendOfficialViewHolder(parent)
                officialHolder?.feedsAdapter = this
                officialHolder?.fragment = feedsFragment
                return officialHolder!!
            }
            4 -> return RefreshViewHolder(parent, refreshListener)
            5 -> return HorizPicsHolder(parent, type)
            7 -> return SubscribeViewHolder(parent)
            else -> return VideoViewHolder(parent, type)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        when (viewType) {
            // These four types all go through NNFeedsBaseViewHolder.bind, so their holders must
            // extend that class. Type 4 has no branch here and is never bound.
            0, 1, 2,
            5 -> {
                val articleHolder = holder as NNFeedsBaseViewHolder
                val itemInfoArticle = dataList[position].data as NNNewsInfo
                articleHolder.bind(itemInfoArticle)
            }
            3 -> {
                val officialHolder = holder as RecommendOfficialViewHolder
                val itemInfoOfficial = dataList[position].data as ArrayList<NNOfficialBaseInfo>
                officialHolder.bindData(itemInfoOfficial)
            }
            6 -> {
                val itemInfo = dataList[position].data as NNNewsInfo
                // Only list_feed and the commodity type bind anything; any other infoType binds
                // nothing. A list_feed item also overwrites exposeLayout and lastNewsInfo with
                // this holder's layout and item.
                if (itemInfo.infoType == "list_feed") {
                    val videoHolder = holder as VideoViewHolder
                    videoHolder.bind(itemInfo)
                    exposeLayout = videoHolder.exposeLayout
                    lastNewsInfo = itemInfo
                } else if (itemInfo.infoType == FeedsConfig.commodityType) {
                    val videoHolder = holder as VideoViewHolder
                    videoHolder.bind(itemInfo)
                }
            }
            7 -> {
                val subscribeHolder = holder as SubscribeViewHolder
                val subscribeInfo = dataList[position].data as NNFeedsSubscribeInfo
                subscribeHolder.bind(subscribeInfo)
            }
        }
    }

    /**
     * The type is read from the item itself, so the adapter keeps no table mapping positions to
     * types.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].viewType
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
