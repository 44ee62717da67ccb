/*
 * Shows a comment box over a dimmed mask, keeps its text within line and length caps, and sends
 * the normalized text through NNCommentSubmitViewModel. The companion launchers put a news item, a
 * comment or a reply into the intent. readIntentExtras copies these into fields, and those fields
 * set the hint, the request params in onClick and the shape of the returned result. The view
 * model's result LiveData ends the flow: success returns a comment or a built reply and finishes,
 * while failure re-enables submit. finish() hands any unsent news-comment draft back to the
 * caller, which can pass it in again through launchForNewsFrom.
 */
package com.netease.nnfeedsui.module.comment

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.netease.base.BaseActivity
import com.netease.base.common.util.ActivityUtil
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.comment.view.NNKeyBackEditText
import com.netease.nnfeedsui.module.comment.viewmodel.NNCommentSubmitViewModel
import com.netease.nnfeedsui.util.EventTracker
import java.util.HashMap
import java.util.regex.Pattern

/**
 * The activity registers itself as the edit box's text watcher and layout listener and as the
 * click listener for the mask and the submit button, so all three callbacks share the view state
 * read by findViewById.
 */
@SuppressLint("StaticFieldLeak")
class NNCommentSubmitActivity : BaseActivity(), TextWatcher, View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener {

  private var newsInfo: NNNewsInfo? = null
  /**
   * Only one of commentInfo and replyInfo is ever set, because replyInfo is read only when no
   * comment extra exists.
   */
  private var commentInfo: NNNewsCommentInfo? = null
  private var replyInfo: NNNewsCommentReply? = null
  private lateinit var mViewModel: NNCommentSubmitViewModel
  /**
   * Read from the intent; used for the status bar colour and passed to send-click tracking.
   */
  private var commentType: String? = null
  /**
   * Set once a submit succeeds, so that finish() no longer returns the draft text.
   */
  private var submitted = false

  /**
   * Any gap between the decor view height and the bottom of the visible frame counts as a shown
   * keyboard. For example, a height of 2000 with a bottom of 1200 is shown, while a bottom of 2000
   * is not.
   */
  private val isKeyboardShown: Boolean
    get() {
      val heightDiff = window.decorView.height
      val rect = Rect()
      window.decorView.getWindowVisibleDisplayFrame(rect)
      return heightDiff - rect.bottom != 0
    }

  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.popwindow_fade_in, R.anim.popwindow_fade_out)
    setContentView(R.layout.nn_activity_commnet_submit)
    findViewById<View>(R.id.mask).setOnClickListener(this)
    findViewById<View>(R.id.submit).setOnClickListener(this)
    // Submit starts disabled; afterTextChanged enables it once the trimmed text has a valid
    // length.
    findViewById<TextView>(R.id.submit).isClickable = false
    findViewById<NNKeyBackEditText>(R.id.edit_view).isFocusable = true
    findViewById<NNKeyBackEditText>(R.id.edit_view).isFocusableInTouchMode = true
    findViewById<NNKeyBackEditText>(R.id.edit_view).requestFocus()
    // onGlobalLayout uses this listener to keep asking for the keyboard until it is visible.
    findViewById<NNKeyBackEditText>(R.id.edit_view).viewTreeObserver.addOnGlobalLayoutListener(this)
    findViewById<NNKeyBackEditText>(R.id.edit_view).addTextChangedListener(this)
    // Must run after setContentView and after the text watcher is attached, because it sets the
    // hint and the draft text on edit_view.
    readIntentExtras()
    mViewModel = NNCommentSubmitViewModel.obtain(this,
        newsInfo)
    // Any Throwable is a failure; every other value, including null, is a success.
    mViewModel.resultLiveData.observe(this, Observer { result: Any? ->
      if (result is Throwable) {
        ToastUtils.showToast("评论失败")
        LogUtil2.error(TAG, result.message)
        // onClick disabled submit before sending, so it is re-enabled here to allow a retry.
        findViewById<TextView>(R.id.submit).isClickable = true
      } else {
        ToastUtils.showToast("评论成功")
        commentListener?.onAction()
        submitted = true
        val intent = Intent()
        // The result's shape follows the screen's target: a reply-to-reply, a reply-to-comment or
        // a new top-level comment.
        if (result is NNNewsCommentInfo) {
          if (replyInfo != null) {
            // Combines the new comment's fields with the replied-to reply's commentId, id,
            // nickname, userId and avatar, stamped with the current time.
            val reply = NNNewsCommentReply(
                result.id,
                result.infoId,
                result.content,
                replyInfo!!.commentId,
                replyInfo!!.id,
                result.userId,
                result.nickname,
                0,
                result.avatar,
                result.authorId,
                replyInfo!!.nickname,
                replyInfo!!.userId,
                replyInfo!!.avatar,
                false,
                System.currentTimeMillis(),
                true
            )
            intent.putExtra("status", 1)

            intent.putExtra("reply", reply as Parcelable)
          } else if (commentInfo != null) {
            // The comment's id fills both slots that the reply branch fills with commentId and id.
            val reply = NNNewsCommentReply(
                result.id,
                result.infoId,
                result.content,
                commentInfo!!.id,
                commentInfo!!.id,
                result.userId,
                result.nickname,
                0,
                result.avatar,
                result.authorId,
                commentInfo!!.nickname,
                commentInfo!!.userId,
                commentInfo!!.avatar,
                false,
                System.currentTimeMillis(),
                true
            )
            intent.putExtra("status", 1)
            intent.putExtra("reply", reply as Parcelable)
          } else {
            intent.putExtra("status", 0)
            intent.putExtra("comment", result as Parcelable)
          }
          result.isTemp = true
        }
        // When the result is not an NNNewsCommentInfo, RESULT_OK still goes out with an empty
        // intent.
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
    })
  }

  /**
   * Runs on every layout pass: it requests the soft input until isKeyboardShown is true, then
   * removes itself. The version check is there because removeOnGlobalLayoutListener only exists
   * from API 16.
   */
  override fun onGlobalLayout() {
    if (!isKeyboardShown) {
      val imm =
          getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(findViewById(R.id.edit_view), 0)
      Log.d("submitactivity", "onLayout")
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        findViewById<NNKeyBackEditText>(R.id.edit_view).viewTreeObserver.removeOnGlobalLayoutListener(
            this)
      } else {
        findViewById<NNKeyBackEditText>(R.id.edit_view).viewTreeObserver.removeGlobalOnLayoutListener(
            this)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    ScreenUtil2.fixInputMethodLeak(this)
  }

  /**
   * The draft is returned only for an unsent new comment, meaning no comment or reply target and
   * non-empty text. It goes under lastContentKey, so a mask tap or back press keeps what was
   * typed.
   */
  override fun finish() {
    if (!submitted && commentInfo == null && replyInfo == null
        && !TextUtils.isEmpty(findViewById<NNKeyBackEditText>(R.id.edit_view).text)) {
      val intent = Intent()
      intent.putExtra(lastContentKey, findViewById<NNKeyBackEditText>(R.id.edit_view).text.toString())
      setResult(Activity.RESULT_OK, intent)
    }
    super.finish()
    // Runs after super.finish() so that the slide-out exit animation replaces the default one.
    overridePendingTransition(0, R.anim.popwindow_push_bottom_out)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.mask -> finish()
      R.id.submit -> {
        // Stays disabled until the view model reports a result, which blocks duplicate sends.
        findViewById<TextView>(R.id.submit).isClickable = false
        val params = HashMap<String, Any>()
        params["content"] = normalizeContent(findViewById<NNKeyBackEditText>(R.id.edit_view).text.toString())
        // For a comment, commentMid and commentFid are both the comment's id. For a reply,
        // commentMid is the reply's id and commentFid is its commentId. Missing values become "".
        if (commentInfo != null) {
          params["infoId"] = commentInfo?.infoId ?: ""
          params["commentMid"] = commentInfo?.id ?: ""
          params["commentFid"] = commentInfo?.id ?: ""
          EventTracker.trackCommentReply()
        } else if (replyInfo != null) {
          params["infoId"] = replyInfo?.infoId ?: ""
          params["commentMid"] = replyInfo?.id ?: ""
          params["commentFid"] = replyInfo?.commentId ?: ""
          EventTracker.trackCommentReply()
        } else {
          params["infoId"] = newsInfo?.infoId ?: ""
          EventTracker.trackCommentListSendClick(commentType)
        }
        if (params.containsKey("infoId")) {
          mViewModel.submitComment(params)
        }
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
      after: Int) {
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
  }

  override fun afterTextChanged(s: Editable) {
    // Removing the watcher keeps the setText calls below from re-entering this method; it is
    // re-attached at the end.
    findViewById<NNKeyBackEditText>(R.id.edit_view).removeTextChangedListener(this)
    var lines: Int = findViewById<NNKeyBackEditText>(R.id.edit_view).lineCount
    var words: Int = s.length
    while (lines > maxLines || words > maxLength) {
      val substring: String
      val content = findViewById<NNKeyBackEditText>(R.id.edit_view).text.toString()
      // Over the line or length cap, one character is dropped per pass until the text fits: the one
      // before a collapsed cursor inside the text, otherwise the last one. For example, "abcd" with
      // the cursor at 3 becomes "abd".
      if (findViewById<NNKeyBackEditText>(R.id.edit_view).selectionStart ==
          findViewById<NNKeyBackEditText>(R.id.edit_view).selectionEnd && findViewById<NNKeyBackEditText>(R.id.edit_view).selectionStart < content.length
          && findViewById<NNKeyBackEditText>(R.id.edit_view).selectionStart >= 1) {
        substring = content.substring(
            0,
            findViewById<NNKeyBackEditText>(R.id.edit_view).selectionStart - 1
        ) + content.substring(findViewById<NNKeyBackEditText>(R.id.edit_view).selectionStart)
      } else {
        substring = content.substring(0, content.length - 1)
      }
      findViewById<NNKeyBackEditText>(R.id.edit_view).setText(substring)
      // After each trim the cursor moves to the end, so the next pass drops the last character.
      findViewById<NNKeyBackEditText>(R.id.edit_view).setSelection(findViewById<NNKeyBackEditText>(R.id.edit_view).text!!.length)
      lines = findViewById<NNKeyBackEditText>(R.id.edit_view).lineCount
      words = substring.length
    }
    val n = s.toString()

    // trimming both ends
    var last = n.length - 1
    var index = 0
    var start = true
    // Characters at or below ' ' (spaces and control characters) are skipped from the front, then
    // from the back. For example, "  ab \n" ends with index 2 and last 3, which gives "ab".
    while (index <= last) {
      if (n[if (start) index else last] <= ' ') {
        if (start) {
          index++
        } else {
          last--
        }
      } else {
        if (start) {
          start = false
        } else {
          break
        }
      }
    }
    val trim = n.subSequence(index, last + 1).toString()
    val length = trim.length

    // the trimmed content may be submitted with 1 to 999 characters
    if (minLength > length || 999 < length) {
      findViewById<TextView>(R.id.submit).isClickable = false
      // The grey and blue colours mirror the clickable state, so the button looks disabled
      // whenever taps are ignored.
      findViewById<TextView>(R.id.submit).setTextColor(resources.getColor(R.color.nn_color_a5a5))
    } else {
      findViewById<TextView>(R.id.submit).isClickable = true
      findViewById<TextView>(R.id.submit).setTextColor(resources.getColor(R.color.nn_color_5f83))
    }
    findViewById<NNKeyBackEditText>(R.id.edit_view).addTextChangedListener(this)
  }


  /**
   * Trims as afterTextChanged does, then collapses each run of ASCII or full-width spaces into one
   * space, and each run of CR/LF into one "\n". For example, "a  \r\n\r\nb" becomes "a \nb".
   */
  private fun normalizeContent(content: String): String {
    // trimming
    var content = content

    // trimming both ends
    var last = content.length - 1
    var index = 0
    var start = true
    while (index <= last) {
      if (content[if (start) index else last] <= ' ') {
        if (start) {
          index++
        } else {
          last--
        }
      } else {
        if (start) {
          start = false
        } else {
          break
        }
      }
    }

    // substring
    content = content.subSequence(index, last + 1).toString()

    // merge
    content = content.replace("[ 　]+".toRegex(), " ")
    content = Pattern.compile("[\r\n]+").matcher(content).replaceAll("\n")

    return content
  }

  /**
   * A comment extra takes priority over a reply extra. The hint is the reply prefix string
   * followed by the target's nickname.
   */
  private fun readIntentExtras() {
    val intent = intent

    newsInfo = intent.getParcelableExtra(newsInfoKey)
    commentInfo = intent.getParcelableExtra(commentKey)
    commentType = intent.getStringExtra(commentTypeKey)

    if (commentInfo != null) {
      findViewById<NNKeyBackEditText>(R.id.edit_view).hint =
          getString(R.string.nn_comment_reply) + commentInfo!!.nickname
    } else {
      replyInfo = intent.getParcelableExtra(replyKey)
      if (replyInfo != null) {
        findViewById<NNKeyBackEditText>(R.id.edit_view).hint =
            getString(R.string.nn_comment_reply) + replyInfo!!.nickname
      }
    }
    // The status bar turns black only when commentType starts with the picture-set or video type
    // plus "_bottomBar", as set by launchForNews and launchForNewsFrom.
    if (!TextUtils.isEmpty(commentType) && (commentType!!.startsWith(FeedsConfig.picsetType + "_bottomBar")
            || commentType!!.startsWith(FeedsConfig.videoType + "_bottomBar"))) {
      window.statusBarColor = Color.BLACK
    }

    val lastContent = intent.getStringExtra(lastContentKey)
    if (!TextUtils.isEmpty(lastContent)) {
      // The text watcher is already attached, so restoring the draft also runs the caps and
      // enables submit.
      findViewById<NNKeyBackEditText>(R.id.edit_view).setText(lastContent)
    }
  }

  companion object {
    /**
     * These intent keys are shared by the launchers, readIntentExtras and finish(), and the caller
     * reads lastContentKey from the result.
     */
    val commentKey = "comment"
    val replyKey = "reply"
    val newsInfoKey = "newsInfo"
    val commentTypeKey = "commentType"
    val fromKey = "from"
    val lastContentKey = "lastContent"

    private const val maxLines = 60 // maximum number of lines of the content
    private const val maxLength = 1000 // maximum length of the content
    // minimum length of the content should be greater than 0
    private const val minLength = 1
    val TAG = "NNCommentSubmitActivity"
    /**
     * A static hook called once on each successful submit; nothing is notified while it is null.
     */
    var commentListener: ActionListener? = null

    // 发布新的新闻评论
    fun launchForNews(context: Context, news: NNNewsInfo) {
      val intent = Intent(context, NNCommentSubmitActivity::class.java)
      intent.putExtra(newsInfoKey, news as Parcelable)
      // commentType becomes, for example, the video type plus "_bottomBar", which readIntentExtras
      // checks for the black status bar.
      intent.putExtra(commentTypeKey, news.infoType + "_bottomBar")
      var activity: Activity? = null
      var cx: Context = context
      while (cx is ContextWrapper) {
        if (cx is Activity) {
          activity = cx
          break
        }
        cx = cx.baseContext
      }
      activity!!.startActivityForResult(intent, FeedsConfig.requestCommentSubmit)
    }

    // 发布新的新闻评论，并带上上次未发送的内容
    fun launchForNewsFrom(context: Context, info: NNNewsInfo?, lastContent: String?) {
      val intent = Intent(context, NNCommentSubmitActivity::class.java)
      if (null != info) {
        intent.putExtra(newsInfoKey, info as Parcelable)
        intent.putExtra(commentTypeKey, info.infoType + "_bottomBar")
        intent.putExtra(lastContentKey, lastContent)
        (ActivityUtil.findActivity(context) as Activity?)?.startActivityForResult(
            intent, FeedsConfig.requestCommentSubmit
        )
      }
    }

    // 发布新的新闻评论
    fun launchFromActivityForNews(context: Activity, info: NNNewsInfo?) {
      val intent = Intent(context, NNCommentSubmitActivity::class.java)
      if (info != null) {
        intent.putExtra(newsInfoKey, info as Parcelable)
        // The fixed "comment" prefix matches neither picture-set nor video, so the status bar is
        // left unchanged.
        intent.putExtra(commentTypeKey, "comment" + "_bottomBar")
        context.startActivityForResult(intent, FeedsConfig.requestCommentSubmit)
      }
    }

    // 对回复进行回复
    fun launchForReply(context: Activity, reply: NNNewsCommentReply?) {
      val intent = Intent(context, NNCommentSubmitActivity::class.java)
      if (null != reply) {
        intent.putExtra(replyKey, reply as Parcelable)
      }
      intent.putExtra(fromKey, "total")
      context.startActivityForResult(intent, FeedsConfig.requestCommentSubmit)
    }

    // 对评论回复
    fun launchForComment(context: Activity, info: NNNewsCommentInfo?) {
      val intent = Intent(context, NNCommentSubmitActivity::class.java)
      // A null info starts nothing.
      if (null != info) {
        intent.putExtra(commentKey, info as Parcelable)
        intent.putExtra(fromKey, "total")
        context.startActivityForResult(intent, FeedsConfig.requestCommentSubmit)
      }
    }
  }
}
