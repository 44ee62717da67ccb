/*
 * Backs the news feed list screen by filling the inherited news and view-object lists from two
 * sources: stored rows less than 24 hours old, then the hot-news endpoint. loadInitialNews reads
 * the stored page first and always ends in loadNewsPage. loadNewsPage swaps in fresh items and
 * then requests ads, real-time counts, the recommended-officials header and the subscribe badge.
 * Ad placeholders collected in bannerVos and bannerInfos are filled by syncNewsPositions or
 * dropped by rollbackAdEntries. That path saves newsInfos and resets the placeholder lists.
 * adPosition, feedsPage and adIdQueue carry over between requests so later ad calls can ask for
 * new slots and skip ads already shown.
 */
package com.netease.nnfeedsui.module.feeds.viewmodel

import android.arch.lifecycle.ViewModelProviders
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.PreferenceHelper
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.NNAdApi
import com.netease.nnfeedsui.data.NNDbDaoProvider
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNBaseVO
import com.netease.nnfeedsui.data.model.NNFeedsSubscribeInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.ad.NNAdSettingIndex
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.ioToMain
import com.netease.nnfeedsui.util.subscribeWithCallbacks
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NNFeedsListViewModel : NNFeedsListBaseViewModel() {

    companion object {
        /**
         * Returns the instance scoped to the fragment, so repeated calls from the same fragment
         * share one set of lists and counters.
         */
        fun get(cxt: NNNewsFeedsFragment): NNFeedsListViewModel {
            return ViewModelProviders.of(cxt).get(NNFeedsListViewModel::class.java)
        }
    }

    private val tag: String = "NNFeedsListViewModel"

    /**
     * Assigned nowhere in the shown code.
     */
    private var lastKey: String = ""
    /**
     * Database id of the last row of the latest stored page; -1 means no more stored rows, and
     * loadMoreNews then does nothing.
     */
    var lastDbId: Long = -1
    // 信息流页数（第几次请求信息流接口）
    var feedsPage = 1
    // 广告绑定的数据条数位置
    var adPosition = 1
    // 官方推荐插入的列表位置
    var listThreshold = 4

    /**
     * Ads returned by the latest ad request, in response order; index k fills the placeholder at
     * bannerVos[k].
     */
    var adNewsList: MutableList<NNNewsInfo> = mutableListOf()
        private set
    /**
     * 1 is used as pull-to-refresh and 2 as paging in the branches below; the setter is private
     * and nothing here changes it from 1.
     */
    var refreshMode: Int = 1
        private set
    // 官方引导
    @Volatile
    var headerVo: NNBaseVO? = null
    // 加载更多
    @Volatile
    var loadMoreVo: NNBaseVO? = NNBaseVO(4, null)
    // 独家锦囊
    @Volatile
    var subscribeVo: NNBaseVO? = null
        private set

    /**
     * Builds the subscribe entry before any list work, because processNewsList and
     * refreshSubscribeStatus unwrap subscribeVo with !! and casts.
     */
    init {
        // Uses the last click time saved for this user, falling back to the login time when
        // nothing has been saved yet.
        val refreshTime = PreferenceHelper.getLong(FeedsSdk.getInstance().user.userId, "subscribeClickTime", FeedsSdk.getInstance().loginTime)
        val info = NNFeedsSubscribeInfo(false, refreshTime)
        subscribeVo = NNBaseVO(7, info)
    }

    // 加载本地保存的新闻数据
    fun loadInitialNews() {
        // Only rows newer than now minus 86,400,000 ms (24 hours) are read.
        val availableTime = System.currentTimeMillis() - 86400000L
        newsInfos.clear()
        NNDbDaoProvider.Companion.getInstance().queryNewsFeeds(availableTime, FeedsSdk.getInstance().user.userId)
                .ioToMain()
                .subscribeBy({
                    it.printStackTrace()
                    LogUtil2.debug(tag, it.message)
                    loadNewsPage()
                }, {
                    loadNewsPage()
                }, {
                    newsInfos.addAll(it)
                    processNewsList(refreshMode)
                    refreshRealTimeCounts()
                    if (it.isNotEmpty()) {
                        loadFinished.postValue(true)
                        // The last row's id becomes the cursor for loadMoreNews; it stays -1 when
                        // nothing was stored.
                        lastDbId = it.last().dbId
                    }
                    loadNewsPage()
                })
    }

    /**
     * Pages backwards through stored rows older than lastDbId. No network call is made here.
     */
    fun loadMoreNews() {
        val availableTime = System.currentTimeMillis() - 86400000L
        if (lastDbId > -1) {
            NNDbDaoProvider.Companion.getInstance().queryNewsFeedsBefore(availableTime, FeedsSdk.getInstance().user.userId, lastDbId)
                    .ioToMain()
                    .subscribeBy({
                        it.printStackTrace()
                    }, {
                        LogUtil2.debug(tag, "db complete")
                        loadFinished.postValue(true)
                    }, {
                        if (it.isNotEmpty()) {
                            // Each database page replaces newsInfos and voMap rather than
                            // appending to them.
                            newsInfos.clear()
                            voMap.clear()
                            newsInfos.addAll(it)
                            processNewsList(2)
                            refreshRealTimeCounts()

                            var hasFeed = false
                            // Each stored ad item shifts the next ad slot by one, so positions
                            // sent in later ad requests skip slots already used.
                            newsInfos.forEach { info ->
                                if (info.infoType == "list_feed") {
                                    // 去掉广告本身的数据占位
                                    adPosition++
                                    hasFeed = true
                                }
                            }
                            if (hasFeed) {
                                // 信息流数据增加页数
                                feedsPage++
                            }

                            loadFinished.postValue(true)
                            // 是否已经读完数据
                            if (it.size >= 10) {
                                lastDbId = it.last().dbId
                            } else {
                                lastDbId = -1
                            }
                        } else {
                            // 没有更多数据
                            lastDbId = -1
                        }
                    })
        }
    }

    // 请求新闻信息流列表
    fun loadNewsPage() {
        // 下拉刷新，清空列表中的header
        if (refreshMode == 1 && voList.contains(headerVo)) {
            voList.remove(headerVo)
        }
        newsInfos.clear()
        // 重新网络请求时候，清空加载更多数据
        voList.remove(loadMoreVo!!)
        NNServerApi.get().getHotNews(FeedsConfig.VERSION)
                .subscribeWithCallbacks({
                    LogUtil2.verbose(tag, "获取最热数据失败：" + it.message)
                    errorLiveData.postValue(it)
                    loadType.postValue(0)
                }, {
                    loadFinished.postValue(true)
                }, {
                    // Counts only non-ad items for loadType. For example, 10 items with 2 of
                    // adType or commodityType post 8.
                    var realSize = it.size
                    if (refreshMode == 1) {
                        it.forEach {
                            realSize = if (it.infoType.equals(FeedsConfig.adType) || it.infoType.equals(FeedsConfig.commodityType)) {
                                realSize - 1
                            } else {
                                realSize
                            }
                        }

                        loadType.postValue(realSize)
                    }
                    if (refreshMode == 2) {
                        (loadFinished.postValue(true))
                    }

                    // 下拉刷新时候，将加载更多插到数据列表顶部
                    if (this.voList.size > 0 && refreshMode == 1) {
                        if (loadMoreVo == null) {
                            loadMoreVo = NNBaseVO(4, null)
                        }
                        if (it.isNotEmpty()) {
                            this.voList.add(0, loadMoreVo!!)
                        }
                    }

                    newsInfos.addAll(it)
                    // A response with fewer than 3 items moves the header insertion point one
                    // further down for this and later requests.
                    if (newsInfos.size < 3) {
                        listThreshold += 1
                    }
                    processNewsList(refreshMode)
                    // Ad placeholders found by processNewsList trigger an ad request, which saves
                    // to the database once it settles. Without placeholders the list is saved at
                    // once.
                    if (bannerVos.size > 0) {
                        loadAds()
                    } else {
                        saveNewsToDb()
                    }
                    if (refreshMode == 1 && this@NNFeedsListViewModel.voList.size >= listThreshold) {
                        // 重新网络请求时候，清空官方推荐数据
                        if (headerVo != null) {
                            this@NNFeedsListViewModel.voList.remove(headerVo!!)
                        }
                        // Reloads the header only when the list is already long enough to hold it
                        // at listThreshold.
                        loadOfficialRecommend()
                    }
                })

        // Runs as soon as the hot-news request has been issued, not after its result.
        refreshSubscribeStatus()
    }

    // 请求广告
    private fun loadAds() {
        val adCount = bannerVos.size
        if (adCount > 0) {
            val posBuilder = StringBuilder()
            // Slot numbers start at adPosition. For example, adPosition 3 with 2 placeholders
            // gives "3,4".
            for (i in 0..adCount - 1) {
                posBuilder.append((adPosition + i).toString())
                if (i < adCount -1) {
                    posBuilder.append(",")
                }
            }
            // 广告位上，接口需要过滤的广告id列表
            val adBuilder = StringBuilder()
            val lastIndex = adIdQueue.size - 1
            // Joins the remembered ad ids so the server can leave them out, e.g. queue [a, b]
            // gives "a,b".
            for (adId in adIdQueue) {
                adBuilder.append(adId)
                if (adIdQueue.indexOf(adId) < lastIndex) {
                    adBuilder.append(",")
                }
            }

            // The counter is bumped on every ad request, but a refresh always reports page "1".
            feedsPage++
            val params = NNAdSettingIndex.getInstance().getAdParams("list_feed")
            if (refreshMode == 1) {
                params["feedsPage"] = "1"
            } else {
                params["feedsPage"] = "${feedsPage}"
            }
            params["feedsPositions"] = posBuilder.toString()
            params["candiSize"] = adCount
            params["filterAdIds"] = adBuilder.toString()

            EventTracker.trackAdRequest("reclist_p1")
            // One tracked request per slot, tracked for the first two slots only.
            if (adCount > 1) {
                EventTracker.trackAdRequest("reclist_p2")
            }

            NNAdApi.get().getCommonAds(params)
                    .subscribeWithCallbacks({
                        // On failure no ad has been added, so every placeholder is removed before
                        // the list is saved.
                        rollbackAdEntries()
                    }) {
                        for (i in it) {
                            val index = it.indexOf(i)
                            EventTracker.trackAdReward("reclist_p${index + 1}", i.adId)
                            adNewsList.add(i.toNewsInfo("list_feed"))
                            // 最大放10条广告id
                            if (adIdQueue.size == 10) {
                                adIdQueue.poll()
                            }
                            adIdQueue.offer(i.adId)
                        }
                        syncNewsPositions()
                    }

            // 移动广告位开始
            adPosition += adCount
        }
    }

    // 为广告绑定position
    private fun syncNewsPositions() {
        if (adNewsList.size > 0) {
            for (i in adNewsList) {
                // indexOf returns the first equal element, so the index matches the response order
                // only while the ads are all distinct.
                val position = adNewsList.indexOf(i)
                if (position < bannerVos.size) {
                    val currentVo = bannerVos[position]
                    i.position = (currentVo.data as NNNewsInfo).position
                    val index = voList.indexOf(currentVo)
                    if (index >= 0) {
                        // 从voList中移动vo数据
                        this.voList.remove(currentVo)
                        val newsVo = NNBaseVO(6, i)
                        this.voList.add(index, newsVo)

                        // 将news数据替换到infos中
                        val currentInfo = bannerInfos[position]
                        val infoIndex = newsInfos.indexOf(currentInfo)
                        if(infoIndex >= 0) {
                            newsInfos.remove(currentInfo)
                            newsInfos.add(infoIndex, i)
                        }
                    }
                }
            }
        }
        // Always ends by clearing unfilled placeholders, saving, and resetting the ad lists.
        rollbackAdEntries()
    }

    /**
     * Sends the keys of voMap as one comma-joined string and copies the returned invest and read
     * counts onto the matching news items.
     */
    private fun refreshRealTimeCounts() {
        if (voMap.size > 0) {
            val builder = StringBuilder()
            voMap.keys.forEach {
                builder.append(it.toString())
                if (voMap.keys.indexOf(it) < voMap.size -1) {
                    builder.append(",")
                }
            }
            NNServerApi.get().getRealtimeNews(builder.toString())
                    .subscribeWithCallbacks({}) {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                val newVo = voMap[it.id]
                                if (newVo != null) {
                                    if (newVo.data is NNNewsInfo) {
                                        (newVo.data as NNNewsInfo).investNum = it.investNum
                                        (newVo.data as NNNewsInfo).readNum = it.readNum
                                    }
                                }
                            }
                            loadFinished.postValue(true)
                        }
                    }
        }
    }

    // 移除没有填充到广告的占位数据
    private fun rollbackAdEntries() {
        val adBound = bannerVos.size - 1
        val currentPos = adNewsList.size
        if (adBound >= currentPos) {
            for (i in adBound downTo currentPos) {
                val vo = bannerVos[i]
                this.voList.remove(vo)
                val info = bannerInfos[i]
                newsInfos.remove(info)
            }
        }
        saveNewsToDb()
        loadFinished.postValue(true)
        adNewsList.clear()
        bannerVos.clear()
        bannerInfos.clear()
    }

    /**
     * Moves the subscribe entry to the top after each rebuild; removing it first keeps it from
     * appearing twice.
     */
    override fun processNewsList(mode:Int) {
        super.processNewsList(mode)
        voList.remove(subscribeVo!!)
        voList.add(0, subscribeVo!!)
    }

    /**
     * True when the list is empty or holds only the subscribe entry, i.e. no news is showing.
     */
    fun hasOnlySubscribeVo(): Boolean {
        var result = true
        if (voList.size > 1) {
            result = false
        } else if (voList.size == 1) {
            result = voList.contains(subscribeVo)
        }
        return result
    }

    // 请求推荐的官号数据
    private fun loadOfficialRecommend() {
        // Cleared first so a failed or too-short response leaves no stale header to remove later.
        headerVo = null
        NNServerApi.get().getRecommendOfficials(FeedsConfig.investPageSize, 1)
                .subscribeWithCallbacks({
                    LogUtil2.debug(tag, it.message)
                }, {}, {
                    // Fewer than 3 accounts means no header is built or inserted.
                    if (it.size >= 3) {
                        headerVo = NNBaseVO(3, it)
                        // 只有新闻列表的数量大于header插入点之后，才允许插入headerVo到voList
                        if (voList.size >= listThreshold) {
                            voList.add(listThreshold, headerVo!!)
                        }
                        loadFinished.postValue(true)
                    }
                })
    }

    // 独家锦囊刷新
    private fun refreshSubscribeStatus() {
        // Sends the stored click time; the boolean reply goes into hasRefresh on the same shared
        // info object.
        val clickTime = (subscribeVo?.data as NNFeedsSubscribeInfo).clickTime
        NNServerApi.get().isNewSubscribe(clickTime)
                .subscribeWithCallbacks({
                    LogUtil2.debug(tag, it.message)
                }) {
                    (subscribeVo?.data as NNFeedsSubscribeInfo).hasRefresh = it
                    loadFinished.postValue(true)
                }
    }

    // 新闻数据倒序写入数据库
    fun saveNewsToDb() {
        // Inserting at index 0 reverses the order, so [A, B, C] is written as [C, B, A].
        val list = ArrayList<NNNewsInfo>()
        newsInfos.forEach {
            list.add(0, it)
        }
        // The write runs on the io scheduler, and errors are only printed.
        Completable.fromAction {
            NNDbDaoProvider.Companion.getInstance().insertNewsFeeds(list)
        }.subscribeOn(Schedulers.io())
          .subscribe(object : CompletableObserver {
            override fun onComplete() {
                LogUtil2.debug(tag, "insertDb success")
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }
}
