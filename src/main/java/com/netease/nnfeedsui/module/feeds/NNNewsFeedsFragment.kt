/*
 * Shows the recommended news feed in a RecyclerView inside a pull-to-refresh layout, and leaves
 * all loading to NNFeedsListViewModel. The root view is inflated once and kept, so initialize runs
 * only on the first onViewCreated. It subscribes to the view model's LiveData, wires the header,
 * footer and adapter, then starts the first load. Pull-down and pull-up call back into the view
 * model. loadState tells the loadFinished observer whether to close the footer animation, and
 * visibility hints drive exposure reporting and a reload once the fragment is over an hour old.
 */
package com.netease.nnfeedsui.module.feeds

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.BaseFragment
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.PreferenceHelper
import com.netease.base.common.util.ToastUtils
import com.netease.bima.appkit.ui.base.PermissionLiveData
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.ApiException
import com.netease.nnfeedsui.data.model.NNFeedsSubscribeInfo
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.feeds.viewholder.DividerDecoration
import com.netease.nnfeedsui.module.feeds.viewmodel.NNFeedsListViewModel
import com.netease.nnfeedsui.module.feeds.widget.NNRefreshLayout
import com.netease.nnfeedsui.module.feeds.widget.NNSmartRefreshQQHeader
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * 新闻热点首页拉取新闻数据要走[NNFeedsListViewModel]里的接口
 */
class NNNewsFeedsFragment : BaseFragment() {

  /**
   * Both factories return a fragment with an empty arguments bundle.
   */
  companion object {

    fun newInstance(userId:String): NNNewsFeedsFragment {
      val fragment = NNNewsFeedsFragment()
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }

    fun newDefaultInstance(): NNNewsFeedsFragment {
      val fragment = NNNewsFeedsFragment()
      val args = Bundle()
      fragment.arguments = args
      return fragment
    }
  }

  lateinit var adapter: FeedsAdapter
  lateinit var viewModel: NNFeedsListViewModel
  lateinit var header: NNSmartRefreshQQHeader
  /**
   * 0 means idle, 1 means an initial load or pull-down refresh, and 2 means load more; the
   * loadFinished observer reads it and resets it to 0.
   */
  @Volatile
  var loadState: Int = 0
  /**
   * Set in onResume and subtracted in onPause, so each pause reports the milliseconds the page was
   * resumed.
   */
  private var lastResumeTime: Long = 0
  private var userVisible: Boolean = false
  /**
   * onActivityResult updates the follow state on this object; while it is null, results are
   * ignored.
   */
  var officialInfo: NNOfficialBaseInfo? = null
  private var rootView: View? = null
  private var needsInit: Boolean = false
  private val createTime: Long = System.currentTimeMillis()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // A cached root view is returned again when the view is recreated, so needsInit stays false
    // and initialize is not repeated.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.nn_fragment_news_hot, container, false)
      needsInit = true
    }
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (needsInit) {
      needsInit = false
      initialize()
    }
  }

  /**
   * These are exposed only through stateProvider.
   */
  val refreshState = MutableLiveData<Boolean>()
  val loadMoreState = MutableLiveData<Boolean>()

  val logTag = "NNNewsFeedsFragment"

  /**
   * setupRefreshAndList reads viewModel.voList, so observeViewModel must assign viewModel first.
   * The first load is started last, once the adapter exists to show its result.
   */
  fun initialize() {
    observeViewModel()
    setupRefreshAndList()
    viewModel.loadInitialNews()
    EventTracker.trackRecommendPageLoad()
    loadState = 1
  }

  fun observeViewModel() {
    viewModel = NNFeedsListViewModel.get(this)
    // A non-null load type goes to the header and closes the pull-down spinner. The error observer
    // posts 0, so the spinner also closes after a failure.
    viewModel.loadType.observe(this, Observer { type ->
      if (type != null) {
        header.setNum(type)
        refreshLayout?.finishRefresh()
      }
    })

    // When the list holds only the subscribe item, there is nothing else to show, so the status
    // view shows the error with a retry that reloads the page. Otherwise a toast keeps the current
    // items on screen.
    viewModel.errorLiveData.observe(this, Observer { iex ->
      if (viewModel.hasOnlySubscribeVo() && iex is ApiException) {
        v_status?.showApiError(iex) {
          viewModel.loadNewsPage()
        }
      } else if (viewModel.hasOnlySubscribeVo()) {
        v_status?.showLoadError({
          viewModel.loadNewsPage()
        })
      } else {
        ToastUtils.showToast(iex?.message)
      }
      viewModel.loadType.postValue(0)
    })
    // The footer is closed only for a load-more. A null value leaves loadState as it is. False
    // resets loadState without touching the list, and true also redraws the list and sets the
    // status view.
    viewModel.loadFinished.observe(this, Observer {
      LogUtil2.debug(logTag, "loadmorefinish")
      if (loadState == 2) {
        refreshLayout.finishLoadMore()
      }
      if (it != null) {
        if (it) {
          adapter.notifyDataSetChanged()
          if (viewModel.hasOnlySubscribeVo()) {
            v_status.showState()
          } else {
            v_status.hide()
          }
          //延迟后上报当前可见条目的曝光
          hot_list.postDelayed({
            // The delayed task can run after the view is destroyed, and the hot_list getter
            // dereferences view.
            if (view != null) {
              ExposureUtils.instance.exposeVisibleChildren(hot_list)
            }
          }, FeedsConfig.maxTextLength.toLong())
        }
        loadState = 0
      }
    })
  }

  fun setupRefreshAndList() {
    val context = context!!
    header = NNSmartRefreshQQHeader(context)
    refreshLayout.setRefreshHeader(header)
    refreshLayout.setRefreshFooter(ClassicsFooter(context))
    refreshLayout.setOnRefreshListener(object : OnRefreshListener {
      override fun onRefresh(it: RefreshLayout) {
        refreshData()
      }
    })
    refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
      override fun onLoadMore(it: RefreshLayout) {
        loadMoreData()
      }
    })

    // The adapter is given the view model's own list, so notifyDataSetChanged shows whatever the
    // view model put into it.
    val newsList = viewModel.voList
    // The click listener jumps to the top and starts a refresh, like scrollToTop, and also records
    // the click.
    adapter = FeedsAdapter("recommend",newsList, object : View.OnClickListener {
      override fun onClick(v: View) {
        hot_list.scrollToPosition(0)
        EventTracker.trackRecommendLastSeenClick()
        refreshLayout.autoRefresh()
      }
    })
    hot_list.adapter = adapter
    adapter.feedsFragment = this
    hot_list.layoutManager = LinearLayoutManager(context)
    hot_list.addItemDecoration(DividerDecoration(context))
    ExposureUtils.instance.addScrollListener(hot_list)
  }

  override fun onPause() {
    super.onPause()
    // For example, resuming at 10,000 ms and pausing at 25,000 ms reports 15,000.
    EventTracker.trackRecommendDuration(System.currentTimeMillis() - lastResumeTime)
    Reporter.flushReports()
  }

  override fun onResume() {
    super.onResume()
    lastResumeTime = System.currentTimeMillis()
    adapter.notifyDataSetChanged()
  }

  private var scrollOnFirstShow = true

  /**
   * This can be called before the view exists, hence the view checks. The scroll to the top
   * happens only on the first visible call.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    LogUtil2.debug(logTag, isVisibleToUser.toString())
    if (isVisibleToUser && scrollOnFirstShow) {
      scrollOnFirstShow = false
      if (view != null) {
        hot_list.scrollToPosition(0)
      }
    }
    if (isVisibleToUser && view != null) {
      ExposureUtils.instance.exposeVisibleChildren(hot_list)
    }
    userVisible = isVisibleToUser
    // createTime never changes, so once 3,600,000 ms have passed, every visible hint reloads the
    // page.
    if (isVisibleToUser && System.currentTimeMillis() - createTime > 60 * 60 * 1000) { //创建超过一小时后可见时重新加载新闻页
      viewModel.loadNewsPage()
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    LogUtil2.debug(logTag, hidden.toString())
  }

  fun scrollToTop() {
    hot_list.scrollToPosition(0)
    refreshLayout.autoRefresh()
  }

  private fun refreshData() {
    viewModel.loadNewsPage()
    EventTracker.trackRecommendPullRefresh()
    loadState = 1
  }

  /**
   * A lastDbId of -1 or less means there is no item to continue from, so the whole page is
   * reloaded instead and tracked as a pull-up refresh.
   */
  private fun loadMoreData() {
    LogUtil2.debug(logTag, "loadmore")
    loadState = 2
    if (viewModel.lastDbId > -1) {
      viewModel.loadMoreNews()
    } else {
      viewModel.loadNewsPage()
      EventTracker.trackRecommendPullUpRefresh()
    }
    //500ms后结束加载更多动画
    refreshLayout.postDelayed({
      view?.let { refreshLayout.finishLoadMore() }
    }, 500L)
  }

  /**
   * Both timestamps are stored under the current user's id: the subscribe item's click time and
   * the SDK login time.
   */
  override fun onStop() {
    super.onStop()
    (PreferenceHelper.putLong(FeedsSdk.getInstance().user.userId, "subscribeClickTime", (viewModel.subscribeVo?.data as NNFeedsSubscribeInfo).clickTime))
    (PreferenceHelper.putLong(FeedsSdk.getInstance().user.userId, "loginTime", FeedsSdk.getInstance().loginTime))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    // Only a successful result for the FeedsConfig.requestOfficialDetail request updates the follow state; a
    // missing "focus" extra reads as false.
    if (resultCode == Activity.RESULT_OK && data != null && requestCode == FeedsConfig.requestOfficialDetail && officialInfo != null) {
      officialInfo!!.isFocus = data.getBooleanExtra("focus", false)
      adapter.officialHolder?.refresh()
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Adapts the two LiveData fields to PermissionLiveData: the result is refreshState and the state
   * is loadMoreState.
   */
  val stateProvider = object : PermissionLiveData {
    override fun getResultLiveData(): LiveData<*> {
      return refreshState
    }

    override fun getStateLiveData(): LiveData<*> {
      return loadMoreState
    }

  }

}

// Views of R.layout.nn_fragment_news_hot, looked up by id as the kotlinx synthetic properties did.
private val NNNewsFeedsFragment.refreshLayout: NNRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
/**
 * Each access calls findViewById again and requires the view to exist.
 */
private val NNNewsFeedsFragment.hot_list: RecyclerView get() = view!!.findViewById(R.id.hot_list)
private val NNNewsFeedsFragment.v_status: NNCommonStateView get() = view!!.findViewById(R.id.v_status)
