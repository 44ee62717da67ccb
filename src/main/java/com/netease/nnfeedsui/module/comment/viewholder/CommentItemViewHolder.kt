/*
 * Shows one comment reply in a list: the author's nickname, plus a reply marker and the target's
 * name when it answers someone, as tappable user spans, with avatar, relative time, text and a
 * like toggle. bind passes data to bindReply, which stores the reply, reads the starting like
 * state from CommentLikeHelper's shared likedIds set and gives the view model the comment and info
 * ids. A like tap calls viewModel.updateLike; the LiveData observer set up in the constructor then
 * moves likeNum, the shared set and the reply's own likeNum. setDeleteListener must be called
 * before any long press, because the long-press menu unwraps listener with !!.
 */
package com.netease.nnfeedsui.module.comment.viewholder

import android.app.Activity
import android.arch.lifecycle.Observer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netease.base.BaseActivity
import com.netease.base.common.util.CommentMenu
import com.netease.base.common.util.DateFormatUtils
import com.netease.base.common.util.EllipsizeUtils
import com.netease.base.common.util.ResourceUtil
import com.netease.base.common.util.ScreenUtil2
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.data.model.NNUser
import com.netease.nnfeedsui.module.comment.CommentLikeHelper
import com.netease.nnfeedsui.module.comment.DeleteListener
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import com.netease.nnfeedsui.module.comment.UserClickSpan
import com.netease.nnfeedsui.module.comment.viewmodel.CommentLikeViewModel
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder
import com.netease.nnfeedsui.util.EventTracker
import im.yixin.media.BMImageLoader

/**
 * The constructor casts context to BaseActivity and parent to ViewGroup, so callers must pass
 * those types.
 */
class CommentItemViewHolder(
        context: Activity, parent: View
) : BaseItemViewHolder(LayoutInflater.from(context).inflate(R.layout.nn_comment_item_comment, parent as ViewGroup, false)), View.OnClickListener {
    /**
     * Assigned by setupListeners during init, so it is ready before the first bind.
     */
    lateinit var viewModel: CommentLikeViewModel
    var listener: DeleteListener? = null
        private set
    /**
     * Returns the reply from the last bindReply, or null if nothing has been bound yet.
     */
    fun getReply(): NNNewsCommentReply? {
        return reply
    }

    private var reply : NNNewsCommentReply? = null
    /**
     * Holds the count on screen: bindReply sets it from the model, and each like change moves it
     * by one.
     */
    var likeNum =0
    var liked=false
    private var enabled = true
    val activity: BaseActivity

    /**
     * activity has to be assigned before setupListeners, because the observer uses it as its
     * lifecycle owner.
     */
    init {
        activity = context as BaseActivity
        setupListeners()
    }

    override fun onClick(v: View) {
        // 点击评论弹出回复框
        NNCommentSubmitActivity.launchForReply(activity, reply)
    }

    fun setupListeners() {
        viewModel = CommentLikeViewModel.create("comment_details")
        // Each emission counts as a toggle, and null counts as false. With likeNum 3, true gives 4
        // and shows "4"; false then gives 3 again. A reply with no id adds or removes "" in the
        // shared set.
        viewModel.likedLiveData.observe(activity, Observer { liked ->
            itemView.like_icon.isSelected = liked ?: false
            itemView.like_num.isSelected = liked ?: false
            this.liked = liked ?: false
            if (this.liked) {
                likeNum++
                CommentLikeHelper.getInstance().likedIds.add(reply?.id ?: "")
            } else {
                likeNum--
                CommentLikeHelper.getInstance().likedIds.remove(reply?.id ?: "")
            }

            if (likeNum > 0) {
                itemView.like_num.visibility = View.VISIBLE
                itemView.like_num.text = likeNum.toString()
            } else {
                itemView.like_num.visibility = View.GONE
            }

            // Writing the count back to the model means a later rebind of the same object shows
            // it.
            reply?.likeNum = this.likeNum
        })
    }

    fun bindReply(comment: NNNewsCommentReply) {
        reply = comment
        // The like state comes from the process-wide set, so other holders showing the same id
        // agree.
        liked = CommentLikeHelper.getInstance().likedIds.contains(comment.id)
        // These views are hidden on every bind because the holder can be reused.
        itemView.comment_reply.visibility = View.GONE
        itemView.notice_more.visibility = View.GONE
        itemView.show_more.visibility = View.GONE
        itemView.like_icon.isSelected = liked
        itemView.like_num.isSelected = liked

        var content = SpannableStringBuilder(comment.nickname)
        var user = NNUser().apply {
            avatar = comment.avatar
            nickName = comment.nickname
            userId = comment.userId
        }
        content.setSpan(UserClickSpan(user), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The target name is added only when replyName is non-empty and replyId differs from
        // commentId.
        if (!TextUtils.isEmpty(comment.replyName) && comment.replyId != comment.commentId) {
            val reply = SpannableStringBuilder(comment.replyName)
            val replyUser = NNUser().apply {
                nickName = comment.replyName
                avatar = comment.replyAvatar
                userId = comment.replyUserId
            }
            reply.setSpan(UserClickSpan(replyUser), 0, reply.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.append(itemView.context.resources.getString(R.string.nn_comment_reply)).append(reply)
        }
        val textWidth=140
        // content is squeezed to one line of the nickname view, with 140 passed as the padding
        // argument.
        val ellipsify = EllipsizeUtils.ellipsizeToLinesWithPadding(itemView.nickname, 1, content.toString(), textWidth)
        // If the ellipsized text equals the full text, it fits, so the original spans are kept as
        // they are.
        if (ellipsify == content.toString()) {
            itemView.nickname.text = content
            itemView.nickname.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val minus = 3
            // This gives each name a character budget: half of the ellipsized length after taking
            // 3 off. An ellipsized length of 21 gives (21 - 3) / 2 = 9.
            val inflateCount = (ellipsify.length - minus) / 2
            // The reply marker string becomes a regex. The text is split on it, and trailing empty
            // parts are dropped.
            val strings = content.toString().split(ResourceUtil.getResources().getString(R.string.nn_comment_reply).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Only a two-part split is rebuilt. Otherwise content stays the untruncated builder.
            if (strings.size == 2) {
                content = SpannableStringBuilder()
                val replyUser = NNUser().apply {
                    nickName = comment.replyName
                    avatar = comment.replyAvatar
                    userId = comment.replyUserId
                }
                // Example: a 14-character nickname with budget 9 gives diff 5, so 14 - 5 - 2 = 7
                // characters plus "…" are kept. If that count is not positive, the nickname is
                // left out.
                if (strings[0].length > inflateCount) {
                    val diff = strings[0].length - inflateCount
                    if (!comment.nickname.isNullOrEmpty() && comment.nickname!!.length - diff - 2 > 0) {
                        val c = SpannableStringBuilder(comment.nickname!!.substring(0, comment.nickname!!.length - diff-2)).append("…")
                        c.setSpan(UserClickSpan(user), 0, c.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        content.append(c)
                    }

                } else {
                    val c = SpannableStringBuilder(comment.nickname)
                    c.setSpan(UserClickSpan(user), 0, c.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.append(c)
                }
                content.append(ResourceUtil.getResources().getString(R.string.nn_comment_reply))
                // The target name is cut the same way, using the second part, and gets its own
                // user span.
                if (strings[1].length > inflateCount) {
                    val diff = strings[1].length - inflateCount
                    if (!comment.replyName.isNullOrEmpty() && comment.replyName!!.length - diff-2 > 0) {
                        val c = SpannableStringBuilder(comment.replyName!!.substring(0, comment.replyName!!.length - diff-2)).append("…")
                        c.setSpan(UserClickSpan(replyUser), 0, c.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        content.append(c)
                    }
                } else {
                    val c = SpannableStringBuilder(comment.replyName)
                    c.setSpan(UserClickSpan(replyUser), 0, c.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.append(c)
                }
            }
            itemView.nickname.text = content
            itemView.nickname.movementMethod = LinkMovementMethod.getInstance()
        }
        itemView.nickname.text = content

        // Missing ids become empty strings, so updateLike always has values to send.
        viewModel.commentId = comment.id ?: ""
        viewModel.infoId = comment.infoId ?: ""
        // A new avatar is loaded only when the comment has one.
        if(comment.avatar!=null){
            BMImageLoader.displayAvatar40(itemView.avatar, comment.avatar)
        }
        itemView.time.text = DateFormatUtils.formatRelativeDateFull(comment.createTime)
        itemView.content.text = comment.content
        // The count is reset from the model on each bind, and the observer's steps build on this
        // value.
        likeNum = comment.likeNum
        if (likeNum > 0) {
            itemView.like_num.visibility = View.VISIBLE
            itemView.like_num.text = likeNum.toString()
        } else {
            itemView.like_num.visibility = View.GONE
        }
        // 复制，回复删除
        itemView.content.setOnLongClickListener {
            // The menu is told whether the comment's userId matches the SDK's current user.
            val popupWindow = CommentMenu.createMenu(activity, itemView.content,
                    comment, comment.userId.equals(FeedsSdk.getInstance()?.user?.userId), listener!!)
            // The menu hangs from the time view and is lifted 30dp.
            popupWindow.showAsDropDown(itemView.time, 0, -ScreenUtil2.dp2px(30F), Gravity.TOP or Gravity.START)
            true
        }

        // 打开评论人信息
        itemView.nickname.setOnClickListener { openUserProfile() }
        itemView.avatar.setOnClickListener { openUserProfile() }
        itemView.like_icon.isSelected = liked
        // Both the icon and the number request the opposite of the current state. The views change
        // only when the observer emits.
        itemView.like_icon.setOnClickListener {
            viewModel.updateLike(!liked)
        }
        itemView.like_num.setOnClickListener {
            viewModel.updateLike(!liked)
        }
        // A tap on the text goes to onClick, which opens the reply screen for the stored reply.
        itemView.content.setOnClickListener(this)
    }

    fun setDeleteListener(mListener: DeleteListener) {
        listener = mListener
    }

    /**
     * Data that is not an NNNewsCommentReply is ignored, and the views keep their previous
     * binding.
     */
    override fun bind(data: Any?) {
        if (data is NNNewsCommentReply) {
            bindReply(data)
        }
    }

    /**
     * It uses the stored reply's avatar, nickname and userId, so it opens the profile of the
     * comment's author, not of the reply target.
     */
    private fun openUserProfile() {
        EventTracker.trackEvent4("0030004")
        FeedsSdk.getInstance()?.refreshListener?.onLogin(activity, NNUser().apply {
            avatar=reply?.avatar
            nickName = reply?.nickname
            userId = reply?.userId
        })
    }
}

// Views of R.layout.nn_comment_item_comment, looked up by id as the kotlinx synthetic properties did.
private val View.avatar: ImageView get() = findViewById(R.id.avatar)
/**
 * Each of these properties runs a new findViewById on every access. Nothing is cached.
 */
private val View.comment_reply: View get() = findViewById(R.id.comment_reply)
private val View.content: TextView get() = findViewById(R.id.content)
private val View.like_icon: ImageView get() = findViewById(R.id.like_icon)
private val View.like_num: TextView get() = findViewById(R.id.like_num)
private val View.nickname: TextView get() = findViewById(R.id.nickname)
private val View.notice_more: TextView get() = findViewById(R.id.notice_more)
private val View.show_more: TextView get() = findViewById(R.id.show_more)
private val View.time: TextView get() = findViewById(R.id.time)
