/*
 * Builds share requests for news articles and game-invest pages, hands them to
 * BMShareImplActivity, and handles the result that screen returns. shareNews and shareGameInvest
 * both build a LinkShareRequest with FeedsConfig.cacheHours, and onShareResult acts only on
 * results whose request code equals that same value. A result that has a state goes to copyLink,
 * which copies the given link when the state is 1. Otherwise the share is reported through
 * Reporter and to the server, and a success toast is shown.
 */
package com.netease.nnfeedsui.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.StringUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.bima.share.ShareResult
import com.netease.bima.share.impl.BMShareImplActivity
import com.netease.bima.share.request.LinkShareRequest
import com.netease.bima.share.util.ShareFlags
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.report.Reporter

class ShareUtils {
    companion object {
        /**
         * Targets offered for a news share: every share target and copy link, without the web
         * page refresh (0x200000) and report (0x400000) operations, which mean nothing here.
         */
        private val newsShareFlags: Long = ShareFlags.getAllFlags() and 0x200000L.inv() and 0x400000L.inv()

        private var tag = "NNShareUtils"
        fun shareNews(context: Context, news: NNNewsInfo) {
            val request = LinkShareRequest(FeedsConfig.cacheHours)
            request.title = news.title
            request.setLinkUrl("我在圈圈发现了一篇不错的文章，赶快来看看吧")

            // The description takes the first image URL found, checking imgList, then
            // coverImgList, then picset. For a video item with videos, it is then replaced by the
            // first video's cover.
            if (news.imgList != null && (news.imgList?.size ?: 0) > 0)
                request.description = news.imgList[0].url
            else if (news.coverImgList != null && news.coverImgList!!.size > 0)
                request.description = news.coverImgList[0].url
            else if (news.picset != null && news.picset.size > 0)
                request.description = news.picset[0].url
            if (news.infoType == FeedsConfig.videoType && news.videoList != null && news.videoList!!.size > 0) {
                request.description = news.videoList[0].cover
            }
            // buildShareUrl supplies the article's web page URL, and the news object travels with
            // the request as its extra.
            request.imageUrl = buildShareUrl(news)
            request.extra = news
            if (context is Activity)
                BMShareImplActivity.start(context, request, newsShareFlags)
            else if (context is Fragment)
                BMShareImplActivity.start(context, request, newsShareFlags)
            // The tracking event fires every time shareNews runs, whether or not a share screen
            // was started, and before any result is known.
            EventTracker.trackEventWithParams("0030003")
        }

        /**
         *  分享游戏投资详情
         */
        fun shareGameInvest(context: Context, title: String, linkUrl: String?, icon: String, gameInvestId: Int) {
            val request = LinkShareRequest(FeedsConfig.cacheHours)
            request.title = title
            // An empty or null linkUrl is replaced by a single space, so the request never
            // receives an empty value here.
            request.setLinkUrl(if (StringUtil2.isEmpty(linkUrl)) " " else linkUrl)
            request.description = icon
            // Unlike shareNews, the image URL field holds an in-app deep link to the game-invest
            // detail, and only the base share flags are offered.
            request.imageUrl = "quanquan://dl/NN/GameInvestDetail?gameInvestId=$gameInvestId"
            if (context is Activity)
                BMShareImplActivity.start(context, request, ShareFlags.getBaseFlags())
            else if (context is Fragment)
                BMShareImplActivity.start(context, request, ShareFlags.getBaseFlags())
        }

        /**
         * For id 42 and infoType 1, the result is the API host followed by
         * union-h5/?id=42&it=1#/m/detail/share, with no slash inserted after the host.
         */
        fun buildShareUrl(news: NNNewsInfo) = "${FeedsConfig.getApiHost()}union-h5/?id=${news.id}&it=${news.infoType}#/m/detail/share"

        /**
         * The single callback given only logs the failure message under tag; nothing else is done
         * with the server's answer.
         */
        fun reportShare(newsId: String, shareTarget: String) {
            NNServerApi.get().shareNews(newsId, shareTarget)
                    .subscribeWithCallbacks({
                        LogUtil2.verbose(tag, "上报分享行为失败:${it.message}")
                    })
        }

        fun onShareResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, news: NNNewsInfo, link: String?) {
            if (requestCode != FeedsConfig.cacheHours)
                return
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The "result" extra must be a ShareResult (its data names the target); if it is missing, this non-null cast
                // throws.
                val result = data.getSerializableExtra("result") as ShareResult
                if (result.hasState())
                    copyLink(result, context, link)
                else {
                    Reporter.reportNewsShare(news)
                    // A missing target name is sent as an empty string.
                    reportShare(news.id, result.data ?: "")
                    ToastUtils.showToast("分享成功")
                }
            }
        }

        private fun copyLink(result: ShareResult, context: Context, link: String?) {
            // Only state 1 copies the link to the clipboard and shows a toast; any other state
            // does nothing, and that share is not reported either.
            if (result.state == 1) {
                val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.primaryClip = ClipData.newPlainText("详情链接", link)
                ToastUtils.showToast("复制成功")
            }
        }

    }
}
