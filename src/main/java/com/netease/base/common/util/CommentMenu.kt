/*
 * Builds the long-press popup menu for a comment or a reply, with reply, delete and copy entries,
 * and runs the delete flow behind it. createMenu inflates the menu layout and hides delete for
 * non-authors. It wires each entry to a private listener and returns the popup without showing it.
 * Reply opens the submit screen, and copy puts the TextView's text on the clipboard. Delete goes
 * through confirmDelete, an AlertDialog whose positive button posts a delete request off the main
 * thread. It reports the result in a toast and calls DeleteListener.onDelete only on success.
 */
package com.netease.base.common.util

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.netease.base.BaseActivity
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.module.comment.DeleteListener
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Comment Menu
 */
object CommentMenu {

    /**
     * Reply variant; here the copy entry leaves the popup open, because CopyClickListener2 takes
     * no popup.
     */
    fun createMenu(context: Context, textView: TextView, commentInfo: NNNewsCommentReply, isCommentAuthor: Boolean, listener: DeleteListener): PopupWindow {
        val activity = ActivityUtil.findActivity(context)

        // Passing the decor view as parent with attachToRoot false lets the layout's root params
        // resolve without adding the view; with no activity there is no parent.
        val view = if (activity != null) {
            LayoutInflater.from(context).inflate(R.layout.nn_layout_pop_edit_menu, activity.window.decorView as ViewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.nn_layout_pop_edit_menu, null)
        }
        // Fixed at 164 x 30 dp, converted to pixels by ScreenUtil2.dp2px.
        val popupWindow = PopupWindow(view, ScreenUtil2.dp2px(164f), ScreenUtil2.dp2px(30f))
        //只有评论作者才能删除评论
        if (!isCommentAuthor) {
            view.findViewById<View>(R.id.delete).visibility = View.GONE
        }
        view.findViewById<View>(R.id.reply).setOnClickListener(ReplyClickListener2(activity, commentInfo, popupWindow))
        view.findViewById<View>(R.id.delete).setOnClickListener(DeleteClickListener2(commentInfo, listener, popupWindow))
        view.findViewById<View>(R.id.copy).setOnClickListener(CopyClickListener2(context, textView))
        popupWindow.isFocusable = false
        popupWindow.isOutsideTouchable = true
        return popupWindow
    }

    /**
     * Top-level comment variant: the listener may be null and every entry dismisses the popup.
     */
    fun createMenu(context: Context, textView: TextView, commentInfo: NNNewsCommentInfo, isCommentAuthor: Boolean, listener: DeleteListener?): PopupWindow {
        val activity = ActivityUtil.findActivity(context)

        val view = if (activity != null) {
            LayoutInflater.from(context).inflate(R.layout.nn_layout_pop_edit_menu, activity.window.decorView as ViewGroup, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.nn_layout_pop_edit_menu, null)
        }
        val popupWindow = PopupWindow(view, ScreenUtil2.dp2px(164f), ScreenUtil2.dp2px(30f))

        //只有评论作者才能删除评论
        if (!isCommentAuthor) {
            view.findViewById<View>(R.id.delete).visibility = View.GONE
        }
        view.findViewById<View>(R.id.reply).setOnClickListener(ReplyClickListener(activity, commentInfo, popupWindow))
        view.findViewById<View>(R.id.delete).setOnClickListener(DeleteClickListener(commentInfo, listener, popupWindow))
        view.findViewById<View>(R.id.copy).setOnClickListener(CopyClickListener(context, textView, popupWindow))
        popupWindow.isFocusable = false
        popupWindow.isOutsideTouchable = true
        return popupWindow
    }

    /**
     * The positive button runs DeleteConfirmListener, which sends the request; the negative button
     * only closes the dialog.
     */
    fun confirmDelete(context: Context, commentId: String, infoId: String, commentFid: String, listener: DeleteListener?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setMessage(R.string.nn_delete_message)
        builder.setPositiveButton(R.string.nn_ok, DeleteConfirmListener(commentId, infoId, commentFid, listener))
        builder.setNegativeButton(R.string.nn_cancel, DismissListener)
        val deleteDialog = builder.create()
        deleteDialog.show()
    }

    /**
     * The submit screen is launched only when an activity was found for the context; the popup is
     * dismissed either way.
     */
    private class ReplyClickListener(private val activity: BaseActivity?, private val info: NNNewsCommentInfo, private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            if (activity != null) {
                NNCommentSubmitActivity.launchForComment(activity, info)
            }

            popup.dismiss()
        }
    }

    private class ReplyClickListener2(private val activity: BaseActivity?, private val reply: NNNewsCommentReply, private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            if (activity != null) {
                NNCommentSubmitActivity.launchForReply(activity, reply)
            }

            popup.dismiss()
        }
    }

    private class DeleteClickListener(private val info: NNNewsCommentInfo, private val listener: DeleteListener?, private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            val context = view.context
            // info.id and info.infoId must be non-null, or !! throws NullPointerException; info.id
            // is sent as both commentId and commentFid.
            confirmDelete(context, info.id!!, info.infoId!!, info.id!!, listener)
            popup.dismiss()
        }
    }

    private class DeleteClickListener2(private val reply: NNNewsCommentReply, private val listener: DeleteListener?, private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            val context = view.context
            // Null reply fields are sent as empty strings instead of failing.
            confirmDelete(context, reply.id ?: "", reply.infoId ?: "", reply.commentId ?: "", listener)
            popup.dismiss()
        }
    }

    private class CopyClickListener(private val context: Context, private val textView: TextView, private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(view: View) {
            // Both branches set a new plain-text clip without a label, so the prior clip is
            // dropped.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = cmb.primaryClip
            if (primaryClip == null) {
                // the clipboard is still empty
                cmb.primaryClip = ClipData.newPlainText(null, textView.text)
            } else {
                // An existing clip is replaced by a new one holding only the text, so it is
                // what gets pasted.
                cmb.primaryClip = ClipData.newPlainText(null, textView.text)
            }
            popup.dismiss()
        }
    }

    private class CopyClickListener2(private val context: Context, private val textView: TextView) : View.OnClickListener {

        /**
         * Does not dismiss the popup, unlike CopyClickListener.
         */
        override fun onClick(view: View) {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = cmb.primaryClip
            if (primaryClip == null) {
                // the clipboard is still empty
                cmb.primaryClip = ClipData.newPlainText(null, textView.text)
            } else {
                // As above, the existing clip is replaced by the text.
                cmb.primaryClip = ClipData.newPlainText(null, textView.text)
            }
        }
    }

    /**
     * One stateless instance serves every confirmation dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
    private class DeleteConfirmListener(private val commentId: String, private val infoId: String, private val commentFid: String, private val listener: DeleteListener?) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            val params = HashMap<String, Any>()
            params["commentId"] = commentId
            // userId falls back to an empty string when the SDK instance or its user is missing.
            params["userId"] = FeedsSdk.getInstance()?.user?.userId ?: ""
            params["infoId"] = infoId
            params["commentFid"] = commentFid

            // The map is serialized by PostParamsConverter into the body of the delete request.
            val content = RequestBody.create(MediaType.parse("Content-Type, application/json"), PostParamsConverter.INSTANCE.convert(params))
            // The request runs on the io scheduler and is observed on the main thread. onNext
            // shows a toast and calls onDelete. onError only shows a toast, so the listener is
            // never told of a failure.
            NNServerApi.get().deleteComment(content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(aBoolean: Any) {
                            ToastUtils.showToast("删除成功")
                            listener?.onDelete()
                        }

                        override fun onError(e: Throwable) {
                            ToastUtils.showToast("删除失败")
                        }

                        override fun onComplete() {
                        }

                    })
            // The dialog closes right away, before the response arrives.
            di.dismiss()
        }
    }
}
