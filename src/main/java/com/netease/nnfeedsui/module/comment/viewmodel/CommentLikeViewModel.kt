/*
 * Sends a like or unlike for one comment to the server. The request body is built from the fields
 * and the current SDK user, with any null or empty value sent as an empty string. After a reply,
 * the trailing callback publishes the new state through likedLiveData, updates the liked-id
 * collection held by CommentLikeHelper and tracks the event with trackType. The other callback
 * only shows the returned message as a toast. commentId and infoId must be assigned before
 * updateLike is called; create fills in only trackType.
 */
package com.netease.nnfeedsui.module.comment.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.netease.base.common.util.PostParamsConverter
import com.netease.base.common.util.ToastUtils
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNNewsCommentReply
import com.netease.nnfeedsui.module.comment.CommentLikeHelper
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.subscribeWithCallbacks
import okhttp3.MediaType
import okhttp3.RequestBody

class CommentLikeViewModel {

     var commentId: String?=null

     var position: Int = 0

     var infoId: String?=null

     var trackType:String?=null

    private val TAG = "NNRCommentViewHolderViewModel"

    private val repliesLiveData = MutableLiveData<List<NNNewsCommentReply>>()

    /**
     * Receives true after a like and false after an unlike; postValue lets the callback run off
     * the main thread.
     */
    val likedLiveData = MutableLiveData<Boolean>()

    fun updateLike(like: Boolean) {

        val map = HashMap<String,Any>()
        // Null and empty values are both sent as an empty string, so no key is ever missing from
        // the body.
        map["infoId"]= if (infoId.isNullOrEmpty()) "" else infoId!!
        map["commentId"]= if (commentId.isNullOrEmpty()) "" else commentId!!
        map["userId"]= if (FeedsSdk.getInstance()?.user?.userId.isNullOrEmpty()) "" else FeedsSdk.getInstance()?.user?.userId!!
        map["userName"]= if (FeedsSdk.getInstance()?.user?.nickName.isNullOrEmpty()) "" else FeedsSdk.getInstance()?.user?.nickName!!
        map["userface"]= if (FeedsSdk.getInstance()?.user?.avatar.isNullOrEmpty()) "" else FeedsSdk.getInstance()?.user?.avatar!!

        // The map is converted to a string body that is shared by the like and unlike requests.
        var body= RequestBody.create(MediaType.parse("Content-Type, application/json"), PostParamsConverter.INSTANCE.convert(map))
        if (like) {
            NNServerApi.get().favourComment(body).subscribeWithCallbacks(
                    {
                        ToastUtils.showToast(it.message)
                    }
            ) {
                        likedLiveData.postValue(true)
                        // A null commentId is added as an empty string, while the unlike path
                        // removes the id exactly as it is.
                        CommentLikeHelper.getInstance().getLikedIds()
                                .add(commentId ?: "")
                        EventTracker.trackCommentLike(trackType,true)
            }
        } else {
            NNServerApi.get().cancelFavour(body).subscribeWithCallbacks(
                    {
                        ToastUtils.showToast(it.message)
                    }
            ) {
                        likedLiveData.postValue(false)
                        CommentLikeHelper.getInstance().getLikedIds()
                                .remove(commentId)
                        EventTracker.trackCommentLike(trackType,false)
            }
        }

    }


    companion object {
        /**
         * Returns a fresh instance on each call, so callers must assign commentId and infoId
         * themselves.
         */
        fun create(trackType:String): CommentLikeViewModel {
            val commentLikeViewModel = CommentLikeViewModel()
            commentLikeViewModel.trackType=trackType
            return commentLikeViewModel
        }
    }
}
