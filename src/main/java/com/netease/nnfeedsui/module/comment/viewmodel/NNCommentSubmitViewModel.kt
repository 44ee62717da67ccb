/*
 * Submits a new comment and exposes the outcome through resultLiveData. That value may be whatever
 * the first callback receives or the created NNNewsCommentInfo, so observers have to check its
 * type. On the comment path, if newsInfo was supplied, the comment text is also reported. obtain
 * ties the model to the activity and overwrites newsInfo on every call.
 */
package com.netease.nnfeedsui.module.comment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.netease.base.common.util.PostParamsConverter
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.subscribeWithCallbacks
import okhttp3.MediaType
import okhttp3.RequestBody

class NNCommentSubmitViewModel:ViewModel() {

    val resultLiveData: MutableLiveData<Any> = MutableLiveData()

    var newsInfo: NNNewsInfo? = null

    fun submitComment(map:HashMap<String,Any>){
       var body=RequestBody.create(MediaType.parse("Content-Type, application/json"),PostParamsConverter.INSTANCE.convert(map))
        NNServerApi.get().addComment(body)
                .subscribeWithCallbacks({
                    resultLiveData.postValue(it)
                }) { comment: NNNewsCommentInfo ->
                    resultLiveData.postValue(comment)
                    newsInfo?.let {
                        // The map must hold a String under "content", or this cast throws.
                        Reporter.reportComment(it, map["content"] as String)
                    }
                }
    }

    companion object {
        fun obtain(activity: NNCommentSubmitActivity,newsInfo: NNNewsInfo?): NNCommentSubmitViewModel {
            // ViewModelProviders returns the same instance for the same activity, so repeated
            // calls share one resultLiveData.
            var model = ViewModelProviders.of(activity).get(NNCommentSubmitViewModel::class.java)
            model.newsInfo=newsInfo
            return model
        }
    }
}
