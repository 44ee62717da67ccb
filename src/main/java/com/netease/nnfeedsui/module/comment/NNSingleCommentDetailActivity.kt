/*
 * Shows one comment and its replies, and hands the updated comment back to the screen that opened
 * it. The father comment id and info id come from intent extras or, failing that, from the
 * launching URI's query parameters, and are used to build a view model. The view model's live data
 * drives the list and the load-more footer. The adapter renders the view model's own `items` list,
 * so this class and the view model edit one shared list. A reply returned by the submit screen is
 * inserted locally, and `finish` returns the comment with at most two replies as the result.
 */
package com.netease.nnfeedsui.module.comment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.netease.base.BaseActivity
import com.netease.base.common.util.ActivityUtil
import com.netease.base.common.util.ImmersiveUtils
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.ApiException
import com.netease.nnfeedsui.data.model.NNBaseVO
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.module.comment.viewmodel.NNCommentSingleViewModel
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.widget.NNCommonStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import java.util.Collections

/**
 * @desc 单条评论详情页
 */
class NNSingleCommentDetailActivity : BaseActivity() {
    private val TAG = "NNSingleCommentDetailActivity"
    lateinit var mViewModel: NNCommentSingleViewModel
    lateinit var mAdapter: CommentAdapter
    /**
     * The setter forwards to `mAdapter`, so `info` must not be assigned before `setupRecyclerView`
     * has set the adapter; otherwise the lateinit access throws.
     */
    var info: NNNewsCommentInfo? = null
        set(value) {
            field = value
            mAdapter.setCommentInfo(value)
        }
    /**
     * Holds draft text returned by the submit screen when no success status came back. While it is
     * non-empty, tapping the edit box does not open the submit screen.
     */
    var pendingComment: String? = null
        private set
    private var from: String? = null
    private val loadedIds = Collections.synchronizedSet(HashSet<String>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_single_comment_detail)
        ImmersiveUtils.setStatusBarTranslucent(this)
        observeViewModel()
        setupRecyclerView()
    }

    fun observeViewModel() {
        findViewById<TextView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The query parameters are read only when the father id extra is missing. In that case
        // `infoId` is also replaced by the URI value, even if an extra had supplied it.
        var fatherCommentId: String? = intent.getStringExtra(fatherCommentIdKey)
        var infoId: String? = intent.getStringExtra(infoIdKey)
        from = intent.getStringExtra(fromKey)

        if (fatherCommentId == null) {
            intent.data?.apply {
                fatherCommentId = getQueryParameter(fatherCommentIdKey)
                infoId = getQueryParameter(infoIdKey)
            }
        }

        mViewModel = NNCommentSingleViewModel.create(this, fatherCommentId, infoId)

        mViewModel.commentLiveData.observe(this, Observer {
            info = it
        })
        // Every error ends the footer's loading and shows a toast. The full-page error state
        // appears only when the adapter has no items, and its retry reloads the comment and hides
        // that state.
        mViewModel.errorLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    .finishLoadMore()
            ToastUtils.showToast(it?.message)
            if (mAdapter.getItems().isNullOrEmpty()) {
                if (it is ApiException) {
                    findViewById<NNCommonStateView>(R.id.v_status).showApiError(it) {
                        mViewModel.loadComment()
                        findViewById<NNCommonStateView>(R.id.v_status).hide()
                    }
                } else {
                    findViewById<NNCommonStateView>(R.id.v_status)
                            .showLoadError({
                                mViewModel.loadComment()
                                findViewById<NNCommonStateView>(R.id.v_status).hide()
                            }, it?.message)
                }
            }
        })

        // Load-more is turned off on every emission. The end item is appended only when the value
        // is true and the item is not already in the list, so it never appears twice.
        mViewModel.emptyReplyLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

            if (it == true && !(mViewModel.items.contains(mViewModel.endItem))) {
                mViewModel.items.add(mViewModel.endItem)
            }

        })

        // The list is redrawn only when the value is true. A false value just stops the footer.
        mViewModel.loadingLiveData.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            if (it == true) {
                mAdapter.notifyDataSetChanged()
            }
        })

        // Comment likes are loaded only when a `from` value was passed in. That path requires a
        // non-null `infoId`.
        if (!from.isNullOrEmpty()) {
            mViewModel.loadCommentLikes(infoId!!)
        }

        mViewModel.loadComment()
    }

    fun setupRecyclerView() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableOverScrollBounce(false)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.loadReplies()
            }
        })
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        mAdapter = CommentAdapter(this)
        // The view model's list is handed over itself, so later `items.add` calls in this class
        // reach the adapter after a notify.
        mAdapter.setItems(mViewModel.items)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        val editComment = findViewById<TextView?>(R.id.edit_comment)
        editComment?.setOnClickListener {
            if (TextUtils.isEmpty(pendingComment))
                NNCommentSubmitActivity.launchForComment(this, info)
        }
        findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (`dy > 0`) count. Once the view model reports the end, the
                // end item is appended once and announced at the last index. For example, with 5
                // items it goes in at index 4.
                if (dy > 0 && mViewModel.isEndReached() && !(mViewModel.items.contains(mViewModel.endItem))) {
                    mViewModel.items.add(mViewModel.endItem)
                    mAdapter.notifyItemInserted(mViewModel.items.size - 1)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        if (!from.isNullOrEmpty()) {
            // This mirrors `loadCommentLikes`, which also runs only when `from` is set.
            CommentLikeHelper.getInstance().release()
        }
    }

    override fun finish() {
        val intent = Intent()

        // The loop collects the first two items of view type 2 and stops at the third one. Those
        // replies replace the comment's `childComment` contents, but a null `childComment` stays
        // null. `RESULT_OK` is still set when `info` is null, with an empty intent.
        info?.let { commentInfo ->
            val replies = ArrayList<NNNewsCommentReply>()
            for (vo in mAdapter.getItems()) {
                if (vo.viewType != 2) //如果为回复列表项
                    continue
                //最多取2条回复
                if (replies.size < 2 && vo.data != null && vo.data is NNNewsCommentReply) {
                    replies.add(vo.data as NNNewsCommentReply)
                } else if (replies.size >= 2) {
                    break
                }
            }
            commentInfo.childComment?.clear()
            commentInfo.childComment?.addAll(replies)

            intent.putExtra(commentKey, commentInfo as Parcelable)
        }

        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FeedsConfig.requestCommentSubmit) {
                intent?: return

                val reply = intent.getParcelableExtra<NNNewsCommentReply>("reply") ?: return

                // A missing status defaults to -1, which is treated as not sent. In that case the
                // draft text is kept as `pendingComment` instead.
                if (intent.getIntExtra("status", -1) > -1) { //返回数据中可能没有status字段
                    EventTracker.trackEvent4("0040004")
                    // The reply is not inserted when there is no end item and `replyNum` is at
                    // least the small page size. For example, page size 10 with `replyNum` 12
                    // skips the insert.
                    val skipAdd = (!(mViewModel.items.contains(mViewModel.endItem))
                            && (info?.replyNum ?: 0) >= FeedsConfig.feedPageSizeSmall)
                    if (!skipAdd) {
                        val replyVo = NNBaseVO(2, reply)
                        // The reply goes in just before the end item. When the end item is at
                        // index 1, the steps run [header, end] → [header, reply, end] → [header,
                        // count, reply, end] → [header, count, reply].
                        val index = mViewModel.items.indexOf(mViewModel.endItem)
                        if (index >= 0) {
                            mViewModel.items.add(index, replyVo)
                            mViewModel.endItem.data = getString(R.string.nn_comment_reply_notice_end)
                            if (index == 1) {
                                mViewModel.items.add(index, mViewModel.replyCountItem)

                                if (mViewModel.items.contains(mViewModel.endItem)) {
                                    mViewModel.items.remove(mViewModel.endItem)
                                }
                            }
                        } else {
                            // Without an end item, the reply is appended at the end of the list.
                            mViewModel.items.add(replyVo)
                        }
                    }
                    // The reply count goes up even when `skipAdd` held. This assumes the count
                    // item's data is an `Int`.
                    mViewModel.replyCountItem.data = mViewModel.replyCountItem.data as Int + 1

                    // The local comment gains the reply, so the `finish` result reflects it.
                    info?.apply {
                        if (childComment != null) {
                            childComment?.add(reply)
                        } else {
                            childComment = arrayListOf(reply)
                        }
                        // replyNum is raised by one for the added reply.
                        replyNum = (replyNum ?: 0) + 1
                    }

                    mAdapter.notifyDataSetChanged()
                } else {
                    pendingComment = intent.getStringExtra(NNCommentSubmitActivity.lastContentKey)
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * These keys are shared by `start`, `observeViewModel` and `finish`, so changing one means
     * changing both the writer and the reader.
     */
    companion object Launcher {
        val fatherCommentIdKey = "fatherCommentId"
        val commentIdKey = "commentId"
        val infoIdKey = "infoId"
        val fromKey = "from"
        val commentKey = "comment"

        /**
         * Launching stops with a toast when either id is missing. `startActivityForResult` is used
         * only when the context resolves to an activity, so the `finish` result can reach it.
         * Otherwise a plain start is used. `commentId` and `from` are put in only when non-empty,
         * but the click is tracked even for an empty `commentId`.
         */
        fun start(context: Context?, fatherCommentId: String?, infoId: String?, commentId: String? = "", from: String? = null) {
            val intent = Intent(context, NNSingleCommentDetailActivity::class.java)
            if (fatherCommentId.isNullOrEmpty() || infoId.isNullOrEmpty()) {
                ToastUtils.showToast("参数不全")
                return
            }
            val activity = ActivityUtil.findActivity(context)
            intent.putExtra(fatherCommentIdKey, fatherCommentId)
            if (!commentId.isNullOrEmpty()) {
                intent.putExtra(commentIdKey, commentId)
            }
            if (!from.isNullOrEmpty()) {
                intent.putExtra(fromKey, from)
            }
            intent.putExtra(infoIdKey, infoId)
            if (activity != null) {
                activity.startActivityForResult(intent, FeedsConfig.requestCommentDetail)
            } else {
                context?.startActivity(intent)
            }
            EventTracker.trackCommentClick(commentId)
        }
    }
}
