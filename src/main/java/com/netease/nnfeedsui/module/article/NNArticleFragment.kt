/*
 * Shows one feed article in a web view inside a nested scroll view, with an author header, invest
 * controls, comments, related items and a bottom promotion card. newInstance stores the article in
 * the arguments, and onViewCreated then runs setupViews, which reads it back, sets up the web view
 * clients, binds header and footer views, subscribes to the view models and starts loading. Scroll
 * events, and a delayed check after the page loads, unlock investing once the reading rate and
 * reading time are met. canInvest and adExposed stop those one-shot actions from repeating.
 * Activity results and a broadcast carrying the news id update the invest button, the comments,
 * the gallery position and the share flow.
 */
package com.netease.nnfeedsui.module.article

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.BaseFragment
import com.netease.base.common.util.DateFormatUtils
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.NetworkUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.bima.appkit.BimaRouter
import com.netease.bima.webview.WebViewActivity
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.util.AdUtils
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.InvestTextUtils
import com.netease.nnfeedsui.util.NNImageLoader
import com.netease.nnfeedsui.util.ShareUtils
import com.netease.nnfeedsui.data.model.NNContentInvestSummaryInfo
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.ad.NNAdInfo
import com.netease.nnfeedsui.module.article.widget.NNArticleWebView
import com.netease.nnfeedsui.module.article.widget.ProgressChromeClient
import com.netease.nnfeedsui.module.article.widget.ProgressListener
import com.netease.nnfeedsui.module.comment.CommentLikeHelper
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestUserActivity
import com.netease.nnfeedsui.module.invest.activity.NNInvestDetailWebActivity
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity
import com.netease.nnfeedsui.module.invest.dialog.AmountListener
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialDetailViewModel
import com.netease.nnfeedsui.module.official.widget.NNOfficialProgressLayout
import com.netease.nnfeedsui.widget.NNBomActionBar
import com.netease.nnfeedsui.widget.NNCommentFrameLayout
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.netease.nnfeedsui.widget.NNMoreButton
import com.netease.nnfeedsui.widget.NNRelatedFrameLayout
import com.netease.nnfeedsui.report.Reporter
import im.yixin.media.BMImageLoader
import java.util.HashMap

class NNArticleFragment : BaseFragment() {
    /**
     * lateinit and assigned in observeViewModels, so any code that reads it must run after
     * setupViews has reached that call.
     */
    lateinit var viewModel:NNArticleViewModel
    lateinit var officialViewModel:NNOfficialDetailViewModel
     /**
      * Read from the fragment arguments in setupViews, and only this class can replace it.
      */
     var newsInfo: NNNewsInfo? = null
         private set
     /**
      * Latest value from the bottom bar's attach-info live data. Its hasInvested() result sets the
      * mystatus report field ("0" when invested, "1" otherwise).
      */
     var newsAttachInfo: NNNewsAttachInfo? = null
     /**
      * Kept so that showInvestAvatars and the avatar-group and notice click handlers can read the
      * investors and investNum.
      */
     var investSummary: NNContentInvestSummaryInfo? = null
     var adInfo: NNAdInfo? = null
     /**
      * One flag shared by the ad and the related product. Once either exposure is reported, the
      * scroll listener reports neither again for this fragment instance.
      */
     var adExposed:Boolean = false
     var relatedNews: NNNewsInfo? = null
     /**
      * Set to true when the read conditions are met or when the attach info reports an earlier
      * investment, and never set back to false. It decides whether the invest button opens the
      * invest flow or only shows a toast.
      */
     var canInvest = false
    val logTag: String = "NNArticleFragment"
    /**
     * -1 means not yet measured. The first scroll event stores the title block's height, which
     * then scales the header fade.
     */
    var titleHeight = -1f
    /**
     * -1 means not yet measured. It is recomputed on every scroll while it stays negative, as the
     * scroll content height minus the related list height, which is the y position where the
     * related list starts.
     */
    var relatedOffset = -1
    /**
     * Reset in onPageFinished, so reading time is counted from the moment the page finishes
     * loading, not from when the fragment was built.
     */
    var enterTime: Long = System.currentTimeMillis()

    /**
     * Fraction of the web view height that the viewport bottom must pass. The attach info
     * overwrites it. A negative value skips the check in the scroll listener but not the delayed
     * check posted from onPageFinished.
     */
    var validReadRate = FeedsConfig.defaultScore
    /**
     * Minimum reading time in seconds. Both invest checks multiply it by 1000 to compare it with
     * millisecond clock values.
     */
    var validReadLen:Long = FeedsConfig.VALID_READ_THRESHOLD / 1000
    companion object {
        private var newsInfoKey:String = "newsInfo"
        /**
         * Stores the article as a Parcelable under newsInfoKey. setupViews casts that entry back
         * to a non-null NNNewsInfo, so a fragment whose arguments lack it fails there.
         */
        fun newInstance(news:NNNewsInfo):NNArticleFragment {
            var fragment = NNArticleFragment()
            var bundle:Bundle = Bundle()
            bundle.putParcelable(newsInfoKey, news)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * The invest-cancel receiver is registered here, each time a view is created, and unregistered
     * in onDestroy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var intentFilter = IntentFilter()
        intentFilter.addAction("com.netease.nnfeedsui.module.article.NNArticleFragment.INVESTCANCEL")
        // 以最高优先级接收
        intentFilter.priority = Int.MAX_VALUE
        context?.registerReceiver(investCancelReceiver,intentFilter)
        return LayoutInflater.from(context).inflate(R.layout.nn_fragment_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * The order matters. The web view clients must be in place before observeViewModels can call
     * loadArticle, and bindViews and observeViewModels both read the newsInfo set just above.
     */
    fun setupViews() {
        if (arguments != null) {
            newsInfo = arguments!!.get(newsInfoKey) as NNNewsInfo
        }
        setupWebView()
        bindViews()
        observeViewModels()

        // Exposure threshold: the screen height minus dp2px(64f). The bottom card counts as seen
        // once less than this much of the web view remains below the scroll position.
        val screenHeight = ScreenUtil2.getScreenHeight() - ScreenUtil2.dp2px(64f)
        nested_scroll_view.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (titleHeight == -1f) {
                // Measured on the first scroll rather than during setup, because views have no
                // measured size until layout has run.
                titleHeight = title_info_layout.measuredHeight.toFloat()
            }
            if (relatedOffset < 0) {
                val height = nested_scroll_view.getChildAt(0).height
                // If the related list view is not found, its height counts as 0, and relatedOffset
                // becomes the full content height.
                val relatedLineHeight = related_frame?.findViewCached<View>(R.id.view)?.
                        findViewById<LinearLayout>(R.id.related_linear)?.height ?: 0
                relatedOffset = height - relatedLineHeight
            }
            // Fades the top header in as the title scrolls away. With titleHeight 200 and scrollY
            // 50, alpha is 0.25. Header taps stay disabled until the title is fully past.
            if (scrollY <= titleHeight) {
                header_info_layout.alpha = scrollY/titleHeight
                tv_header_nickname.isClickable = false
                iv_header_avatar.isClickable = false
            } else {
                header_info_layout.alpha = 1f
                tv_header_nickname.isClickable = true
                iv_header_avatar.isClickable = true
            }
            // 阅读比例和停留时长都达标后允许投资
            if (validReadRate >= 0) {
                // Invest unlocks only when the bottom of the viewport (scrollY plus the scroll
                // view's height) passes validReadRate times the web view's height, and more than
                // validReadLen seconds have passed since enterTime. With a rate of 0.6 and a
                // 5000 px page, the viewport bottom must pass 3000 px. canInvest makes this run at
                // most once.
                if ((scrollY + (nested_scroll_view?.height
                                ?: 0)) > validReadRate * (detail_webview.measuredHeight) && System.currentTimeMillis() - enterTime > validReadLen * 1000 && !canInvest) {
                    bottom_action.enableInvest()
                    tv_invest_btn.alpha = 1f
                    canInvest = true
                }
            }

            // Distance from the current scroll position to the web view's bottom edge. The ad
            // branch wins over the related-product branch when both are loaded.
            val webviewLeftHeight = detail_webview.bottom-scrollY
            if (webviewLeftHeight < screenHeight) {
                if (!adExposed && adInfo != null) {
                    adExposed = true
                    AdUtils.instance.reportClicks(adInfo!!.exposeUrls)
                    EventTracker.trackAdShow("article_bottom", newsInfo?.infoId?:"")
                } else if (!adExposed && relatedNews != null) {
                    // Report for product exposure
                    Reporter.reportProductExposure(relatedNews!!)
                    adExposed = true
                }
            }
            // Passes how far the viewport bottom has moved past the related list's top. With
            // scrollY 4800, a viewport of 1600 and relatedOffset 5200, refreshHolders gets 1200.
            if (scrollY + (nested_scroll_view.height) > relatedOffset && relatedOffset > 0) {
                related_frame.refreshHolders(scrollY + (nested_scroll_view.height) - relatedOffset)
            }
        }
    }

    fun setupWebView() {
        // Chrome-client progress runs from 0 to 100. At 100 the bar is reset to 0 and hidden, so
        // it only shows while loading.
        progressBar.max = 100
        progressBar.visibility = View.VISIBLE
        val progressClient = ProgressChromeClient()
        progressClient.setProgressListener(object:ProgressListener{
            override fun onProgress(progress: Int) {
                progressBar?.progress = progress
                if (progress >= 100) {
                    progressBar?.progress = 0
                    progressBar?.visibility = View.GONE
                }
            }

        })
        detail_webview.webChromeClient = progressClient
        detail_webview.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                var lp:ViewGroup.LayoutParams? = view?.layoutParams
                // Releases the screen-height pin set in onPageStarted, so the web view grows to
                // the page content. Both invest checks compare against its measuredHeight.
                lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view?.layoutParams = lp
                nested_scroll_view?.scrollTo(0, 0)

                // Hides the placeholder and status view one second after the page finishes. The
                // view check is needed because every view getter dereferences view!! and would
                // throw after the view is destroyed.
                view?.postDelayed(object : Runnable {
                    override fun run() {
                        if (this@NNArticleFragment.view == null) return
                        v_placeholder?.visibility = View.GONE
                        v_status?.hide()
                    }
                }, 1000)
                enterTime = System.currentTimeMillis()
                // Unlocks investing for readers who never scroll. With a rate of 0.6, a 1800 px
                // viewport and a 2500 px page, 1800 > 1500 unlocks after the delay. The delay uses
                // validReadLen as it stood when this was posted, while the rate is read when the
                // check runs.
                view?.postDelayed(object : Runnable {
                    override fun run() {
                        if (this@NNArticleFragment.view == null) return
                        val scrollV = (nested_scroll_view?.scrollY ?: 0) +
                                (nested_scroll_view?.measuredHeight ?: 0)
                        if (scrollV > validReadRate * (detail_webview?.measuredHeight ?: 0) && !canInvest) {
                            bottom_action.enableInvest()
                            tv_invest_btn.alpha = 1f
                            canInvest = true
                        }
                    }

                }, validReadLen * 1000)
            }

            // Every navigation opens in WebViewActivity. Returning true keeps the article web view
            // on the article page.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WebViewActivity.start(activity, url)
                return true
            }

            // While the page loads, both the placeholder and the web view are pinned to the screen
            // height, and header taps are disabled again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val lp = v_placeholder?.layoutParams
                lp?.height = ScreenUtil2.getScreenHeight()
                v_placeholder?.layoutParams = lp
                val wlp = view?.layoutParams
                wlp?.height = ScreenUtil2.getScreenHeight()
                view?.layoutParams = wlp
                tv_header_nickname?.isClickable = false
                iv_header_avatar?.isClickable = false
            }

            // The request-based overload and the older code-based one below both call onLoadError;
            // the log line records which one fired.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                onLoadError()
                LogUtil2.debug(logTag, "new onReceivedError")
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                onLoadError()
                LogUtil2.debug(logTag, "old onReceivedError")
            }
        }
    }

    fun onLoadError() {
    }

    fun bindViews() {
        // The status view's retry action reruns loadArticle. This is also the way to load when
        // observeViewModels skipped loading for lack of a network.
        v_status.showLoginGuardedRetry { loadArticle() }
        tv_header_nickname.text = newsInfo?.let { if(newsInfo!!.author != null) newsInfo!!.author!!.officialName else null }
        val timeInfo = DateFormatUtils.formatRelativeDate(newsInfo?.publishTime ?: 0 )
        // The read count is capped in display. 12000 shows as "10000+", 500 shows as "500", and a
        // null readNum passes the <= 10000 test and shows as "1".
        tv_feeds_info.text = getString(R.string.nn_article_base_info, timeInfo, if ((newsInfo?.readNum ?: 0) <= 10000) (newsInfo?.readNum ?: 1).toString() else "10000+")
        tv_header_nickname.isClickable = false
        iv_header_avatar.isClickable = false
        tv_officila_name.text = newsInfo?.let { if(newsInfo!!.author != null) newsInfo!!.author!!.officialName else null }
        tv_title.text = newsInfo?.title
        detail_webview.setNews(newsInfo)

        // The comment area is hidden unless canComment() returns true, which also hides it when
        // newsInfo is null.
        if (newsInfo?.canComment() != true) {
            comment_frame.visibility = View.GONE
        } else {
            comment_frame.setMNewsInfo(newsInfo)
        }
        var url = newsInfo?.author?.img?.url?:""
        // The header and body avatars load the same author image URL, or an empty string when
        // there is none, with default_avatar as the fallback resource.
        BMImageLoader.displayAvtar(iv_header_avatar, url , R.drawable.default_avatar)


        var url2 = newsInfo?.author?.img?.url?:""
        BMImageLoader.displayAvtar(
            iv_avatar,
            url2,
            R.drawable.default_avatar
        )
          btn_more.setNewsInfo(newsInfo)
        bottom_action.setNewsInfo(newsInfo)

        setupClickListeners()
    }

    fun setupClickListeners() {
        // The position string tells the tracker which entry was tapped: "article_navBar" for the
        // header nickname and the body avatar, "article_embed" for the others.
        tv_header_nickname.setOnClickListener { openOfficialDetail("article_navBar") }
        tv_feeds_info.setOnClickListener { openOfficialDetail("article_embed") }
        tv_officila_name.setOnClickListener { openOfficialDetail("article_embed") }
        iv_header_avatar.setOnClickListener { openOfficialDetail("article_embed") }
        iv_avatar.setOnClickListener { openOfficialDetail("article_navBar") }
        tv_invest_btn.setOnClickListener {
            val reportMap = HashMap<String, String>()
            reportMap["position"] = "article_embed"
            reportMap["conid"] = newsInfo?.id ?: ""
            // The report records the prior invest state in mystatus and, below, whether the tap
            // was allowed in invstatus ("0" allowed, "1" blocked).
            reportMap["mystatus"] = if(newsAttachInfo?.hasInvested() == true) "0" else "1"

            if (canInvest) {
                reportMap["invstatus"] = "0"
                bottom_action.invest(object: AmountListener{
                    override fun onAmountChanged(money: Double) {
                        // After a successful amount, the summary and attach info are reloaded and
                        // the button switches to the invested view, which replaces this listener.
                        viewModel.loadInvestSummary()
                        bottom_action.loadAttachInfo(newsInfo?.id)
                        showInvestedButton()
                    }
                })
            } else {
                reportMap["invstatus"] = "1"
                ToastUtils.showToast("别着急，看完文章再投资")
            }

            EventTracker.trackEventWithMap("0030005", reportMap)
        }

        iv_back.setOnClickListener {
            activity!!.finish()
        }
        // Related items are requested by infoId, with an empty string when it is missing.
        related_frame.loadArticleRelated(newsInfo?.infoId?:"")
        bottom_action.setNewsInfo(newsInfo)
        tv_cheats.setOnClickListener(CheatsClickListener)
        // Both the avatar group and the notice open the investor list with investNum, or 0 before
        // any summary has arrived.
        ll_avatar_group.setOnClickListener {
            NNContentInvestUserActivity.start(context, newsInfo?.id,
                    investSummary?.investNum ?: 0, "article_invest")
        }
        tv_invest_notice.setOnClickListener {
            NNContentInvestUserActivity.start(context, newsInfo?.id,
                    investSummary?.investNum ?: 0,"article_invest")
        }
    }

    fun observeViewModels() {
        // The article view model is built from the news id. The official view model is bound to
        // this fragment and keyed by the author's officialId, or "" when there is no author.
        viewModel = NNArticleViewModel.newInstance(newsInfo?.id)

        officialViewModel = NNOfficialDetailViewModel.obtainForFragment(this, newsInfo?.author?.officialId?: "")

        viewModel.investSummaryLiveData.observe(this, Observer<NNContentInvestSummaryInfo> {
            if (it != null) {
                investSummary = it
                // The notice is tappable only when someone has invested. With a limit of 0.5, a
                // myProfile of 0.3 gives the "less" text. A myProfile of 2 gives the
                // count-and-profile text when investNum > 0, and the empty-investor text
                // otherwise.
                tv_invest_notice.isClickable = (it.investNum > 0)
                if (it.myProfile <= it.infoInvestDisplayInfoYieldLimit) {
                    tv_invest_notice.text = getString(R.string.nn_invest_article_frame_less)
                } else {
                    if (it.investNum > 0) {
                        tv_invest_notice.text = getString(R.string.nn_invest_article_frame, it.investNum.toString(), InvestTextUtils.helper.formatTwoDecimals(it.myProfile))
                    } else {
                        tv_invest_notice.text = getString(R.string.nn_invest_article_frame_empty_investor, InvestTextUtils.helper.formatTwoDecimals(it.myProfile))
                    }
                }
                if (it.investors.size > 0)
                    showInvestAvatars()
                else
                    ll_avatar_group.visibility = View.GONE
            }
        })

        // A past investment switches the button to the invested view and unlocks investing at
        // once. The read thresholds are then taken from the attach info, falling back to the
        // config defaults when it or its fields are null.
        bottom_action.getNewsAttachInfo().observe(this, Observer<NNNewsAttachInfo> {
            newsAttachInfo = it
            if (it?.hasInvested() == true) {
                showInvestedButton()
                viewModel.loadInvestSummary()
                tv_invest_btn.alpha = 1f
                canInvest = true
            }
            validReadRate = it?.infoInvestEffectReadRate ?: FeedsConfig.defaultScore
            validReadLen = it?.infoInvestEffectReadLen?.toLong() ?: FeedsConfig.VALID_READ_THRESHOLD / 1000
        })

        btn_follow.position = "article_embed"

        // The ad observer and the related-news observer below both fill ad_frame and set its click
        // listener, so whichever fires last wins. loadArticle requests only one of the two.
        viewModel.adLiveData.observe(this, Observer<NNAdInfo> {
            if (it != null) {
                adInfo = it
                ad_frame.setOnClickListener({
                    if (adInfo != null) {
                        AdUtils.instance.handleAdClick(adInfo!!, context!!)
                    }
                        EventTracker.trackAdClick("article_bottom", newsInfo!!.infoId)
                })

                val params = ad_img.layoutParams
                val width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30f)
                // The card image keeps a 345:194 width-to-height ratio using integer division. A
                // width of 1050 gives a height of 590.
                val height = 194 * width / 345
                params.height = height
                ad_img.layoutParams = params
                ad_title.text = it.mainTitle
                NNImageLoader.instance.loadSizedCorners(ad_img, it.largeImgs?.firstOrNull() ?: "", width,
                        height, 4f, false, false, true, true, R.drawable.img_default,
                        object: RequestListener<Drawable> {
                            override fun onResourceReady(p0: Drawable?, p1: Any?, p2: Target<Drawable>?, p3: DataSource?, p4: Boolean): Boolean {
                                return false
                            }

                            override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>?, p3: Boolean): Boolean {
                                // On a failed load, the image switches to CENTER_INSIDE. Returning
                                // false in both callbacks lets Glide continue its normal handling.
                                ad_img.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                return false
                            }

                        })
                ad_frame.visibility = View.VISIBLE
            }
        })

        viewModel.newsLiveData.observe(this, Observer<NNNewsInfo> {
            if (it != null) {
                relatedNews = it
                ad_frame.setOnClickListener({
                    if (relatedNews != null) {
                        // Opens the product detail with productId, or "" when it is missing, plus
                        // the recommendation fields, then reports the click for the same item.
                        NNLotteryDetailActivity.startWithGoodsScene(activity!!,
                                relatedNews!!.productId ?: "", relatedNews?.period,
                                relatedNews?.recId, relatedNews?.scene, relatedNews?.alg)
                        // Report for product click
                        Reporter.reportProductClick(relatedNews!!)
                    }
                })

                val params = ad_img.layoutParams
                val width = ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30f)
                val height = 194 * width / 345
                params.height = height
                ad_img.layoutParams = params
                ad_title.text = it.name
                NNImageLoader.instance.loadSizedCorners(ad_img, it.listPicUrl, width,
                        height, 4f, false, false, true, true, R.drawable.img_default,
                        object: RequestListener<Drawable> {
                            override fun onResourceReady(p0: Drawable?, p1: Any?, p2: Target<Drawable>?, p3: DataSource?, p4: Boolean): Boolean {
                                return false
                            }

                            override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>?, p3: Boolean): Boolean {
                                ad_img.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                return false
                            }

                        })
                ad_frame.visibility = View.VISIBLE
            }
        })

        // The article loads only when a network is connected. Otherwise it waits for the status
        // view's retry.
        if (NetworkUtil2.isNetworkConnected()) {
            loadArticle()
        }
        // Both follow buttons share the official view model, so loadOfficialInfo updates both.
        header_btn_follow.mViewModel = officialViewModel
        header_btn_follow.position = "article_navBar"
        btn_follow.mViewModel = officialViewModel
        officialViewModel.loadOfficialInfo()
    }

    private fun loadArticle() {
        // The detail URL is filled from the format with the news id and infoType, in that order.
        val url = String.format(FeedsConfig.WebUrls.detailUrlFormat, newsInfo?.id, newsInfo?.infoType)
        LogUtil2.debug(logTag, url)
        // clearCache(true) also drops disk-cached files, so each load fetches the page again.
        detail_webview.clearCache(true)
        detail_webview.loadUrl(url)
        // Ad articles request an ad for the bottom card, and other articles request a related news
        // item. The invest summary is requested in both cases.
        if (newsInfo?.isAd() == true) {
            viewModel.loadAd()
        } else {
            viewModel.loadNews()
        }
        viewModel.loadInvestSummary()
    }

    /**
     * Replaces the invest flow with a link to the user's earnings page for this news id. The
     * broadcast receiver below can restore the invest flow.
     */
    private fun showInvestedButton() {
        tv_invest_btn.text = "已投资，查看我的收益"
        tv_invest_btn.setOnClickListener {
            NNInvestDetailWebActivity.start(context, newsInfo?.id)
        }
    }

    private fun showInvestAvatars() {
        // Cleared first, so repeated summary updates do not stack avatars. At most 6 are shown: 4
        // investors give 4 views and 10 give 6.
        ll_avatar_group_real.removeAllViews()
        val investList = investSummary?.investors
        val size = investList?.size ?: 0
        if (size > 0) {
            val loop = Math.min(size, 6)
            for (i in 0 until loop) {
                val imageView = ImageView(context)
                var linearLP = LinearLayout.LayoutParams(ScreenUtil2.dp2px(46f),
                        ScreenUtil2.dp2px(40f))
                imageView.setPadding(ScreenUtil2.dp2px(3f), 0, ScreenUtil2.dp2px(3f),0)
                imageView.setBackgroundResource(R.mipmap.nn_article_avatar_bg)
                // Every avatar after the first gets a negative left margin of dp2px(12f), so the
                // avatars overlap in a row.
                if (i > 0) linearLP.setMargins(-ScreenUtil2.dp2px(12f), 0, 0, 0)
                ll_avatar_group_real.addView(imageView, i, linearLP)
                if (investSummary != null && investSummary!!.investors != null &&
                        investSummary!!.investors.size > i) {
                    val user = investSummary!!.investors?.get(i)?.user

                    BMImageLoader.displayAvatar40(imageView, user?.img?.url ?: "")
                }
            }
        }
        ll_avatar_group.visibility = View.VISIBLE
    }

    /**
     * Does nothing when the article has no author. Otherwise it tracks the tap with its position
     * and opens the author's detail page with source "article".
     */
    private fun openOfficialDetail(postion: String) {
        if (newsInfo?.author != null) {
            EventTracker.trackDetailProfileClick(postion, newsInfo?.let { if(newsInfo!!.author != null) newsInfo!!.author!!.officialId else null })
            NNOfficialDetailActivity.startWithIds(context!!,
                    newsInfo?.let { if(newsInfo!!.author != null) newsInfo!!.author!!.officialId else null }, "article")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FeedsConfig.requestImageGallery && resultCode == Activity.RESULT_OK) {
            var currentPos = data?.getIntExtra("currentPos", 0) ?: 0
            // Scrolls back to the image last viewed in the gallery. Its offsetTop is converted
            // with dp2px and the title block height is added. If dp2px maps 300 to 900 and the
            // title is 250 px, the scroll goes to 1150.
            var scrollY = detail_webview.
                    getImgModel()?.getImgInfos()?.get(currentPos)?.getOffsetTop()?.toFloat() ?: 0f
            var scrollH = ScreenUtil2.dp2px(scrollY)
            LogUtil2.debug(logTag, scrollH.toString())
            title_info_layout?.let { over ->
                scrollH += over.height
            }
            nested_scroll_view.scrollTo(0, scrollH)
        } else if(requestCode == FeedsConfig.requestCommentSubmit && resultCode == Activity.RESULT_OK) {
            // A non-empty submitted comment text is passed back to the bottom bar. An empty or
            // missing extra is ignored.
            val extra: String? = data?.getStringExtra(NNCommentSubmitActivity.fromKey)
            if (!TextUtils.isEmpty(extra)) {
                val bar = bottom_action
                bar.setLastContent(extra!!);
            }
        } else if (requestCode == FeedsConfig.requestCommentList || requestCode == FeedsConfig.requestCommentDetail) {
            comment_frame.requestLikeRefresh()
        }
        // Any result carrying data is also offered to the share handler, together with the article
        // and its share URL.
        if (data != null) {
            // 没有 context 时直接返回，不再交给父类处理
            if (context == null) {
                return
            }
            if (newsInfo != null) {
                ShareUtils.onShareResult(context!! , requestCode, resultCode , data, newsInfo!!, ShareUtils.buildShareUrl(newsInfo!!))
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        // The web view's read progress is reported each time the fragment stops, before the
        // superclass runs.
        detail_webview.reportReadProgress()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared like helper and unregisters the receiver registered in onCreateView.
        CommentLikeHelper.getInstance().release()
        context?.unregisterReceiver(investCancelReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Read timing in the web view restarts on every resume.
        detail_webview.startTiming()
    }

    /**
     * Handles the invest-cancel broadcast. It reacts only when the "news_id" extra equals this
     * article's id, and a missing extra becomes "-1".
     */
    private val investCancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val investInfoJson = intent?.getStringExtra("news_id") ?: "-1"
            if (investInfoJson == newsInfo?.id) {
                viewModel.loadInvestSummary()
                // Undoes showInvestedButton. It restores the invest listener, with the same
                // reporting and canInvest check as setupClickListeners, and resets the button
                // text.
                tv_invest_btn.setOnClickListener {
                    val reportMap = HashMap<String, String>()
                    reportMap["position"] = "article_embed"
                    reportMap["conid"] = newsInfo?.id ?: ""
                    reportMap["mystatus"] = if(newsAttachInfo?.hasInvested() == true) "0" else "1"

                    if (canInvest) {
                        bottom_action.invest(object: AmountListener{
                            override fun onAmountChanged(money: Double) {
                                viewModel.loadInvestSummary()
                                bottom_action.loadAttachInfo(newsInfo?.id)
                                showInvestedButton()
                            }
                        })
                        reportMap["invstatus"] = "0"
                    } else {
                        ToastUtils.showToast("别着急，看完文章再投资")
                        reportMap["invstatus"] = "1"
                    }

                    EventTracker.trackEventWithMap("0030005", reportMap)
                }
                tv_invest_btn.text = "投资分钱"
            }
        }
    }
    /**
     * A single shared listener. Each tap tracks the tips exposure and opens the configured web
     * page.
     */
    private object CheatsClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            EventTracker.trackInvestTipsExpose("article_details")
            BimaRouter.WebPageRouter.openWebPageWithMore(FeedsConfig.WebUrls.grapRedUrl, false)
        }
    }
}

// Views of R.layout.nn_fragment_article, looked up by id as the kotlinx synthetic properties did.
private val NNArticleFragment.ad_frame: View get() = view!!.findViewById(R.id.ad_frame)
/**
 * Each getter calls findViewById again on every access and throws when the fragment has no view,
 * so they are only valid while the view exists.
 */
private val NNArticleFragment.ad_img: ImageView get() = view!!.findViewById(R.id.ad_img)
private val NNArticleFragment.ad_title: TextView get() = view!!.findViewById(R.id.ad_title)
private val NNArticleFragment.bottom_action: NNBomActionBar get() = view!!.findViewById(R.id.bottom_action)
private val NNArticleFragment.btn_follow: NNOfficialProgressLayout get() = view!!.findViewById(R.id.btn_follow)
private val NNArticleFragment.btn_more: NNMoreButton get() = view!!.findViewById(R.id.btn_more)
private val NNArticleFragment.comment_frame: NNCommentFrameLayout get() = view!!.findViewById(R.id.comment_frame)
private val NNArticleFragment.detail_webview: NNArticleWebView get() = view!!.findViewById(R.id.detail_webview)
private val NNArticleFragment.header_btn_follow: NNOfficialProgressLayout get() = view!!.findViewById(R.id.header_btn_follow)
private val NNArticleFragment.header_info_layout: View get() = view!!.findViewById(R.id.header_info_layout)
private val NNArticleFragment.iv_avatar: ImageView get() = view!!.findViewById(R.id.iv_avatar)
private val NNArticleFragment.iv_back: TextView get() = view!!.findViewById(R.id.iv_back)
private val NNArticleFragment.iv_header_avatar: ImageView get() = view!!.findViewById(R.id.iv_header_avatar)
private val NNArticleFragment.ll_avatar_group: View get() = view!!.findViewById(R.id.ll_avatar_group)
private val NNArticleFragment.ll_avatar_group_real: LinearLayout get() = view!!.findViewById(R.id.ll_avatar_group_real)
private val NNArticleFragment.nested_scroll_view: NestedScrollView get() = view!!.findViewById(R.id.nested_scroll_view)
private val NNArticleFragment.progressBar: ProgressBar get() = view!!.findViewById(R.id.progressBar)
private val NNArticleFragment.related_frame: NNRelatedFrameLayout get() = view!!.findViewById(R.id.related_frame)
private val NNArticleFragment.title_info_layout: View get() = view!!.findViewById(R.id.title_info_layout)
private val NNArticleFragment.tv_cheats: TextView get() = view!!.findViewById(R.id.tv_cheats)
private val NNArticleFragment.tv_feeds_info: TextView get() = view!!.findViewById(R.id.tv_feeds_info)
private val NNArticleFragment.tv_header_nickname: TextView get() = view!!.findViewById(R.id.tv_header_nickname)
private val NNArticleFragment.tv_invest_btn: TextView get() = view!!.findViewById(R.id.tv_invest_btn)
private val NNArticleFragment.tv_invest_notice: TextView get() = view!!.findViewById(R.id.tv_invest_notice)
private val NNArticleFragment.tv_officila_name: TextView get() = view!!.findViewById(R.id.tv_officila_name)
private val NNArticleFragment.tv_title: TextView get() = view!!.findViewById(R.id.tv_title)
private val NNArticleFragment.v_placeholder: View get() = view!!.findViewById(R.id.v_placeholder)
private val NNArticleFragment.v_status: NNCommonStateView get() = view!!.findViewById(R.id.v_status)
