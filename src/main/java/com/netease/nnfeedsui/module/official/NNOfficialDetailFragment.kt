/*
 * Shows one official account's detail page: a collapsing header with avatar, name, intro and
 * follow button above a paged feed list. onViewCreated reads the id and source from the arguments
 * built by newInstance, then wires the app bar, subscribes to NNOfficialDetailViewModel's LiveData
 * and builds the list. Data flows one way: the view model loads news, account info and follow
 * state, and the observers update the adapter, status view, header and follow button. The app bar
 * offset is stored in verticalOffset and drives the title bar colors and avatar scale. That offset
 * also gates handleTouch, which stretches the header image on a downward pull and springs it back
 * with animateBackReset.
 */
package com.netease.nnfeedsui.module.official

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.base.BaseFragment
import com.netease.base.common.util.ScreenUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.feeds.FeedsAdapter
import com.netease.nnfeedsui.module.feeds.viewholder.DividerDecoration
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import im.yixin.media.BMImageLoader
import kotlin.math.abs

/**
 * 公众号详情页
 */
class NNOfficialDetailFragment : BaseFragment() {

    companion object {
        private val officialIdKey = "official_id"
        private val officialFromKey = "official_from"
        /**
         * Scene and alg are stored only when recId is non-null, so a call passing a scene without
         * recId leaves both out, and the infoLiveData observer then falls back to its own scene
         * rule.
         */
        fun newInstance(officialId: String, from: String, recId: String? = null, scene: String? = null, alg: String? = null): NNOfficialDetailFragment {
            val fragment = NNOfficialDetailFragment()

            val bundle = Bundle()
            bundle.putString(officialFromKey, from)
            bundle.putString(officialIdKey, officialId)
            if (recId != null) {
                bundle.putString("rec_id", recId)
                bundle.putString("sence", scene)
                bundle.putString("alg", alg)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mAdapter: FeedsAdapter
    lateinit var viewModel: NNOfficialDetailViewModel
    var officialInfo: NNOfficialBaseInfo? = null
    /**
     * Null until account info arrives, then true or false from infoLiveData or followState; the
     * follow click and bindOfficialInfo treat null like false.
     */
    var focused: Boolean? = null
    // 滑动位置
    var verticalOffset = 0
    // 原始头图高度
    private var backgroundHeight = 0
    /**
     * Set by stretchBackground and cleared only when the reset animation ends; handleTouch starts
     * the spring-back on release only while this is true.
     */
    var pulling = false
    var officialId: String? = ""
    var officialFrom: String? = ""
    private val tag: String = "NNOfficialDetail"
    /**
     * Cap in pixels on how far the header can be stretched: a 550 px pull stretches it by 400.
     */
    private val maxPullDistance = 400
    // 下拉放大的倍数
    private var scaleRatio = 1f
    /**
     * -1 marks that the current gesture has no start point yet; the first ACTION_MOVE seen while
     * the bar is expanded records it.
     */
    var touchStartY = -1f
    // the title bar shows the dark back icon (the layout starts with the white one)
    private var darkTitleBar = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.nn_fragment_official_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
    }

    /**
     * The three calls keep this order: setupRefreshAndList builds the adapter from
     * viewModel.getVoList(), and viewModel is assigned only in observeViewModel.
     */
    fun loadArguments() {
        arguments?.let {
            officialId = it[officialIdKey] as String?
            officialFrom = it[officialFromKey] as String?
        }
        setupAppBar()
        // The observers use mAdapter, which is assigned only afterwards in setupRefreshAndList;
        // this holds because LiveData delivers to an owner only once it is started, after
        // onViewCreated returns.
        observeViewModel()
        setupRefreshAndList()
    }

    fun setupAppBar() {
        // On Lollipop and up the window draws its own transparent status and navigation bars, so
        // the header image shows behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The offset is zero when fully expanded and negative as the bar collapses, so abs
                // gives the collapse distance. Past 99 dp the title bar turns white with dark text
                // and icons; otherwise it stays transparent over the header.
                if (abs(verticalOffset) > ScreenUtil2.dp2px(99f)) {
                    iv_back.setTextColor(resources.getColor(R.color.black))
                    // A new icon asks for another layout, which calls this listener again: set it
                    // only when the bar turns, or the layouts never end.
                    if (!darkTitleBar) iv_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_icon_back_black_normal,0,0,0)
                    darkTitleBar = true
                    title_bar.setBackgroundColor(resources.getColor(R.color.white))
                    divider.visibility = View.VISIBLE
                    tv_header_name.visibility = View.VISIBLE
                    // Runs on every offset change while collapsed, so rows revealed by collapsing
                    // the header are reported as exposed.
                    ExposureUtils.exposeVisibleChildren(recycler)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val window = activity!!.window
                        // LIGHT_STATUS_BAR gives dark status bar icons, readable on the white
                        // title bar.
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } else {
                    iv_back.setTextColor(resources.getColor(R.color.white))
                    if (darkTitleBar) iv_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_icon_back_white_normal,0,0,0)
                    darkTitleBar = false
                    title_bar.setBackgroundColor(resources.getColor(R.color.transparent))
                    divider.visibility = View.GONE
                    tv_header_name.visibility = View.GONE

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val window = activity!!.window
                        window.statusBarColor = Color.TRANSPARENT
                        window.navigationBarColor = Color.TRANSPARENT
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    }
                }
                // Stored for handleTouch, which only stretches the header when this is exactly
                // zero.
                this@NNOfficialDetailFragment.verticalOffset = verticalOffset

                // 头像随滚动缩放
                var scale = 1 + (verticalOffset.toFloat() / ScreenUtil2.dp2px(99f))
                scale = Math.max(0f, Math.min(1f, scale))
                iv_avatar.scaleX = scale
                iv_avatar.scaleY = scale
            }
        })

        focus_action.setOnClickListener {
            // Without loaded account info the button only retries loading it, since the unfollow
            // dialog needs officialInfo.
            if (officialInfo == null) {
                viewModel.loadOfficialInfo()
            } else {
                if (focused != true) {
                    // 关注
                    focus_action.isClickable = false
                    viewModel.updateFollow(1)
                    EventTracker.trackPubPageFollowClick()
                } else {
                    // 取消关注
                    EventTracker.trackPubPageUnfollowClick()
                    officialInfo?.let {
                        // Unfollowing waits for the dialog's confirmation; the button stays
                        // clickable until the user confirms.
                        NNOfficialFollowCancelDialog.show(context, it, object : ItemActionListener {
                            override fun onAction() {
                                focus_action.isClickable = false
                                viewModel.updateFollow(0)
                                EventTracker.trackPubPageUnfollowConfirm()
                            }
                        })
                    }
                }
            }
        }

        iv_back.setOnClickListener {
            activity!!.finish()
        }
    }

    fun observeViewModel() {
        viewModel = NNOfficialDetailViewModel.obtainForFragment(this, officialId)
        // Every load attempt ends the footer's loading state; only a successful one (true)
        // refreshes the list and schedules an exposure pass.
        viewModel.loadFinished.observe(this, Observer<Boolean> {
            refreshLayout.finishLoadMore()
            if (it == true) {
                if (mAdapter.itemCount > 0) {
                    v_status.hide()
                }
                mAdapter.notifyDataSetChanged()
                // 延迟后曝光一次
                recycler.postDelayed(object : Runnable {
                    override fun run() {
                        // The delayed task can outlive the view, and every view lookup below
                        // throws once view is null.
                        if (view != null) {
                            ExposureUtils.exposeVisibleChildren(recycler)
                        }
                    }
                }, FeedsConfig.maxTextLength.toLong())
            }
        })
        viewModel.noMoreLiveData.observe(this, Observer<Boolean> {
            // An empty list at the end shows the state view sized to fill the screen below the app
            // bar and hides the list; with rows present only the state view is hidden.
            if (mAdapter.itemCount == 0) {
                val layoutParams = v_status.layoutParams
                layoutParams.height = ScreenUtil2.getScreenHeight() - app_bar.measuredHeight
                v_status.layoutParams = layoutParams
                v_status.showState()
                recycler.visibility = View.GONE
            } else {
                v_status.hide()
            }
            // After this the footer stops offering load more.
            refreshLayout.finishLoadMoreWithNoMoreData()
        })


        viewModel.infoLiveData.observe(this, Observer<NNOfficialBaseInfo> {
            if (it != null) {
                // Scene becomes o_2 for the three feed tabs, but a sence argument from newInstance
                // wins: opened from one of those tabs with scene s1 passed, the info ends with s1.
                if (officialFrom == FeedsConfig.recommendFeedTab || officialFrom == FeedsConfig.feedsFollowedTab || officialFrom == FeedsConfig.recommendMineTab) {
                    it.scene = "o_2"
                }
                it.recId = arguments?.getString("rec_id")
                it.scene = arguments?.getString("sence") ?: it.scene
                it.alg = arguments?.getString("alg")
                // focused is set before bindOfficialInfo because that method styles the follow
                // button from it.
                officialInfo = it
                focus_action.isClickable = true
                focused = it.isFocus ?: false
                bindOfficialInfo(it)
            }
        })

        viewModel.errorLiveData.observe(this, Observer<Throwable> {
            refreshLayout.finishLoadMore()
            // With rows already shown the error is only toasted; on an empty list the state view
            // offers a retry that calls loadNews again and hides itself.
            if (mAdapter.itemCount > 0) {
                ToastUtils.showToast(it?.message)
            } else {
                v_status.applyState(it?.message, null, "点击重试") {
                    viewModel.loadNews()
                    v_status.hide()
                }
            }
        })

        viewModel.followState.observe(this, Observer<Boolean> {
            focus_action.isClickable = true
            // A null value counts as not followed, both here and in the styling below.
            focused = it == true

            if (it == true) {
                focus_text.text = getString(R.string.nn_followed)
                focus_action.setBackgroundResource(R.drawable.corner_bg_20_eaea)
                focus_text.setTextColor(resources.getColor(R.color.nn_color_9999))
                focus_img.visibility = View.GONE
            } else {
                focus_text.text = getString(R.string.nn_follow)
                focus_action.setBackgroundResource(R.drawable.corner_bg_20_53f8)
                focus_text.setTextColor(resources.getColor(R.color.white))
                focus_img.visibility = View.VISIBLE
            }

            // Reports on each value this observer receives, falling back to the id alone while
            // account info has not arrived.
            if (officialInfo != null) {
                Reporter.reportOfficialFollow(officialInfo!!, it == true)
            } else {
                // 没有公号信息时按 officialId 上报
                Reporter.reportOfficialFollowById(officialId ?: "", it == true)
            }
        })

        // Both loads start before the adapter exists; their results reach the observers above
        // through LiveData.
        viewModel.loadNews()
        viewModel.loadOfficialInfo()
    }

    /**
     * 设置下拉、上拉、列表等相关
     */
    fun setupRefreshAndList() {

        // Pull-to-refresh is off; only the footer's load more is used, and each load more calls
        // loadNews again.
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                viewModel.loadNews()
                EventTracker.trackPubPageLoadMore()
            }
        })

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(DividerDecoration(context!!))
        mAdapter = FeedsAdapter("pubpage", viewModel.getVoList())
        recycler.adapter = mAdapter
        // Adds exposure reporting while scrolling; the loadFinished observer and the app bar
        // listener cover rows that appear without a scroll.
        ExposureUtils.addScrollListener(recycler)
    }

    /**
     * 绑定公众号信息
     */
    fun bindOfficialInfo(official: NNOfficialBaseInfo) {
        BMImageLoader.displayAvatar80(iv_avatar, official.iconUrl)
        nickname.text = official.name
        intro.text = official.intro
        tv_category.text = official.identityIntro
        tv_header_name.text = official.name
        // 加V标志
        icon.visibility = if (official.authStatus == 1) View.VISIBLE else View.GONE

        // Same styling as the followState observer; the two branches must stay in step.
        if (focused == true) {
            focus_text.text = getString(R.string.nn_followed)
            focus_action.setBackgroundResource(R.drawable.corner_bg_20_eaea)
            focus_text.setTextColor(resources.getColor(R.color.nn_color_9999))
            focus_img.visibility = View.GONE
        } else {
            focus_text.text = getString(R.string.nn_follow)
            focus_action.setBackgroundResource(R.drawable.corner_bg_20_53f8)
            focus_text.setTextColor(resources.getColor(R.color.white))
            focus_img.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row each time the page returns to the foreground.
        mAdapter.notifyDataSetChanged()
    }

    /**
     *  处理头图的下拉拉伸
     */
    fun handleTouch(event: MotionEvent?): Boolean {
        // The header's natural height is cached on the first touch, before any stretch changes it;
        // stretchBackground scales from this value.
        if (backgroundHeight == 0) {
            backgroundHeight = iv_backgroud.height
        }
        // Each gesture measures its pull from its own first move, also when the last one ended
        // while the bar was collapsed.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            touchStartY = -1f
        }
        // 仅在头部完全展开时处理
        if (verticalOffset == 0 && event != null) {
            // Returns true only for a downward move, so the caller can consume it; upward moves,
            // taps and releases return false.
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (touchStartY == -1f) {
                        touchStartY = event.y
                    }
                    // 滑动距离
                    if (event.y - touchStartY > 0) {
                        // The pull is measured from touchStartY and capped: start at y 100 and
                        // move to 350, and the header stretches by 250.
                        stretchBackground(Math.min((event.y - touchStartY).toInt(), maxPullDistance))
                        return true
                    }
                }
                // 手指抬起事件
                MotionEvent.ACTION_UP -> {
                    // On release after a stretch, the header springs back from the same capped
                    // distance it reached.
                    if (event.y - touchStartY > 0 && pulling) {
                        animateBackReset(Math.min((event.y - touchStartY).toInt(), maxPullDistance))
                    }
                }
            }
        }
        return false
    }

    fun animateBackReset(i: Int) {
        // Animates the stretch from i back to 0 over 500 ms, calling stretchBackground on each
        // frame. At the end it clears the gesture start and pulling, so the next pull starts
        // fresh.
        var animator = ValueAnimator.ofInt(i, 0)
        animator.duration = 500
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val intValue = animator.animatedValue as Int
                stretchBackground(intValue)
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                touchStartY = -1f
                pulling = false
            }
        })
        animator.start()
    }

    /**
     * 背景图拉伸
     */
    private fun stretchBackground(i: Int) {
        if (iv_backgroud != null) {
            val layoutParams = iv_backgroud.layoutParams
            // Height and horizontal scale grow together: with a 600 px header and a 300 px pull
            // the ratio is 1.5 and the height 900, and a stretch of 0 restores the original size.
            var originScaleRatio = (backgroundHeight + i).toFloat() / backgroundHeight

            // 横向按高度同比放大
            scaleRatio = originScaleRatio
            iv_backgroud.scaleX = scaleRatio

            layoutParams.height = backgroundHeight + i
            iv_backgroud.layoutParams = layoutParams
            pulling = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// Views of R.layout.nn_fragment_official_detail, looked up by id as the kotlinx synthetic properties did.
private val NNOfficialDetailFragment.app_bar: AppBarLayout get() = view!!.findViewById(R.id.app_bar)
/**
 * Each getter looks the view up again on every access, and view!! throws if it is read before
 * onCreateView returns or after onDestroyView.
 */
private val NNOfficialDetailFragment.divider: View get() = view!!.findViewById(R.id.divider)
private val NNOfficialDetailFragment.focus_action: View get() = view!!.findViewById(R.id.focus_action)
private val NNOfficialDetailFragment.focus_img: ImageView get() = view!!.findViewById(R.id.focus_img)
private val NNOfficialDetailFragment.focus_text: TextView get() = view!!.findViewById(R.id.focus_text)
private val NNOfficialDetailFragment.icon: ImageView get() = view!!.findViewById(R.id.icon)
private val NNOfficialDetailFragment.intro: TextView get() = view!!.findViewById(R.id.intro)
private val NNOfficialDetailFragment.iv_avatar: ImageView get() = view!!.findViewById(R.id.iv_avatar)
private val NNOfficialDetailFragment.iv_back: TextView get() = view!!.findViewById(R.id.iv_back)
private val NNOfficialDetailFragment.iv_backgroud: ImageView get() = view!!.findViewById(R.id.iv_backgroud)
private val NNOfficialDetailFragment.nickname: TextView get() = view!!.findViewById(R.id.nickname)
private val NNOfficialDetailFragment.recycler: RecyclerView get() = view!!.findViewById(R.id.recycler)
private val NNOfficialDetailFragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
private val NNOfficialDetailFragment.title_bar: View get() = view!!.findViewById(R.id.title_bar)
private val NNOfficialDetailFragment.tv_category: TextView get() = view!!.findViewById(R.id.tv_category)
private val NNOfficialDetailFragment.tv_header_name: TextView get() = view!!.findViewById(R.id.tv_header_name)
private val NNOfficialDetailFragment.v_status: NNCommonStateView get() = view!!.findViewById(R.id.v_status)
