/*
 * Shows a lottery invest card for either an article (type 0) or a goods item (type 1). The
 * companion factories put the mode and ids into the arguments, and onViewCreated reads them back
 * before anything else. It then creates a view model for that mode, gives it the ids, and observes
 * its LiveData. Those observers fill the card, store the loaded models in fields, and post avatar
 * URLs to a shared tags stream. The click handlers and invest dialogs later read those fields.
 * readArguments must therefore run before observeViewModel, which uses type, newsId, goodsId and
 * goodsPeriod when it builds and seeds the view model.
 */
package com.netease.nnfeedsui.module.invest.fragment

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.BaseFragment
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNArticleInvestInfo
import com.netease.nnfeedsui.data.model.NNGoodsDetail
import com.netease.nnfeedsui.data.model.NNInvestInfo
import com.netease.nnfeedsui.data.model.NNInvestableGoods
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.feeds.NewsClickHandler
import com.netease.nnfeedsui.module.goods.activity.NNGoodsListActivity
import com.netease.nnfeedsui.module.invest.activity.NNLotteryDetailActivity
import com.netease.nnfeedsui.module.invest.dialog.AmountListener
import com.netease.nnfeedsui.module.invest.dialog.NNContentInvestDialog
import com.netease.nnfeedsui.module.invest.dialog.NNInvestDialog
import com.netease.nnfeedsui.module.invest.viewmodel.NNInvestViewModel
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.NNImageLoader
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.netease.nnfeedsui.widget.NNInvestInfoView
import im.yixin.media.BMImageLoader

/**
 * 内容页|超级投抽奖产品卡片管理Fragment
 */
class NNLotteryFragment : BaseFragment() {
    /**
     * Chooses the branch in readArguments, observeViewModel and the invest button. For any other
     * value no ids are read, but loadData and loadArticle are still called.
     */
    private var type = 0 // 0: 图文 1: 商品

    private var newsId: String? = null
    private var newsInfo: NNNewsInfo? = null
    private var attachInfo: NNNewsAttachInfo? = null
    private var articleInvestInfo: NNArticleInvestInfo? = null

    private var goodsDetail: NNGoodsDetail? = null

    private var goodsId: String? = null
    private var goodsPeriod: String? = null
    private var goodsInvestInfo: NNInvestInfo? = null
    private var investableGoods: NNInvestableGoods? = null

    /**
     * Set only when a news object came in through the arguments. A tap on the article frame then
     * closes the activity instead of opening that news again.
     */
    private var hasNews = false // 有信息流透传
    //跳转商品时回传的推荐相关信息
    private var recId: String? = null
    private var scene: String? = null
    private var alg: String? = null
    /**
     * Assigned only by the article info observer. showArticleInvestDialog does nothing until it is
     * non-null.
     */
    private var investId: Int? = null
    private var viewModel: NNInvestViewModel? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nn_fragment_invest_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, type stays 0 and every id stays null, so the view model is seeded
        // with nulls.
        if (arguments != null) {
            readArguments()
        }
        observeViewModel()
        bindClickListeners()
    }

    private fun readArguments() {
        type = arguments!!.get("type") as Int
        when (type) {
            0 -> {
                // A missing news_id means the fragment was built by newsInstanceWithNews. The
                // attach info is then required by the non-null cast, and the id is taken from the
                // passed news object.
                newsId = arguments!!.get("news_id") as String?
                if (newsId == null) {
                    attachInfo = arguments!!.get("KEY_NEWS_ATTACH_INFO") as NNNewsAttachInfo
                    newsInfo = arguments!!.get("newsInfo") as NNNewsInfo?
                    newsId = newsInfo?.id
                }

                // The safe cast yields null when the key is absent or holds another type, so both
                // article factories may pass null here.
                articleInvestInfo = arguments!!.get("investInfo") as? NNArticleInvestInfo
            }
            1 -> {
                goodsId = arguments!!.get("goodsId") as String
                goodsPeriod = arguments!!.get("goods_period") as String?
                recId = arguments!!.get("recId") as String?
                if(recId != null){
                    scene = arguments!!.get("scene") as String?
                    alg = arguments!!.get("alg") as String?
                }
            }
        }
    }

    private fun bindClickListeners() {
        // Uses hasNews to decide between returning to the news that opened this screen and opening
        // the loaded news.
        view!!.findViewById<ConstraintLayout>(R.id.article_frame).setOnClickListener {
            if (hasNews) {
                requireActivity().finish()
            } else {
                if (newsInfo != null) {
                    NewsClickHandler.INSTANCE.openNews(requireContext(), newsInfo!!, "invest", null)
                }
            }
        }
        // Asks the host activity to show its goods fragment and reports a purchase with the
        // product id, or an empty string before goods data has loaded.
        view!!.findViewById<ConstraintLayout>(R.id.goods_frame).setOnClickListener {
            notifyActivityBack()
            var productid = goodsDetail?.productId ?: ""
            Reporter.reportGoodsPurchase(productid,recId,scene,alg);
            EventTracker.trackEventWithMap("0190006", createTrackMap())

        }
        // The tracking call runs even when the dialog method returns early because its id has not
        // loaded yet.
        view!!.findViewById<TextView>(R.id.tv_invest_btn).setOnClickListener{
            when (type) {
                0 -> showArticleInvestDialog()
                1 -> showGoodsInvestDialog()
            }
            EventTracker.trackInvestButtonClick()

        }
        view!!.findViewById<TextView>(R.id.iv_back).setOnClickListener{
            requireActivity().finish()
        }
    }

    private fun observeViewModel() {
        // Built here rather than in a field initializer because it needs the type read from the
        // arguments.
        viewModel = NNInvestViewModel.create(this, type)
        when (type) {
            0 -> {
                view!!.findViewById<ConstraintLayout>(R.id.article_frame).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.goods_frame).visibility = View.GONE
                viewModel!!.setArticleId(newsId)
                // A period on the passed news object wins. Otherwise the period from the invest
                // info argument is used; with neither, null is passed.
                viewModel?.setInvestId(if (newsInfo != null && newsInfo!!.period != null) newsInfo?.period else articleInvestInfo?.invest?.period)
                if (articleInvestInfo?.invest?.investId != null && viewModel != null) {
                    viewModel?.setContentId(articleInvestInfo?.invest?.investId)
                }
            }
            1 -> {
                viewModel?.setGoodsId(goodsId)
                viewModel?.setInvestId(goodsPeriod)
            }
            else ->{}
        }
        // With no news object, loadData fetches it. A passed one is posted to the same LiveData so
        // the news observer below renders both cases through one path.
        if(newsInfo == null) {
            viewModel?.loadData()
        } else {
            viewModel?.getNewsInfoLiveData()?.postValue(newsInfo)
            hasNews = true
        }
        // Called for both modes, after the ids above are set.
        viewModel?.loadArticle()


        viewModel?.getContentDetailLiveData()?.observe(this, Observer { contentInvestDetail ->
               view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setInvestInfo(contentInvestDetail?.pubInvestInfo)


            // The remaining-token count is pushed to the info view only in the case status 0 with
            // zero tokens left.
            if (contentInvestDetail?.pubInvestInfo?.status == 0 && contentInvestDetail?.surplusInvestToken == 0) {
                view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setSurplusInvestToken(contentInvestDetail.surplusInvestToken)
            }
        })

        // For a delisted item (investStatus 0), only the state view is shown, offering a jump to
        // the goods list. Otherwise the card is bound and the content id is taken from the item's
        // invest id.
        viewModel?.getGoodsDetailLiveData()?.observe(this, Observer { goodsDetail ->
            if (goodsDetail != null) {
                //判断一下下架的状态
                if (goodsDetail.investStatus == 0) {
                    view!!.findViewById<NNCommonStateView>(R.id.v_status).showState("商品已经下架", null,"去看看其他商品抽奖",
                        { NNGoodsListActivity.start(context,"lottery_frame") })
                } else {
                    bindGoods(goodsDetail)
                    viewModel?.setContentId(goodsDetail.investId?.toInt())

                    var iconUrls = goodsDetail.investors
                    // Posts avatar URLs only when there is at least one investor and a non-empty
                    // list, so an earlier avatar set is not replaced by an empty one.
                    if (goodsDetail.investUserNum > 0 &&iconUrls!=null && iconUrls.size > 0) {
                        var iconUrlss: ArrayList<String>? = ArrayList<String>()
                        for (iconUrl in iconUrls) {
                            iconUrlss?.add(iconUrl.iconUrl)
                        }
                        viewModel?.getTagsLiveData()?.postValue(iconUrlss)
                    }
                    val map = createTrackMap()
                    map["invstatus"] = goodsDetail.investStatus.toString()
                    // mystatus is "0" when the user has already invested. For example, a null
                    // investAmount becomes 0.0, which gives "1".
                    map["mystatus"] = if((goodsDetail.investAmount?:0.0) > 0)  "0" else "1"
                    EventTracker.trackEventWithMap("0190005", map)
                }
            }

        })

        // Picks the cover in order: the first imgList entry, else the first picset entry, else the
        // first video cover for video items. With none of these, the image is left unchanged.
        viewModel?.getNewsInfoLiveData()?.observe(this, Observer { newsInfo ->
            this.newsInfo = newsInfo
            view!!.findViewById<TextView>(R.id.tv_article_title).text = this.newsInfo?.title
            view!!.findViewById<TextView>(R.id.tv_article_source).text = this.newsInfo?.author?.officialName
            val count = this.newsInfo?.imgList?.size
            if (count != null && count > 0) {
                val url = this.newsInfo?.imgList?.get(0)?.url ?: ""
                NNImageLoader.loadRounded(view!!.findViewById<ImageView>(R.id.iv_article_img), url, 4.0f, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable?> {
                    // Returning true tells Glide the failure is handled, so the fail image set
                    // here is not replaced by the request's own error handling.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                        view!!.findViewById<ImageView>(R.id.iv_article_img).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                        view!!.findViewById<ImageView>(R.id.iv_article_img).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        return true
                    }

                    // Returning false lets Glide place the loaded drawable into the view as usual.
                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
            } else {
                val count = this.newsInfo?.picset?.size
                if (count != null && count > 0) {
                    val url = this.newsInfo?.picset?.get(0)?.url ?: ""
                    NNImageLoader.loadRounded(view!!.findViewById<ImageView>(R.id.iv_article_img), url, 4.0f, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            view!!.findViewById<ImageView>(R.id.iv_article_img).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                            view!!.findViewById<ImageView>(R.id.iv_article_img).scaleType = ImageView.ScaleType.CENTER_INSIDE;
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })}

                else {
                    if(this.newsInfo?.infoType ==FeedsConfig.videoType){
                              if(this.newsInfo?.videoList != null &&
                                this.newsInfo?.videoList!!.isNotEmpty()){
                                  val url = this.newsInfo?.videoList?.get(0)?.cover?:""
                                  NNImageLoader.loadRounded(view!!.findViewById<ImageView>(R.id.iv_article_img), url, 4.0f, R.drawable.nn_feeds_corner_img_bg, object : RequestListener<Drawable?> {
                                      // Here only the scale type changes on failure, so the view
                                      // keeps the corner background used as this request's
                                      // placeholder.
                                      override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                                          view?.findViewById<ImageView>(R.id.iv_article_img)?.scaleType = ImageView.ScaleType.CENTER_INSIDE;
                                          return true
                                      }

                                      override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                          return false
                                      }

                                  })
                              }
                    }

                }
            }
        })
        // Stores the loaded info for the dialogs. A missing invest id gives content id 0 but
        // leaves investId null, so the article invest dialog stays disabled.
        viewModel?.getArticleInfoLiveData()?.observe(this, Observer<NNArticleInvestInfo?> { articleInfo ->
             view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setInvestInfo(articleInfo?.invest)
             view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setInvestToken(articleInfo?.investToken?:0)

            articleInvestInfo = articleInfo
            viewModel?.setContentId(articleInfo?.invest?.investId?:0)
            investId = articleInfo?.invest?.investId
    if (articleInfo?.invest?.status == 0 && articleInfo.surplusInvestToken == 0) {
            view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setSurplusInvestToken(articleInfo.surplusInvestToken)
        }
        // Builds the avatar list from each investor's user image, under the same conditions as the
        // goods observer.
        if ((articleInfo?.invest?.investPersonNum?:0) > 0 && articleInfo != null  && articleInfo.investors != null  && articleInfo.investors.size > 0) {
            var iconUrlss: ArrayList<String>? = ArrayList<String>()
            var iconUrls = articleInfo.investors
            for (iconUrl in iconUrls) {
                iconUrlss?.add(iconUrl.user.img.url)
            }
            viewModel?.getTagsLiveData()?.postValue(iconUrlss)
        }
        })
        // Shared by both modes; any non-null list replaces the avatars shown.
        viewModel?.getTagsLiveData()?.observe(this, Observer { tags -> if (tags != null) {
          setInvestAvatars(tags)
        } })
    }

    /**
     * Switches the card from article to goods layout and keeps the detail and its invest info for
     * later clicks and dialogs. The info view is told the product id and investment type 1 before
     * it receives the invest info.
     */
    private fun bindGoods(data: NNGoodsDetail) {

        view!!.findViewById<ConstraintLayout>(R.id.article_frame).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.goods_frame).visibility = View.VISIBLE

        goodsDetail = data
        goodsInvestInfo = goodsDetail?.getInvestInfo()
        view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setMGoodsId(data.productId)
        view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setMInvestType(1)
        view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setInvestInfo(data.getInvestInfo())
        if (data.status == 0 && data.surplusInvestToken == 0) {
            view!!.findViewById<NNInvestInfoView>(R.id.invest_info).setSurplusInvestToken(data.surplusInvestToken)
        }
        view!!.findViewById<TextView>(R.id.tv_goods_name).text = data.name
        // The price is shown with a yuan sign prefixed to its raw value.
        view!!.findViewById<TextView>(R.id.tv_good_price).text = "￥"+data.price

        NNImageLoader.loadRounded(view!!.findViewById<ImageView>(R.id.iv_goods_cover), data.getCoverUrl(), 4.0f, R.mipmap.nn_feeds_default_img, object : RequestListener<Drawable?> {
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                view!!.findViewById<ImageView>(R.id.iv_goods_cover).setImageResource(R.mipmap.nn_feeds_default_img_fail)
                view!!.findViewById<ImageView>(R.id.iv_goods_cover).scaleType = (ImageView.ScaleType.CENTER_INSIDE);
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                return false
            }
        })

        // Each successful goods load also asks the host to show the detail page.
        openDetailUrl(data)
    }

    /**
     * Does nothing unless the host is NNLotteryDetailActivity and the detail has a URL.
     */
    private fun openDetailUrl(data: NNGoodsDetail?) {
        val activity = activity
        val url = data?.detailUrl

        if (activity is NNLotteryDetailActivity && url != null) {
            activity.showGoodsDetail(url)
        }
    }

    /**
     * Does nothing when hosted by any other activity.
     */
    private fun notifyActivityBack() {
        val activity = activity
        if (activity is NNLotteryDetailActivity) {
            activity.showGoodsFragment()
        }
    }

    /**
     * Fills the three avatar slots in list order and skips entries past the third. For example,
     * five URLs show the first three, while one URL shows only slot 1. Slots without a URL keep
     * their visibility from the layout.
     */
    fun setInvestAvatars(urlList: ArrayList<String>) {
        val imageViews = arrayListOf<ImageView>()
        imageViews.add(view!!.findViewById(R.id.nn_invest_avatar_1));
        imageViews.add(view!!.findViewById(R.id.nn_invest_avatar_2));
        imageViews.add(view!!.findViewById(R.id.nn_invest_avatar_3));
        val size = urlList.size
        // at most three avatars are shown
        for (i in 0 until size) {
            if (i < 3) {
                imageViews[i]!!.visibility = View.VISIBLE
                BMImageLoader.displayAvatar26(imageViews[i], urlList[i])
            }
        }
    }

    /**
     * After a successful investment, the content detail and the article are reloaded so the card
     * shows new totals. The attach info is also marked as invested by the current user.
     */
    private fun showArticleInvestDialog() {
        if (investId != null) {
            NNContentInvestDialog.Launcher.show(context, newsInfo, object : AmountListener {
                override fun onAmountChanged(amount: Double) {
                    viewModel?.loadContentDetail()
                    attachInfo?.isCurUserInvest = 1
                    viewModel?.loadArticle()
                    if(newsInfo!=null) {
                        Reporter.reportInvest(newsInfo!!, amount);
                    }
                }
            })
        }
    }

    /**
     * The dialog opens only once goods detail with an invest id has loaded. The start event
     * carries the same status fields as the load event.
     */
    private fun showGoodsInvestDialog() {
        if (goodsDetail?.investId != null) {
            val map = createTrackMap()
            map["invstatus"] = goodsDetail?.investStatus?.toString() ?: ""
            val doubleValue = goodsDetail?.investAmount?:0.0
            map["mystatus"] = if (doubleValue>0) "0" else "1"
            EventTracker.trackEventWithMap("0190004", map)
            // The invest id is converted to Int with 0 as fallback and passed with the product id
            // and type 1.
            NNInvestDialog.show(context, goodsDetail?.investId?.toInt()?:0, goodsDetail?.productId ?: "", 1, object : AmountListener {
                override fun onAmountChanged(amount: Double) {
                    // Reloads the goods data and then reports the investment. Before reporting, it
                    // attaches the recommendation fields that came in the arguments, when a recId
                    // was given.
                    viewModel?.loadData()
                    var goods = investableGoods
                    if (goods == null) {
                        goods = goodsDetail?.mapperToInvestableGoods()
                    }
                    if(recId!=null){
                        goods?.recId = recId
                        goods?.alg = alg
                        goods?.scene = scene
                    }
                    if (goods != null) {
                        Reporter.reportGoodsInvest(goods, amount);
                    }
                }
            })
        }
    }

    /**
     * Every tracking map starts with ecid set to the goods id. In article mode goodsId is null, so
     * ecid is an empty string.
     */
    private fun createTrackMap(): HashMap<String, String> {
        return hashMapOf<String, String>(
            "ecid" to (goodsId ?: "")
        )
    }


    companion object Factory2{
        /**
         * The full news object and attach info are passed here. readArguments finds no news_id and
         * reads both, which later sets hasNews.
         */
        fun newInstanceWithNews(newsInfo: NNNewsInfo?, newsAttachInfo: NNNewsAttachInfo, newsInvestInfo: NNArticleInvestInfo?): NNLotteryFragment {
            val fragment = NNLotteryFragment()
            val args = Bundle()
            args.putParcelable("newsInfo", newsInfo as Parcelable)
            args.putSerializable("KEY_NEWS_ATTACH_INFO", newsAttachInfo)
            args.putSerializable("investInfo", newsInvestInfo)
            // Every factory sets type, which readArguments reads with a non-null Int cast. The
            // keys here must match the ones read there.
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
        /**
         * Only the id is passed. readArguments keeps it, skips attach info, and the news itself is
         * fetched through loadData.
         */
        fun newInstanceWithNewsId(newsId: String,  investInfo: NNArticleInvestInfo?): NNLotteryFragment {
            val fragment = NNLotteryFragment()
            val args = Bundle()
            args.putString("news_id", newsId)
            args.putSerializable("investInfo", investInfo)
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
        /**
         * goods_period goes in with putSerializable; readArguments reads it with a plain get, so
         * the put method does not matter.
         */
        fun newInstanceForGoods(goodsId: String,  goodsPeriod: String?): NNLotteryFragment {
            val fragment = NNLotteryFragment()
            val args = Bundle()
            args.putString("goodsId", goodsId)
            args.putSerializable("goods_period", goodsPeriod)
            args.putInt("type", 1)
            fragment.arguments = args
            return fragment
        }
        /**
         * Same as newInstanceForGoods, plus the recommendation fields that are forwarded to the
         * purchase and invest reports.
         */
        fun newInstanceForGoodsWithTrack(goodsId: String,  goodsPeriod: String?,recId: String?,scene: String?,alg: String?): NNLotteryFragment {
            val fragment = NNLotteryFragment()
            val args = Bundle()
            args.putString("goodsId", goodsId)
            args.putSerializable("goods_period", goodsPeriod)
            args.putString("recId", recId)
            args.putString("scene", scene)
            args.putString("alg", alg)
            args.putInt("type", 1)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    private val tag = "NNLotteryDetailActivity"
}
