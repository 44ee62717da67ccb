/*
 * Builds and binds one comment row: avatar, nickname, relative time, a four-line preview with a
 * show-more button, and a like button with its count. setNewsInfo must run before bind, because it
 * creates the CommentViewModel that bind uses. Liking goes through that model. Its likeState
 * callback updates the row and writes the new count and liked id into the shared
 * CommentLikeHelper. bind and updateLikeState read that helper back, so the shown state follows
 * what was last stored there.
 */
package com.netease.nnfeedsui.widget.action

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.common.util.ActivityUtil
import com.netease.base.common.util.DateFormatUtils
import com.netease.base.common.util.EllipsizeUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.comment.CommentLikeHelper
import com.netease.nnfeedsui.module.comment.NNSingleCommentDetailActivity
import im.yixin.media.BMImageLoader

class CommentViewHolder(val context: Context) {
    lateinit var viewModel: CommentViewModel
    val itemView: View
    /**
     * Like count shown in the row; it is loaded from the bound comment and moves by one on each
     * likeState change.
     */
    var praiseNum = 0
    private var newsInfo: NNNewsInfo? = null
    var commentInfo:NNNewsCommentInfo? = null
        private set
    /**
     * Current like state; it is also the value toggled when the icon is tapped.
     */
    var liked:Boolean = false
    /**
     * The two paddings are summed and passed to ellipsizeToLinesWithPadding as the width reserved
     * beside the content text.
     */
    companion object {
        private var leftPadding = 70 // expend area, left & right
        private var rightPadding = 15 // expend area
    }

    init {
        // Inflated without a parent, so the caller attaches getView() to its own container.
        itemView = LayoutInflater.from(context).inflate(R.layout.nn_comment_item_comment, null, false)
    }

    fun setNewsInfo(info: NNNewsInfo?) {
        newsInfo =info
        viewModel = CommentViewModel.companion.create(info)
    }

    fun bind(data:NNNewsCommentInfo) {
        commentInfo = data
        val activity = ActivityUtil.findActivity(context)
        // A comment counts as liked if its id is in the shared liked set; a null id is never
        // liked.
        liked = data.id?.let { id ->
            CommentLikeHelper.getInstance().likedIds.contains(id) } ?: false
        // For a liked comment, the server's count is cached in likeCounts so updateLikeState can
        // show it later.
        if(liked){
            if (data.id != null) {
                CommentLikeHelper.getInstance().likeCounts!![data.id ?: ""] = data.praiseNum
            }
        }
        viewModel.setCommentId(commentInfo?.id?:"")
        // These observers are tied to the Activity lifecycle, so they stop with the Activity
        // rather than with this row.
        viewModel.likeState.observe(activity as FragmentActivity, object : Observer<Boolean> {
            override fun onChanged(isLiked: Boolean?) {
                itemView.findViewById<ImageView>(R.id.like_icon).setSelected(isLiked==true)
                itemView.findViewById<ImageView>(R.id.like_icon).setClickable(true)
                itemView.findViewById<TextView>(R.id.like_num).isSelected = isLiked == true
                liked = isLiked == true

                // Each callback moves the count by exactly one: with praiseNum 3, a true state
                // gives 4 and a later false gives 3 again, and the shared set and count map
                // follow.
                if (isLiked == true) {
                    praiseNum = praiseNum+1
                    CommentLikeHelper.getInstance().likedIds.add(data.id ?: "")
                    // Caches the updated local count.
                    CommentLikeHelper.getInstance().likeCounts!![data.id ?: ""] = praiseNum
                } else {
                    CommentLikeHelper.getInstance().likedIds.remove(data.id ?: "")
                    praiseNum=praiseNum-1
                    CommentLikeHelper.getInstance().likeCounts!![data.id ?: ""] = praiseNum
                }
                // Zero is shown as blank text rather than 0.
                if (praiseNum == 0) {
                    itemView.findViewById<TextView>(R.id.like_num).text = ""
                } else itemView.findViewById<TextView>(R.id.like_num).text = praiseNum.toString()
                commentInfo?.praiseNum = praiseNum
            }
        })
        // A failed update only re-enables the icon, leaving liked and the count as they were.
        viewModel.errorState.observe(activity as FragmentActivity, object : Observer<Throwable> {
            override fun onChanged(e: Throwable?) {
                itemView.findViewById<ImageView>(R.id.like_icon).setClickable(true)
            }
        })

        if(data.avatar!=null){
            BMImageLoader.displayAvtar(itemView.findViewById<ImageView>(R.id.avatar), data.avatar, R.drawable.default_avatar)
        }
        // The count comes from the data; at 0 the label gets empty text, and its visibility is
        // only set here when the count is positive.
        praiseNum = data.praiseNum
        itemView.findViewById<TextView>(R.id.nickname).text = data.nickname
        itemView.findViewById<TextView>(R.id.time).text = DateFormatUtils.formatRelativeDateFull(data.createTime)
        if (praiseNum > 0) {
            itemView.findViewById<TextView>(R.id.like_num).text = praiseNum.toString()
            itemView.findViewById<TextView>(R.id.like_num).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.like_num).text = ""
        }

        // A tap asks for the opposite state and disables the icon until likeState or errorState
        // re-enables it, so further taps are ignored while a request is pending.
        itemView.findViewById<ImageView>(R.id.like_icon).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                viewModel.updateLike(!liked)
                itemView.findViewById<ImageView>(R.id.like_icon).setClickable(false)
            }

        })

        // Content is cut to at most four lines; show_more appears only when the cut text is
        // non-empty and differs from the full text.
        val content = EllipsizeUtils.ellipsizeToLinesWithPadding(itemView.findViewById<TextView>(R.id.content), 4, data.content, leftPadding + rightPadding)
        if (!TextUtils.isEmpty(content) && content != data.content) {
            itemView.findViewById<TextView>(R.id.show_more).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.show_more).setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    itemView.findViewById<TextView>(R.id.show_more).visibility = View.GONE
                }
            })
        } else itemView.findViewById<TextView>(R.id.show_more).visibility = View.GONE

        // Tapping show_more puts the full text back and hides the button.
        itemView.findViewById<TextView>(R.id.show_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                itemView.findViewById<TextView>(R.id.content).text = data.content
                view.visibility = View.GONE
            }
        })
        itemView.findViewById<TextView>(R.id.content).text = content
        // Tapping the text opens the single-comment detail screen for this comment and its news
        // item.
        itemView.findViewById<TextView>(R.id.content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NNSingleCommentDetailActivity.start(context, data.id, data.infoId)
            }
        })
    }

    fun getView():View{
        return itemView
    }

    /**
     * Re-applies a like state from outside, preferring the count cached in CommentLikeHelper: a
     * cached 5 is shown and copied into praiseNum and commentInfo, a cached 0 hides the label, and
     * with no cache entry the comment's own praiseNum is shown.
     */
    fun updateLikeState(isLiked:Boolean) {
        liked = isLiked
        itemView.findViewById<ImageView>(R.id.like_icon).setSelected(liked)
        itemView.findViewById<TextView>(R.id.like_num).isSelected = liked
        if(CommentLikeHelper.getInstance().likeCounts!!.containsKey(commentInfo?.id)){
            val counts = CommentLikeHelper.getInstance().likeCounts!!.get(commentInfo?.id)?:0
            if(counts>0){
                itemView.findViewById<TextView>(R.id.like_num).visibility = View.VISIBLE
                commentInfo?.praiseNum =counts
                praiseNum = counts
                itemView.findViewById<TextView>(R.id.like_num).text = counts.toString()
            }else itemView.findViewById<TextView>(R.id.like_num).visibility = View.GONE
        }else  itemView.findViewById<TextView>(R.id.like_num).text = commentInfo?.praiseNum.toString()
    }
}
