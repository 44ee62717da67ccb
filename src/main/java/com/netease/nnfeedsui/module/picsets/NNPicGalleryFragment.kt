/*
 * Shows a picture-set news item as a swipeable gallery with an author header, page counter,
 * caption and bottom action bar. newInstance packs the news and scene into the arguments, and
 * bindViews unpacks them, gets the view models and starts the loads. The news LiveData observer
 * then binds the header and builds the pager adapter. Page changes update the counter and the
 * visibility of the surrounding layouts. A timer flag and a half-content flag share
 * validReadCondition, and when it is fully valid the action bar's invest is enabled; onDestroy
 * reports browse time and how far the reader got.
 */
package com.netease.nnfeedsui.module.picsets

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.BaseFragment
import com.netease.bima.dialog.DialogMaker
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.NNValidReadCondition
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialDetailViewModel
import com.netease.nnfeedsui.module.official.widget.NNOfficialProgressLayout
import com.netease.nnfeedsui.widget.NNBomActionBar
import com.netease.nnfeedsui.widget.NNMoreButton
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import im.yixin.media.BMImageLoader

class NNPicGalleryFragment : BaseFragment() {

    companion object {

        /**
         * The keys "news" and "scene" must match the ones loadArguments reads back; the news goes
         * in as a Serializable.
         */
        fun newInstance(news: NNNewsInfo, scene: String): NNPicGalleryFragment {
            val args = Bundle()
            args.putSerializable("news", news)
            args.putString("scene", scene)
            val fragment = NNPicGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var viewModel: NNPicGalleryViewModel? = null
    private var adapter: PicSetPagerAdapter? = null
    private var officialViewModel: NNOfficialDetailViewModel? = null
    private var news: NNNewsInfo? = null
    private var newsId: String? = null
    private var scene: String? = null
    /**
     * Set in bindViews once the loads are requested, and read in onDestroy to compute browse
     * duration in milliseconds.
     */
    private var startTime: Long = 0
    /**
     * Zero-based index of the shown picture. It is changed only by updatePageIndicator when the
     * page is in range, and it feeds both the pager restore in setupPager and the read fraction in
     * onDestroy.
     */
    private var currentPage: Int = 0
    /**
     * Set by the host and called on the back button and on the image fragment's onExit; when null
     * those actions do nothing.
     */
    var listener: ActionHandler? = null
    /**
     * 0 shows the title, action bar and news container, 1 hides them; image clicks flip between
     * the two.
     */
    private var viewMode: Int = 0
    /**
     * Shared by scheduleReadTimer and markHalfContentRead. Each one takes the current value, or a
     * fresh (false, false) one, sets its own flag and posts it, so both flags build up in the same
     * object.
     */
    private val validReadCondition = MutableLiveData<NNValidReadCondition>()
    /**
     * Keeps the read timer to one scheduling even if the attach info LiveData emits again.
     */
    private var hasRecordedRead: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nn_fragment_picset_gallery, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        bindViews(rootView)
    }

    /**
     * With no arguments, news and newsId stay null and the news!! uses in bindViews throw.
     */
    private fun loadArguments() {
        arguments?.let { args ->
            news = args.getSerializable("news") as NNNewsInfo
            newsId = news!!.id
            scene = args.getString("scene")
        }
    }

    private fun bindViews(rootView: View) {
        // Must run first, because every later step in this method dereferences news or newsId.
        loadArguments()
        viewModel = ViewModelProviders.of(this).get(NNPicGalleryViewModel::class.java)
        // A null officialId falls back to an empty string for the view model lookup.
        officialViewModel = NNOfficialDetailViewModel.obtainForFragment(this, news!!.author.officialId ?: "")
        follow_btn.mViewModel = officialViewModel!!
        officialViewModel!!.loadOfficialInfo()
        follow_btn.position = "picset_navBar"

        // Seeds the LiveData with the passed-in news, so the observer registered below binds it as
        // soon as it becomes active, before loadPicSetNews delivers.
        viewModel!!.getNewsInfoLiveData().setValue(news)
        viewModel!!.loadPicSetNews(newsId!!)

        iv_back.setOnClickListener {
            listener?.handle(activity)
        }

        iv_author_avatar.setOnClickListener {
            openOfficialPage("picset_navBar")
        }

        tv_author_name.setOnClickListener {
            openOfficialPage("picset_navBar")
        }

        ll_action_bar.setNewsId(newsId!!)

        // Null means still loading and shows the dialog. Each non-null value rebinds the header,
        // rebuilds the pager through bindNewsInfo and requests related news by infoId.
        viewModel!!.getNewsInfoLiveData().observe(this, Observer<NNNewsInfo> { newsInfo ->
            if (newsInfo == null) {
                showProgressDialog()
            } else {
                hideProgressDialog()
                bindNewsInfo(newsInfo)
                viewModel!!.loadRelatedNews(newsInfo.infoId)
            }
        })

        // Null lists are ignored; otherwise the related items are handed to the adapter and the
        // pager refreshed.
        viewModel!!.getRelatedLiveData().observe(this, Observer<List<NNNewsInfo>> { newsInfoList ->
            if (newsInfoList != null) {
                adapter?.setNewsList(newsInfoList)
                adapter?.notifyDataSetChanged()
            }
        })

        startTime = System.currentTimeMillis()
        // The read length is in seconds, e.g. 30 becomes 30000 ms, and scheduleReadTimer adds 10
        // for a 30010 ms delay. Setting the threshold first lets markHalfContentRead(0) test page
        // 0 against it.
        ll_action_bar.getNewsAttachInfo().observe(this, Observer<NNNewsAttachInfo> { newsAttachInfo ->
            newsAttachInfo?.let {
                adapter?.setThreshold(it.infoInvestEffectReadRate)
                val durationValue = it.infoInvestEffectReadLen
                if (!hasRecordedRead) {
                    scheduleReadTimer(durationValue * 1000L)
                    markHalfContentRead(0)
                    hasRecordedRead = true
                }
            }
        })

        observeReadCondition()
    }

    private fun bindNewsInfo(newsInfo: NNNewsInfo) {
        // A missing author or image falls back to an empty URL, so the default avatar is shown.
        BMImageLoader.displayAvtar(iv_author_avatar, newsInfo.author?.img?.url ?: "", R.drawable.default_avatar)
        tv_author_name.text = newsInfo.author?.nickName
        // Placeholder; updatePageIndicator below overwrites it with the 1-based page when pic sets
        // exist.
        tv_current_page.text = "0"
        tv_total_page.text = " / " + (viewModel!!.getPicSets()?.size ?: 0)
        tv_news_title.text = newsInfo.title
        ll_action_bar.setNewsInfo(newsInfo)
        btn_more.setNewsInfo(newsInfo)
        // Must come before updatePageIndicator and markHalfContentRead, which both read the
        // adapter it creates.
        setupPager()
        updatePageIndicator(currentPage)
        markHalfContentRead(0)
    }

    /**
     * A page outside the pic set list, or a null list, leaves currentPage and the texts unchanged.
     * Page 2 shows "3".
     */
    private fun updatePageIndicator(page: Int) {
        if (viewModel!!.getPicSets() != null && page >= 0 && page < viewModel!!.getPicSets()!!.size) {
            currentPage = page
            view_pager_img.setCurrentItem(currentPage)
            tv_current_page.text = (currentPage + (1)).toString()
            tv_current_page_content.text = viewModel!!.getPicSets()!![currentPage].note
        }
        // The related tip appears only on the last picture when related items exist, e.g. index 4
        // of 5 pictures.
        if (currentPage == viewModel!!.getPicSetCount() - 1 && adapter != null && adapter!!.hasRelated()) {
            tv_pic_related_tip.visibility = View.VISIBLE
            iv_pic_related_tip.visibility = View.VISIBLE
        } else {
            tv_pic_related_tip.visibility = View.INVISIBLE
            iv_pic_related_tip.visibility = View.INVISIBLE
        }
    }

    private fun applyViewMode() {
        if (viewMode == 0) {
            rv_title_container.visibility = View.VISIBLE
            ll_action_bar.visibility = View.VISIBLE
            rv_news_container.visibility = View.VISIBLE
        } else {
            rv_title_container.visibility = View.INVISIBLE
            ll_action_bar.visibility = View.INVISIBLE
            rv_news_container.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing when the fragment is detached or no pic sets are loaded yet. Each call builds a
     * new adapter around the current pic sets and IDs and adds a page listener to the pager.
     */
    private fun setupPager() {
        if (!isAdded) {
            return
        }
        if (viewModel!!.getPicSets() != null) {
            adapter = PicSetPagerAdapter(childFragmentManager, viewModel!!.getPicSets(), newsId!!, news!!.infoId!!, object : NNImgFragment.ImageActionListener {
                override fun onExit() {
                    listener?.handle(activity)
                }

                override fun onImageClick() {
                    // Flips between the two view modes; any other viewMode value is left as it is.
                    if (viewMode == 0) {
                        setViewMode(1)
                    } else if (viewMode == 1) {
                        setViewMode(0)
                    }
                }
            })
            view_pager_img.setAdapter(adapter)
            view_pager_img.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Related pages show only the title; picture pages get the layout that viewMode
                // selects. A position past the pic set list fails updatePageIndicator's range
                // check, so currentPage stays on the last picture.
                override fun onPageSelected(position: Int) {
                    adapter?.let { adapter ->
                        if (adapter.isRelatedPosition(position)!!) {
                            showTitleOnlyLayout()
                        } else {
                            toggleChromeLayout()
                        }
                        markHalfContentRead(position)
                        updatePageIndicator(position)
                    }
                }

            })

            // Restores the pager to currentPage after the adapter is replaced.
            view_pager_img.setCurrentItem(currentPage)
        }
    }

    private fun scheduleReadTimer(offset: Long) {
        // Posted on the action bar view; when it fires it sets only the time flag, leaving the
        // half-content flag as it is.
        ll_action_bar.postDelayed({
            val state = validReadCondition.value ?: NNValidReadCondition(false, false)
            state.isReadEnoughTime = true
            validReadCondition.postValue(state)
        }, 10 + offset)
    }

    /**
     * Posts only when the half-content flag goes from false to true, and does nothing while the
     * adapter is null or the page is below the threshold.
     */
    private fun markHalfContentRead(page: Int) {
        adapter?.let { adapter ->
            if (adapter.isThresholdReached(page)) {
                val state = validReadCondition.value ?: NNValidReadCondition(false, false)
                if (!state.isHalfContentRead) {
                    state.isHalfContentRead = true
                    validReadCondition.postValue(state)
                }
            }
        }
    }

    private fun observeReadCondition() {
        // Only a fully valid condition enables invest; nothing here turns it back off.
        validReadCondition.observe(this, Observer<NNValidReadCondition> { nnValidReadCondition ->
            if (nnValidReadCondition != null && nnValidReadCondition.isAllValid()) {
                ll_action_bar?.enableInvest()
            }
        })
    }

    private fun showTitleOnlyLayout() {
        ll_action_bar.visibility = View.INVISIBLE
        rv_news_container.visibility = View.INVISIBLE
        rv_title_container.visibility = View.VISIBLE
    }

    /**
     * Never changes viewMode; it reapplies the visibility that viewMode selects, the same as
     * applyViewMode.
     */
    private fun toggleChromeLayout() {
        if (viewMode == 1) {
            rv_title_container.visibility = View.INVISIBLE
            ll_action_bar.visibility = View.INVISIBLE
            rv_news_container.visibility = View.INVISIBLE
        } else {
            rv_title_container.visibility = View.VISIBLE
            ll_action_bar.visibility = View.VISIBLE
            rv_news_container.visibility = View.VISIBLE
        }
    }

    /**
     * Both dialog helpers are skipped while the fragment is detached.
     */
    private fun showProgressDialog() {
        if (isAdded) {
            DialogMaker.showDefaultLoading(context)
        }
    }

    private fun hideProgressDialog() {
        if (isAdded) {
            DialogMaker.dismissLoading()
        }
    }

    private fun openOfficialPage(s: String) {
        // Tracking reads officialId from the argument news, but navigation reads it from the
        // LiveData's current news and is skipped if the author or officialId there is null.
        EventTracker.trackDetailProfileClick(s, news!!.author.officialId)
        viewModel!!.getNewsInfoLiveData().value?.let { newsInfo ->
            newsInfo.author?.let { author ->
                author.officialId?.let { officialId ->
                    NNOfficialDetailActivity.startWithIds(context!!, officialId, "picset")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports only when pic sets are non-empty and news is present. The fraction is
        // (currentPage + 1) / size, e.g. index 2 of 8 gives 0.375.
        if (isAdded && viewModel!!.getPicSets() != null && !viewModel!!.getPicSets()!!.isEmpty()) {
            if (viewModel!!.getNewsInfoLiveData().value != null) {
                val useTime = System.currentTimeMillis() - startTime
                Reporter.reportNewsBrowse(viewModel!!.getNewsInfoLiveData().value!!, useTime, (currentPage + (1)) * 1.0 / viewModel!!.getPicSets()!!.size)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful comment submission is handled; an empty or missing fromKey is ignored.
        if (requestCode == FeedsConfig.requestCommentSubmit && resultCode == Activity.RESULT_OK) {
            val fromKey = data?.getStringExtra(NNCommentSubmitActivity.fromKey)
            if (!TextUtils.isEmpty(fromKey)) {
                ll_action_bar.setLastContent(fromKey!!)
            }
        }
    }

    /**
     * Stores the mode before applyViewMode reads it.
     */
    private fun setViewMode(newMode: Int) {
        viewMode = newMode
        applyViewMode()
    }
}

// Views of R.layout.nn_fragment_picset_gallery, looked up by id as the kotlinx synthetic properties did.
private val NNPicGalleryFragment.btn_more: NNMoreButton get() = view!!.findViewById(R.id.btn_more)
/**
 * Each access runs findViewById on the root view again; view!! throws if it is read before
 * onCreateView returns or after the view is destroyed.
 */
private val NNPicGalleryFragment.follow_btn: NNOfficialProgressLayout get() = view!!.findViewById(R.id.follow_btn)
private val NNPicGalleryFragment.iv_author_avatar: ImageView get() = view!!.findViewById(R.id.iv_author_avatar)
private val NNPicGalleryFragment.iv_back: View get() = view!!.findViewById(R.id.iv_back)
private val NNPicGalleryFragment.iv_pic_related_tip: ImageView get() = view!!.findViewById(R.id.iv_pic_related_tip)
private val NNPicGalleryFragment.ll_action_bar: NNBomActionBar get() = view!!.findViewById(R.id.ll_action_bar)
private val NNPicGalleryFragment.rv_news_container: View get() = view!!.findViewById(R.id.rv_news_container)
private val NNPicGalleryFragment.rv_title_container: View get() = view!!.findViewById(R.id.rv_title_container)
private val NNPicGalleryFragment.tv_author_name: TextView get() = view!!.findViewById(R.id.tv_author_name)
private val NNPicGalleryFragment.tv_current_page: TextView get() = view!!.findViewById(R.id.tv_current_page)
private val NNPicGalleryFragment.tv_current_page_content: TextView get() = view!!.findViewById(R.id.tv_current_page_content)
private val NNPicGalleryFragment.tv_news_title: TextView get() = view!!.findViewById(R.id.tv_news_title)
private val NNPicGalleryFragment.tv_pic_related_tip: TextView get() = view!!.findViewById(R.id.tv_pic_related_tip)
private val NNPicGalleryFragment.tv_total_page: TextView get() = view!!.findViewById(R.id.tv_total_page)
private val NNPicGalleryFragment.view_pager_img: ViewPager get() = view!!.findViewById(R.id.view_pager_img)
