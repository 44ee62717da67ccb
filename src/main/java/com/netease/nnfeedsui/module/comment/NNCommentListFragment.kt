/*
 * Shows the comment list for one news item passed in through the arguments, loads more comments on
 * demand and opens the comment submit screen. newInstance stores the news in a Bundle, and
 * initViews reads it back, wires the RecyclerView, the back button, the SmartRefreshLayout footer,
 * the adapter and the edit button, then calls observeViewModel. observeViewModel creates the view
 * model, hands its items to the adapter and subscribes three LiveData streams that close the
 * load-more footer and redraw the list. onActivityResult merges results from the submit and detail
 * screens into the list, or keeps a returned draft for the next edit.
 */
package com.netease.nnfeedsui.module.comment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.base.BaseFragment
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.comment.viewmodel.NNCommentInfoViewModel
import com.netease.nnfeedsui.module.feeds.ListItem
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import java.util.Collections
import java.util.HashSet

class NNCommentListFragment : BaseFragment(), OnLoadMoreListener {

    companion object {
        /**
         * Bundle key that newInstance writes the news under and initViews reads it from; the
         * private setter leaves it changeable only inside this class.
         */
        var newsInfoKey = "newsinfo"
            private set

        fun newInstance(news: NNNewsInfo) = NNCommentListFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable(newsInfoKey, news)
            arguments = bundle
        }

    }

    /**
     * Null until initViews runs in onViewCreated; onActivityCreated, observeViewModel and
     * onActivityResult all read it after that point.
     */
    var newsInfo: NNNewsInfo? = null
        private set
    private var viewModel: NNCommentInfoViewModel? = null
    private var adapter: CommentListAdapter? = null
    /**
     * Text of an unsent comment returned by the submit screen (status below 0). It is cleared once
     * a comment or reply is posted, and it decides which launch method the edit button uses.
     */
    var draftText: String? = null
        private set
    private val commentIds = Collections.synchronizedSet(HashSet<String>())

    private val TAG = "NNCommentListFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.nn_fragment_comment_refresh_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so newsInfo has already been read; the scene "commentDefault"
        // opens the submit screen as soon as the list appears.
        if (newsInfo?._comment_scene == "commentDefault") {
            activity?.let { NNCommentSubmitActivity.launchFromActivityForNews(it, newsInfo) }
        }

    }

    private fun initViews() {
        newsInfo = arguments?.getParcelable<NNNewsInfo>(newsInfoKey)

        EventTracker.trackCommentListPageLoad(newsInfo?._comment_scene, newsInfo?.infoType)
        requireView().findViewById<RecyclerView>(R.id.comment_list)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.iv_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    getActivity()!!.finish()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableOverScrollBounce(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(context!!))

        // The adapter is only built when the arguments held a news item.
        if (newsInfo != null) {
            adapter = CommentListAdapter(activity!!, newsInfo!!)
        }

        requireView().findViewById<RecyclerView>(R.id.comment_list)
            .setAdapter(adapter)
        requireView().findViewById<TextView>(R.id.edit_comment)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // TextUtils.isEmpty treats null and "" alike, so the plain launch is used
                    // unless a draft exists, in which case the draft is passed on so the user
                    // continues it.
                    if (TextUtils.isEmpty(draftText)) {
                        NNCommentSubmitActivity.launchFromActivityForNews(activity!!, newsInfo)
                    } else {
                        NNCommentSubmitActivity.launchForNewsFrom(
                            activity!!,
                            newsInfo,
                            draftText!!
                        )
                    }
                }
            })
        observeViewModel()
    }

    protected fun observeViewModel() {
        viewModel = NNCommentInfoViewModel.create(this, newsInfo!!)
        // The adapter gets the view model's items here, and the observers below pass no new list;
        // they only call notifyDataSetChanged.
        adapter!!.items = viewModel!!.items

        // Every emission closes the load-more footer, whatever its value, but only true triggers a
        // redraw.
        viewModel!!.likeState.observe(this, object : Observer<Boolean?> {
            override fun onChanged(o: Boolean?) {
                handleRefreshFinished(o)
            }

            private fun handleRefreshFinished(b: Boolean?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                if (b == true) {
                    adapter?.notifyDataSetChanged()
                }
            }
        })


        viewModel!!.noCommentsLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(o: Boolean?) {
                handleNoComments(o)
            }

            private fun handleNoComments(b: Boolean?) {
                // On true, the footer switches to its no-more-data state and the empty message is
                // shown; the redraw below runs for any value, including false and null.
                if (b == true) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    requireView().findViewById<NNCommonStateView>(R.id.v_status)
                        .showState(getString(R.string.nn_comment_empty))
                }
                adapter?.notifyDataSetChanged()
            }
        })

        viewModel?.noNewestLiveData?.observe(this, object : Observer<Boolean?> {
            override fun onChanged(o: Boolean?) {
                handleNoNewest(o)
            }

            // Any emission, whatever its value, marks the footer as having no more data.
            private fun handleNoNewest(b: Boolean?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }

        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // New comments arrive through the observers set up in observeViewModel; the 500 ms delayed
        // close shuts the footer even if none of them fires.
        viewModel!!.loadComments()
        requireView().findViewById<RecyclerView>(R.id.comment_list).postDelayed(object : Runnable {
            override fun run() {
                refreshLayout.closeHeaderOrFooter()
            }
        }, 500)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FeedsConfig.requestCommentSubmit) {
                // "status": 0 = new comment, 1 = new reply, below 0 = unsent draft returned
                val ret = data!!.getIntExtra("status", -1)
                if (ret > -1) {
                    draftText = null
                    if (ret == 0) {
                        val comment = data.getParcelableExtra<NNNewsCommentInfo>("comment")
                        if (comment == null) {
                            return
                        }
                        // The posted comment gets the news author's userId as authorId before it
                        // is added.
                        comment.authorId = newsInfo!!.author.userId
                        // Wraps the comment as a list item of view type 1, the same type the
                        // detail branch uses when it replaces a comment.
                        val item: ListItem<*> = object : ListItem<NNNewsCommentInfo> {
                            fun getComment(): NNNewsCommentInfo {
                                return comment
                            }

                            override fun getViewType(): Int {
                                return 1
                            }

                            override fun getData(): NNNewsCommentInfo {
                                return comment
                            }
                        }
                        if (viewModel != null) {
                            viewModel!!.addItem(item)
                        }
                    } else if (ret == 1) {
                        val reply = data.getParcelableExtra<NNNewsCommentReply>("reply")
                        // A reply adds no row: every item whose comment id equals reply.commentId
                        // has replyNum raised by one and the reply appended to its childComment
                        // list when that list is not null.
                        for (item in viewModel!!.items) {
                            if (item.data is NNNewsCommentInfo) {
                                if ((item.data as NNNewsCommentInfo).id == reply.commentId) {
                                    (item.data as NNNewsCommentInfo).replyNum += 1
                                    (item.data as NNNewsCommentInfo).childComment?.add(reply)
                                }
                            }
                        }
                    }
                    // After a comment or reply is posted, the newest header's count goes up, the
                    // empty-state view is hidden and the list is redrawn; all of this is skipped
                    // when there is no header.
                    if (viewModel?.getNewestHeader() != null) {

                        viewModel?.getNewestHeader()?.increment();
                        requireView().findViewById<NNCommonStateView>(R.id.v_status).hide()
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // The draft comes from the lastContentKey extra and may be null, in which case
                    // the edit button launches without a draft.
                    draftText =
                        data.getStringExtra(NNCommentSubmitActivity.lastContentKey)
                }
            } else if (requestCode == FeedsConfig.requestCommentDetail) {
                // Reached only with RESULT_OK, like the submit branch; a null intent leaves
                // comment null and nothing changes.
                val comment: NNNewsCommentInfo? = if (data != null) data.getParcelableExtra(
                    NNSingleCommentDetailActivity.commentKey) else null

                if (comment != null) {
                    val objs = if (adapter?.items != null) {
                        adapter!!.items!!
                    } else {
                        emptyList()
                    }

                    // Finds the first item holding a comment with a non-null id equal to the
                    // returned comment's id; when none matches, including on an empty list, index
                    // is -1 and the block below is skipped.
                    val index = objs.indexOfFirst {
                        (it is ListItem<*>) && (it.data is NNNewsCommentInfo)
                                && (it.data as? NNNewsCommentInfo)?.id != null
                                && (it.data as? NNNewsCommentInfo)?.id == comment.id
                    }

                    // replace the edited comment with the one returned from the detail page
                    if (index > -1) {
                        // The old entry is removed from the view model's list, and the new item is
                        // then inserted at the same position in the adapter's list.
                        viewModel?.items?.removeAt(index)

                        val item: ListItem<*> = object : ListItem<NNNewsCommentInfo> {
                            fun getComment(): NNNewsCommentInfo {
                                return comment
                            }

                            override fun getViewType(): Int {
                                return 1
                            }

                            override fun getData(): NNNewsCommentInfo {
                                return comment
                            }
                        }

                        val size = adapter?.items?.size ?: 0
                        // add(index, …) accepts an index equal to the size, which appends. For
                        // example, with three items and a match at index 2, removal leaves size 2,
                        // 2 >= 2 holds, and the new item goes back in as the last row.
                        if (size >= index) {
                            adapter?.items?.add(index, item)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // super is called after the handling above, so BaseFragment receives every result,
        // including those this method has already handled.
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroyView() {
        super.onDestroyView();
    }

}
