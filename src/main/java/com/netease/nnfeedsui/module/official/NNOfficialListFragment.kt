/*
 * Lists official-account entries for the tab type passed in the arguments, fed by a view model's
 * LiveData and shown through NNOfficialAdapter in a refreshable RecyclerView. onViewCreated
 * registers the observers before it builds the recycler and adapter. That order holds because
 * LiveData only delivers to a started lifecycle, and by then type and mAdapter are set. Each
 * delivered list either replaces or extends both items and the adapter, as loadType chooses, and
 * items stays the source that the search listener filters. On every resume, onResume starts the
 * fetch that fits the type, and for the recommend-style tabs it also attaches a swipe-left gesture
 * that removes and reports an entry.
 */
package com.netease.nnfeedsui.module.official

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.base.BaseFragment
import com.netease.base.common.util.ToastUtils
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.official.holder.QueryListener
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.ExposureUtils
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class NNOfficialListFragment : BaseFragment() {
    companion object {
        val typeKey = "type"

        fun newInstance(type: String?): NNOfficialListFragment {
            val fragment = NNOfficialListFragment()
            val args = Bundle()
            args.putString(typeKey, type)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var type: String
    lateinit var viewModel: NNOfficialViewModel
    lateinit var mAdapter: NNOfficialAdapter
    /**
     * 0 marks the next result as a pull-to-refresh one that replaces the list; any other value
     * treats it as load-more data to append.
     */
    var loadType: Int = 0
    val items = mutableListOf<NNOfficialBaseInfo>()
    /**
     * The entry whose focus state onActivityResult updates from a detail result; while it is null
     * such results are ignored.
     */
    var selectedInfo: NNOfficialBaseInfo? = null
    private var swipeHelper: ItemTouchHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_fragment_official_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    fun setupObservers() {
        observeViewModel()
        setupRecycler()
        setupPlaceholder()
    }

    fun observeViewModel() {
        viewModel = NNOfficialViewModel.forFragment(this)
        viewModel.feedsLiveData.observe(this, Observer<List<NNOfficialBaseInfo>?> { list ->
            if(loadType == 0){
                refreshLayout.finishRefresh()
            }else{
                refreshLayout.finishLoadMore()
            }

            list?.let {
                // 公众号-订阅 数据都是关注状态
                if(type == FeedsConfig.followedTab){
                    it.forEach {item ->
                        item.setFocus(true)
                    }
                }

                if (loadType == 0) {
                    // items keeps every fetched entry and is the source that search filters
                    // against. Refresh results replace its contents.
                    items.clear()
                    items.addAll(it)
                    mAdapter.replaceItems(it)
                } else {
                    items.addAll(it)
                    mAdapter.appendItems(it)
                }
                mAdapter.notifyDataSetChanged()
                // The empty-state branches run only for an empty result; any non-empty result
                // hides the state view.
                if(it.size == 0){
                    // 公众号-订阅 无关注时做空状态处理
                    if(type== FeedsConfig.feedsFollowedTab && mAdapter.itemCount == 1 && mAdapter.getItemViewType(0) == 11){
                        v_status.showState("还没有订阅公众号", null, "去订阅") {
                            // 订阅-去订阅
                            NNOfficialListActivity.start(context, FeedsConfig.officialListTab)
                        }
                    }else if(mAdapter.itemCount == 0){
                        v_status.showState()
                    }else{
                        v_status.hide()
                    }
                }else{
                    v_status.hide()
                }
            }

            // The delay is FeedsConfig.maxTextLength milliseconds. The view check is needed
            // because recycler resolves through view!! when the runnable runs, and the fragment's
            // view may be gone by then.
            recycler.postDelayed({
                if (view != null) {
                    ExposureUtils.exposeVisibleChildren(recycler)
                }
            }, FeedsConfig.maxTextLength.toLong())
        })

        viewModel.errorLiveData.observe(this, Observer<Throwable?> {
            // Uses the same adapter checks as the empty state. With no real content shown, the
            // state view offers a retry that refetches by type. With content on screen, only a
            // toast appears, falling back to a fixed text when the error has no message.
            if(type == FeedsConfig.feedsFollowedTab && mAdapter.itemCount == 1 && mAdapter.getItemViewType(0) == 11){
                v_status.showLoadError({
                    if(type == FeedsConfig.followedTab || type == FeedsConfig.feedsFollowedTab){
                        viewModel.fetchExposureTimes()
                    }else if(type == FeedsConfig.recommendMineTab || type == FeedsConfig.recommendFeedTab){
                        viewModel.fetchRecommended()
                    }
                })
            }else if(mAdapter.itemCount == 0){
                v_status.showLoadError({
                    if(type == FeedsConfig.followedTab || type == FeedsConfig.feedsFollowedTab){
                        viewModel.fetchExposureTimes()
                    }else if(type == FeedsConfig.recommendMineTab || type == FeedsConfig.recommendFeedTab){
                        viewModel.fetchRecommended()
                    }
                })
            }else{
                v_status.hide()
                ToastUtils.showToast(
                    it?.message ?: "获取数据失败，请检查网络"
                )
            }
        })
    }

    fun setupRecycler() {
        // A missing argument gives an empty type.
        type = arguments?.getString(typeKey) ?: ""

        if (type == FeedsConfig.feedsFollowedTab) {
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On the first downward scroll while hasMore is false, the flag is set and one
                    // insertion is announced at items.size + 1; later scrolls do nothing while it
                    // stays true.
                    if (dy > 0) {
                        if (!mAdapter.hasMore) {
                            mAdapter.hasMore = true
                            mAdapter.notifyItemInserted(mAdapter.items.size + 1);
                        }
                    }
                }
            })
        }

        refreshLayout.apply {
            setRefreshHeader(SmartRefreshQQHeader(this@NNOfficialListFragment.context))
            setRefreshFooter(ClassicsFooter(this@NNOfficialListFragment.context))
            // Pull-to-refresh always fetches recommended data whatever the type; onResume turns
            // refresh off for the followed tabs.
            refreshLayout.setOnRefreshListener {
                loadType = 0
                EventTracker.trackEvent4("0170002")
                viewModel.fetchRecommended()
            }

            setEnableLoadMore(false)
        }

        recycler.layoutManager = LinearLayoutManager(context)
        mAdapter = NNOfficialAdapter(type)
        mAdapter.listFragment = this
        mAdapter.listener = object : QueryListener {
            override fun onQueryChange(queryText: String?): Boolean {
                // A non-empty query puts the adapter in mode 1 over a filtered copy of items and
                // scrolls to the top; an empty or null query only switches back to mode 0 without
                // passing items again.
                if ((queryText?.length ?: 0) > 0) {
                    val list = filterByName(items, queryText!!)
                    mAdapter.updateItems(list)
                    mAdapter.mode = 1
                    mAdapter.notifyDataSetChanged()
                    recycler.scrollToPosition(0)
                } else {
                    mAdapter.mode = 0
                    mAdapter.notifyDataSetChanged()
                }
                return true
            }
        }
        recycler.adapter = mAdapter
        // When the view is recreated, entries already fetched into items go into the new adapter
        // before any new result arrives.
        mAdapter.appendItems(items)
        ExposureUtils.addScrollListener(recycler);
    }

    private fun setupPlaceholder() {

    }

    override fun onResume() {
        super.onResume()
        if (type == FeedsConfig.followedTab || type == FeedsConfig.feedsFollowedTab) {
            viewModel.fetchExposureTimes()
            refreshLayout.setEnableRefresh(false)
        } else if (type == FeedsConfig.recommendMineTab || type == FeedsConfig.recommendFeedTab || type == FeedsConfig.officialListTab) {
            viewModel.fetchRecommended()
            // This branch runs on every resume, so the helper from the previous resume is detached
            // first, leaving only one swipe handler on the recycler.
            swipeHelper?.attachToRecyclerView(null)
            // Drag directions are 0 and swipe is LEFT only, so onMove is never used and just
            // returns false.
            val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT){
                override fun onMove(
                    recyclerView: RecyclerView?,
                    viewHolder: RecyclerView.ViewHolder?,
                    target: RecyclerView.ViewHolder?
                ): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
                    viewHolder?.let{
                        // adapterPosition indexes mAdapter.items, and the removed entry is the one
                        // passed to the report.
                        val position = it.adapterPosition
                        mAdapter.notifyItemRemoved(position)
                        val removeInfo = mAdapter.items.removeAt(position)
                        // 公众号推荐,取关:左滑取关
                        Reporter.reportOfficialRecommendCancel(removeInfo)
                    }
                }
            })
            itemTouchHelper.attachToRecyclerView(recycler)
            swipeHelper = itemTouchHelper
        }
    }

    private fun filterByName(source: List<NNOfficialBaseInfo>, nameQuery: String): List<NNOfficialBaseInfo> {
        // Matching is a case-insensitive substring test: the query "ne" keeps an entry named
        // "News" since "news" contains "ne". Every entry must have a non-null name, or the !!
        // throws.
        val query = nameQuery.lowercase()
        val filtered = arrayListOf<NNOfficialBaseInfo>()
        source.forEach {
            val name = it.name!!.lowercase()
            if(name.contains(query)){
                filtered.add(it)
            }
        }

        return filtered
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only a result for FeedsConfig.requestOfficialDetail updates the selected entry. A missing
            // "focus" extra counts as false.
            if (requestCode == FeedsConfig.requestOfficialDetail && selectedInfo != null) {
                selectedInfo?.setFocus(data.getBooleanExtra("focus", false));
                mAdapter.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// Views of R.layout.nn_fragment_official_list, looked up by id as the kotlinx synthetic properties did.
private val NNOfficialListFragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
/**
 * Each access calls findViewById anew and throws through view!! when the fragment has no view.
 */
private val NNOfficialListFragment.recycler: RecyclerView get() = view!!.findViewById(R.id.recycler)
private val NNOfficialListFragment.v_status: NNCommonStateView get() = view!!.findViewById(R.id.v_status)
