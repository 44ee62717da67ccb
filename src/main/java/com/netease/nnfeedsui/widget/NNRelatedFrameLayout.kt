/*
 * Shows a vertical list of related news rows plus an ad row, fed by a NNRelatedNewsViewModel
 * shared across the hosting Activity. During construction it finds that Activity and observes the
 * ViewModel's news and ad LiveData, while callers start loading through loadArticleRelated or
 * loadVideoRelated. When news arrives, each item gets one row holder, except an ad-type item,
 * which only reserves its index and requests an ad. The ad is later inserted at that index. Row
 * views and holders are added in the same order, so index-based calls line up.
 */
package com.netease.nnfeedsui.widget

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.ad.NNAdInfo
import com.netease.nnfeedsui.widget.action.AdViewHolder
import com.netease.nnfeedsui.widget.action.RelatedFeedView
import com.netease.nnfeedsui.widget.action.RelatedItemHolder
import java.util.HashMap

class NNRelatedFrameLayout : FrameLayout {
    var TAG = "NNRelatedFrameLayout"
    lateinit var mViewModel: NNRelatedNewsViewModel
    var news: List<NNNewsInfo> = listOf()
    var ad: NNAdInfo? = null
    /**
     * Index of the ad-type item in the news list; it is -1 until addNews meets one, and addAd
     * inserts the ad row at this index in both the layout and viewHolderList.
     */
    var adPosition = -1
    var adHolder: AdViewHolder? = null
    /**
     * Feed type passed to loadRecommendAd and AdViewHolder.setFeedType; it starts as the article
     * type and switches to the video type in loadVideoRelated.
     */
    var type = FeedsConfig.articleType
    var viewHolderList = mutableListOf<RelatedItemHolder>()
    /**
     * Height of one row in pixels, where 0 means unknown; it is filled lazily from the first child
     * once that child has been laid out.
     */
    private var childHeight = 0
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun setChildHeight(childHeight: Int) {
        this.childHeight = childHeight
    }

    /**
     * Returns the cached row height, or reads the first row's height when nothing is cached;
     * before layout that height is still 0, so later calls keep retrying.
     */
    fun getChildHeight(): Int {
        if (childHeight == 0) {
            if (findViewCached<LinearLayout>(R.id.related_linear).childCount > 0) {
                childHeight = findViewCached<LinearLayout>(R.id.related_linear).getChildAt(0).height
            }
        }
        return childHeight
    }

    /**
     * Lazily created map from view id to the view found for it, used by findViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_index_related_frame, this)

        //关联新闻列表
        var activity: Activity? = null
        var context = context
        // Unwraps ContextWrapper layers until an Activity appears; if none is found, mViewModel
        // stays uninitialized and the load methods throw.
        while (context is ContextWrapper) {
            if (context is Activity) {
                activity = context as Activity
                break
            }
            context = context.baseContext
        }
        if (activity != null) {
            // ViewModelProviders scopes the model to the Activity, so every view in that Activity
            // shares the same lists; the Activity must be a FragmentActivity for this cast.
            mViewModel = ViewModelProviders.of(activity as FragmentActivity).get(NNRelatedNewsViewModel::class.java)
            mViewModel.newsLiveData.observe(activity as LifecycleOwner, object : Observer<List<NNNewsInfo>> {
                override fun onChanged(o: List<NNNewsInfo>?) {
                    // A null or empty result hides the whole view instead of showing an empty
                    // list.
                    if (o != null && !o.isEmpty()) {
                        addNews(o)
                    } else {
                        visibility = View.GONE
                    }
                }

            })
            //关联广告列表
            mViewModel.adLiveData.observe(activity as LifecycleOwner, object : Observer<NNAdInfo> {
                override fun onChanged(o: NNAdInfo?) {
                    o?.let {
                        // The ad is inserted only once news rows exist; if it arrives first, it is
                        // kept in ad.
                        if (findViewCached<LinearLayout>(R.id.related_linear).childCount > 0) {
                            addAd(o)
                        } else {
                            ad = it
                        }
                    }
                }
            })
        }
    }

    fun addNews(array: List<NNNewsInfo>) {
        var i = 0
        val size = array.size
        while (i < size) {
            val news = array.get(i)
            news._scene = "r_1"
            // Ad-type items get no row here; their index is remembered so the ad from
            // loadRecommendAd lands in the same slot. For [news, ad, news], adPosition becomes 1,
            // two rows are added, and the ad later goes between them.
            if (news.infoType == FeedsConfig.adType) {
                adPosition = i
                mViewModel.loadRecommendAd(type)
            } else {
                val relatedFeedView = RelatedFeedView(context)
                // Only the last item's divider is hidden; if the last item is the ad, no news row
                // loses its divider.
                if (i == array.size - 1) {
                    relatedFeedView.getDividerView().visibility = View.GONE
                }
                relatedFeedView.bind(news)
                findViewCached<LinearLayout>(R.id.related_linear).addView(relatedFeedView.getView())
                viewHolderList.add(relatedFeedView)
            }
            i++
        }
    }

    fun addAd(ad: NNAdInfo) {
        val relatedAdView = AdViewHolder(context);
        adHolder = relatedAdView;
        relatedAdView.setFeedType(type);
        relatedAdView.bind(ad);
        // Inserting at adPosition shifts later rows down by one, and using the same index in
        // viewHolderList keeps holders aligned with their views.
        findViewCached<LinearLayout>(R.id.related_linear).addView(relatedAdView.getView(), adPosition);
        viewHolderList.add(adPosition, relatedAdView)
    }

    fun loadArticleRelated(newsId: String) {
        mViewModel.loadRelatedNews(newsId, "article")
    }

    fun loadVideoRelated(newsId: String) {
        mViewModel.loadRelatedNews(newsId, "videos")
        // type is changed after the request is issued; addNews reads it when the news list
        // arrives.
        type = FeedsConfig.videoType
    }

    /**
     * Indexes the ViewModel's raw news list, ad-type entries included, and returns null when the
     * list is missing or index is past its end.
     */
    fun getNewsItem(index: Int): NNNewsInfo? {
        if (mViewModel.newsLiveData.value != null && mViewModel.newsLiveData!!.value!!.size > index) {
            return mViewModel.newsLiveData.value?.get(index)
        } else return null
    }

    fun refreshHolders(index: Int) {
        if (getChildHeight() == 0) {
            if (findViewCached<LinearLayout>(R.id.related_linear).childCount > 0) {
                childHeight = findViewCached<LinearLayout>(R.id.related_linear).getChildAt(0).height
            }
        }
        // Rows are reported as shown only after a row height is known and index is above 0, so
        // refreshHolders(0), or a call before layout, does nothing.
        if (getChildHeight() > 0 && index > 0) {
            for (i in 0..viewHolderList.size - 1) {
                viewHolderList[i].onShown()
            }
        }
    }

    /**
     * Looks the id up through findViewById on first use and then serves it from viewCache; the
     * cast to T is unchecked.
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById<T>(id)
            viewCache?.put(id, v)
        }
        return v as T
    }
}
