/*
 * Shows a horizontally scrolling row of recommended official accounts inside the feeds list, with
 * a link to the full list when there are enough entries. The outer holder owns officialList; the
 * inner adapter reads its count and items from it, and the follow and cancel actions remove
 * entries from it before notifying. When the row empties, the feed's header entry is dropped from
 * the outer FeedsAdapter through fragment and feedsAdapter, which callers set on the holder.
 * Exposure flows top-down: the outer holder's onExpose walks the attached item holders, and each
 * one decides for itself whether to report.
 */
package com.netease.nnfeedsui.module.feeds.viewholder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.bima.appkit.ui.base.decoration.SpaceItemDecoration
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.feeds.FeedsAdapter
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment
import com.netease.nnfeedsui.module.official.ItemActionListener
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialFollowCancelDialog
import com.netease.nnfeedsui.module.official.NNOfficialListActivity
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.Exposable
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.util.ioToMain
import im.yixin.media.BMImageLoader
import im.yixin.util.sys.ScreenUtil

/**
 * The constructor inflates the row layout using the given view as the parent for layout parameters
 * without attaching to it, so the view must be a ViewGroup or the cast throws.
 */
class RecommendOfficialViewHolder(view: View?) : RecyclerView.ViewHolder(LayoutInflater.from(view?.context).inflate(R.layout.nn_feeds_item_recommend_official, view as ViewGroup, false)), Exposable {
    /**
     * bindData assigns the caller's list itself, so removals made here change that same list
     * object.
     */
    var officialList: ArrayList<NNOfficialBaseInfo> = arrayListOf()
        private set
    /**
     * fragment and feedsAdapter may stay null: clicks then open the detail screen without a
     * result, and an emptied row leaves the outer feed list unchanged.
     */
    var fragment: NNNewsFeedsFragment? = null
    var feedsAdapter: FeedsAdapter? = null

    lateinit var recyclerView : RecyclerView
    lateinit var showMore: TextView

    init {
        initViews()
    }

    fun initViews() {
        recyclerView = itemView.findViewById(R.id.recommend_list)
        showMore = itemView.findViewById(R.id.show_all)
        var layoutManager = LinearLayoutManager(itemView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.adapter = OfficialAdapter()
        ExposureUtils.addScrollListener(recyclerView)
        recyclerView.layoutManager = layoutManager
        // Adds 8dp of spacing, converted to pixels, between the horizontal items.
        recyclerView.addItemDecoration(SpaceItemDecoration(ScreenUtil.dip2px(8f), true))
    }

    /**
     * Rebinds every visible item from the current officialList, so field changes made to its
     * entries in place are shown.
     */
    fun refresh() {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun bindData(data: ArrayList<NNOfficialBaseInfo>) {
        officialList = data
        recyclerView.adapter.notifyDataSetChanged()
        // With fewer than three entries the "show all" link is hidden.
        if (data.size < 3) {
            showMore.visibility = View.GONE
        } else {
            // A new listener is set on each bind that has three or more entries; for example, 3
            // entries show the link, while 2 hide it.
            showMore.visibility = View.VISIBLE
            showMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    NNOfficialListActivity.start(itemView.context, FeedsConfig.recommendFeedTab)
                    EventTracker .trackRecommendAllPubPagesClick()
                }
            })
        }
    }

    override fun shouldExpose(): Boolean {
        return ExposureUtils.isViewVisible(itemView)
    }

    /**
     * childCount covers only the laid-out children, so items scrolled out of the row are skipped.
     * Each child reports only when its own shouldExpose returns true, and the count > 0 guard
     * skips the loop for an empty row.
     */
    override fun onExpose() {
        val count = recyclerView.childCount
        if (count > 0) {
            for(index in 0..count -1) {
                val vh = recyclerView.getChildAt(index)
                val holder = recyclerView.getChildViewHolder(vh)
                if (holder is RecommendItemViewHolder) {
                    if (holder.shouldExpose()) {
                        holder.onExpose()
                    }
                }
            }
        }
    }


    /**
     * Inner so that its callbacks can reach the outer officialList, recyclerView, fragment and
     * feedsAdapter.
     */
    inner class RecommendItemViewHolder(view: View?) : RecyclerView.ViewHolder(LayoutInflater.from(view?.context).inflate(R.layout.nn_feeds_item_recommend_item, view as ViewGroup, false)), Exposable {
        var info: NNOfficialBaseInfo? = null
            private set

        lateinit var avatar: ImageView
        lateinit var nickname: TextView
        lateinit var title: TextView
        lateinit var vipTag: ImageView
        lateinit var focusButton: TextView
        lateinit var cancelButton: ImageView
        val logTag = "RecommendItemViewHolder"

        private val reportRunnable : Runnable = Runnable {
            info?.let { Reporter.reportOfficialExposure(it) }
        }

        init {
            initViews()
        }

        fun initViews() {
            avatar = itemView.findViewById(R.id.avatar)
            nickname = itemView.findViewById(R.id.nickname)
            title = itemView.findViewById(R.id.title)
            vipTag = itemView.findViewById(R.id.vip_tag)
            focusButton = itemView.findViewById(R.id.focus_action)
            cancelButton = itemView.findViewById(R.id.cancel)
        }

        /**
         * An item counts as exposed only when it is visible and
         * ExposureUtils.recordExposureSecondary returns true for its id and recId pair; missing
         * ids fall back to empty strings.
         */
        override fun shouldExpose(): Boolean {
            if (ExposureUtils.isViewVisible(itemView)) {
                val id = info?.id ?: ""
                val recId = info?.recId ?: ""
                return ExposureUtils.recordExposureSecondary(id, recId)
            }
            return false
        }

        override fun onExpose() {
            info?.let { Reporter.reportOfficialExposure(it) }
        }

        /**
         * Listeners are recreated on every bind and capture this official, so a recycled holder
         * always acts on its latest entry. The scene field is written on the model object itself.
         */
        fun bind(official: NNOfficialBaseInfo) {
            info = official
            official.scene = "o_1"
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (fragment != null) {
                        // Starts the detail screen for a result and also stores the tapped
                        // official on the fragment.
                        NNOfficialDetailActivity.startForResult(fragment!!, official, FeedsConfig.hotFeedTab)
                        fragment?.officialInfo = official
                    } else {
                        NNOfficialDetailActivity.start(itemView.context, official, FeedsConfig.hotFeedTab)
                    }
                }
            })
            nickname.text = official.name
            title.text = official.identityIntro
            // isFocus is nullable, and null is treated the same as not followed.
            if (official.isFocus == true) {
                focusButton.setBackgroundResource(R.drawable.corner_bg_20_eaea)
                focusButton.setTextColor(itemView.context.resources.getColor(R.color.nn_color_9999))
                focusButton.text = itemView.context.getString(R.string.nn_followed)
            } else {
                focusButton.setBackgroundResource(R.drawable.corner_bg_20_59ff)
                focusButton.setTextColor(itemView.context.resources.getColor(R.color.white))
                focusButton.text = itemView.context.getString(R.string.nn_follow)
            }

            focusButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap on an entry without an id does nothing.
                    if (official.id == null) {
                        return
                    }
                    if(official.isFocus != true) {
                        // v is the focus button itself. Disabling it blocks duplicate follow
                        // requests while one is in flight. On success the item leaves the row, so
                        // only the error path enables it again.
                        v.isClickable = false
                        NNServerApi.get().focusOfficial(official.id!!, 1).ioToMain().subscribe({
                            // Position is looked up by official when the response arrives on the
                            // main thread, so it reflects any moves since the tap.
                            var pos = officialList.indexOf(official)
                            Reporter.reportOfficialFollow(official, true)
                            if (pos < 0) {
                                return@subscribe
                            }
                            // For example, with three entries, following the middle one removes
                            // position 1, leaves two entries and animates just that removal.
                            // Emptying the list takes the other branch instead.
                            officialList.removeAt(pos)
                            if (officialList.size == 0) {
                                // Removing the header entry and fully refreshing the feeds adapter
                                // drops this whole row from the feed.
                                feedsAdapter?.dataList?.remove(fragment?.viewModel?.headerVo)
                                feedsAdapter?.notifyDataSetChanged()
                            } else {
                                recyclerView.adapter.notifyItemRemoved(pos)
                            }
                        }, {
                            LogUtil2.debug(logTag, it.message)
                            focusButton.isClickable = true
                            ToastUtils.showToast(it.message)
                        })
                    } else {
                        // Unfollowing asks for confirmation first, and the request with status 0
                        // is sent only from onAction. Unlike following, the item stays in the row;
                        // only the button is restyled and the model's isFocus is cleared.
                        NNOfficialFollowCancelDialog.show(itemView.context, official, object : ItemActionListener {
                            override fun onAction() {
                                v.isClickable = false
                                NNServerApi.get().focusOfficial(official.id ?: "", 0).ioToMain().subscribe({
                                    focusButton.setBackgroundResource(R.drawable.corner_bg_20_59ff)
                                    focusButton.setTextColor(itemView.context.resources.getColor(R.color.white))
                                    focusButton.text = itemView.context.getString(R.string.nn_follow)
                                    official.isFocus = false
                                    focusButton.isClickable = true
                                    Reporter.reportOfficialFollow(official, false)
                                }, {
                                    LogUtil2.debug(logTag, it.message)
                                    focusButton.isClickable = true
                                    ToastUtils.showToast(it.message)
                                })
                            }
                        })
                    }
                }
            })

            // The badge is shown only when authStatus is exactly 1; null or any other value hides
            // it.
            if (official.authStatus == null || official.authStatus != 1) {
                vipTag.visibility = View.GONE
            } else {
                vipTag.visibility = View.VISIBLE
            }
            // The default avatar is passed for use as a placeholder.
            BMImageLoader.displayAvtar(avatar, official.iconUrl, R.drawable.default_avatar)
        }
    }

    /**
     * The adapter reads officialList on every call, so replacing or shrinking the list followed by
     * a notify is enough to update the row.
     */
    inner class OfficialAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return officialList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createItemViewHolder only ever returns
            // RecommendItemViewHolder.
            bindItemViewHolder(holder as RecommendItemViewHolder, position)
        }

        fun createItemViewHolder(parent: ViewGroup, position: Int): RecommendItemViewHolder {
            return RecommendItemViewHolder(parent)
        }

        /**
         * The cancel listener looks up the official's current position when tapped.
         */
        fun bindItemViewHolder(holder: RecommendItemViewHolder, position: Int) {
            val official = officialList.get(position)
            holder.bind(official)
            holder.cancelButton.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val index = officialList.indexOf(official)
                    if (index < 0) {
                        return
                    }
                    // removeAt returns the removed entry, which is then reported. For example,
                    // tapping B in [A, B, C] finds index 1 and leaves [A, C]. When the last entry
                    // goes, both the outer feeds adapter and this adapter are notified.
                    val info = officialList.removeAt(index)
                    if (officialList.size == 0) {
                        feedsAdapter?.dataList?.remove(fragment?.viewModel?.headerVo)
                        feedsAdapter?.notifyDataSetChanged()
                    }
                    Reporter.reportOfficialRecommendCancel(info)
                    // Rebinding every item refreshes the list after the removal.
                    this@OfficialAdapter.notifyDataSetChanged()
                }
            })
        }
    }
}
