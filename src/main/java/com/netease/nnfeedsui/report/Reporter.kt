/*
 * Reports user actions on news, goods and officials to the server. Each public method builds one
 * NNReportAction from a numeric type and a label, and passes it to sendAction. sendAction wraps it
 * in a one-element list, serialises it as JSON and uploads it with the app key, a millisecond
 * timestamp and an HMAC signature of that timestamp. If the upload fails, the action is written to
 * the database through NNDbDaoProvider. Some methods also send EventTracker events or make a
 * separate newsRead call, and flushReports only enqueues work on NNReportWorker.
 */
package com.netease.nnfeedsui.report

import com.netease.base.common.util.JsonUtil
import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.FeedsSdk
import com.netease.nnfeedsui.data.NNDbDaoProvider
import com.netease.nnfeedsui.data.NNServerApi
import com.netease.nnfeedsui.data.model.NNInvestableGoods
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.data.model.NNReportAction
import com.netease.nnfeedsui.data.model.NNReportActionListWrapper
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.SignatureUtils
import com.netease.nnfeedsui.util.subscribeCompletable
import com.netease.nnfeedsui.util.subscribeWithCallbacks
import io.reactivex.Completable
import okhttp3.MediaType
import okhttp3.RequestBody

object Reporter {
    private val TAG = "NNReporter"

    fun reportUserAction(userId: String, type: Int, scene: String?, alg: String?) {
        sendAction(NNReportAction.create(userId, type, scene, alg))
    }

    fun reportUserActionWithExtra(userId: String, type: Int, scene: String?, alg: String?,
                                  extraDesc: String?) {
        // This is the same as reportUserAction, with extraDesc also passed to create. Nothing is
        // checked here, so null values reach create unchanged.
        sendAction(NNReportAction.create(userId, type, scene, alg, extraDesc))
    }

    fun reportOfficialAction(id: String, type: Int) {
        sendAction(NNReportAction.createOfficial(id, type))
    }

    fun reportUserClick(userId: String) {
        sendAction(NNReportAction.create(userId, 1, "UserClick"))
    }

    fun reportNewsShare(news: NNNewsInfo) {
        sendAction(NNReportAction.create(news, 5, "NewsShare"))
    }

    // 上报用户看到新闻，news为曝光的文章
    fun reportNewsExposure(news: NNNewsInfo) {
        sendAction(NNReportAction.create(news, 0, "NewsExposure"))
    }

    fun reportGoodsExposure(goods: NNInvestableGoods) {
        sendAction(NNReportAction.create(goods, 0, "GoodsExposure"))
    }

    fun reportGoodsClick(goods: NNInvestableGoods) {
        sendAction(NNReportAction.create(goods, 1, "GoodsClick"))
    }

    fun reportGoodsPurchase(goodsId: String, scene: String?, alg: String?, recId: String?) {
        val action = if (scene.isNullOrEmpty()) {
            // The action is built with the constructor rather than create, and it is stamped with
            // the current time in milliseconds as a decimal string.
            NNReportAction(goodsId, "product", scene, alg, System.currentTimeMillis().toString(),
                    recId, 12, null, null, null, "GoodsPurchase")
        } else {
            NNReportAction(goodsId, "product", scene, alg, System.currentTimeMillis().toString(),
                    recId, 12, null, null, null, "GoodsPurchase")
        }
        sendAction(action)
    }

    fun reportGoodsClickWithIds(goodsId: String, scene: String?, alg: String?, recId: String?) {
        val action = if (scene.isNullOrEmpty()) {
            NNReportAction(goodsId, "product", scene, alg, System.currentTimeMillis().toString(),
                    recId, 1, null, null, null, "GoodsClick")
        } else {
            NNReportAction(goodsId, "product", scene, alg, System.currentTimeMillis().toString(),
                    recId, 1, null, null, null, "GoodsClick")
        }
        sendAction(action)
    }

    fun reportGoodsInvest(goods: NNInvestableGoods, investValue: Double) {
        // The amount is sent as the Double's string form, so 12.5 becomes "12.5" and 100.0 becomes
        // "100.0".
        sendAction(NNReportAction.create(goods, 6, "GoodsInvest", null,
                null, investValue.toString()))
    }

    fun flushReports() {
        // This only enqueues work; no report is sent during this call.
        NNReportWorker.companion.enqueueWork()
    }

    // 上报用户点击新闻，news为点击的文章
    fun reportNewsClick(news: NNNewsInfo) {
        sendAction(NNReportAction.create(news, 1, "NewsClick"))
    }

    // 上报用户阅读文章时长和浏览进度，news表示阅读的文章
    fun reportNewsBrowse(news: NNNewsInfo, readTime: Long, readProgress: Double) {
        val targetId = news.infoId
        // Both measures are sent as strings, so a readTime of 30000L becomes "30000" and a
        // readProgress of 0.75 becomes "0.75".
        sendAction(NNReportAction.create(news, 2, "NewsBrowse",
                readTime.toString(), readProgress.toString()))
        EventTracker.trackDetailReadTime(news.infoType, targetId, readTime.toString())
        val observable = NNServerApi.get().newsRead(news.id, news.id)
        // This upload does not go through sendAction. If it fails, the error is only logged and
        // nothing is stored.
        observable.subscribeWithCallbacks({
            LogUtil2.verbose(TAG, "上传阅读行为到业务服务器失败:${it.message}")
        })
    }

    // 上报用户评论文章，news为评论的文章，content为评论内容
    fun reportComment(news: NNNewsInfo, content: String) {
        sendAction(NNReportAction.create(news, 3, "Comment", null,
                null, content))
    }

    // 上报用户肯定文章，news为肯定的文章
    fun reportAffirm(news: NNNewsInfo) {
        sendAction(NNReportAction.create(news, 4, "Affirm"))
        EventTracker.trackDetailLikeClick(news.infoType, true, news.infoId)
    }

    // 上报用户取消肯定文章，news为取消肯定的文章
    fun reportCancelAffirm(news: NNNewsInfo) {
        // The type is -4, the negative of reportAffirm's 4, and the EventTracker call below passes
        // false where reportAffirm passes true.
        sendAction(NNReportAction.create(news, -4,
                "CancelAffirm"))
        EventTracker.trackDetailLikeClick(news.infoType, false, news.infoId)
    }

    // 上报投资行为，news表示所选的资讯，referPrice为参考价格
    fun reportInvest(news: NNNewsInfo, referPrice: Double) {
        sendAction(
            NNReportAction.create(news, 6, "Invest", null, null,
                referPrice.toString()))
    }

    // 上报用户看到命名空间或者个人，official为曝光的命名空间或者个人
    fun reportOfficialExposure(official: NNOfficialBaseInfo) {
        sendAction(NNReportAction.create(official, 0, "OfficialExposure"))
    }

    // 上报用户点击命名空间或者个人，official为点击的命名空间或者个人
    fun reportOfficialClick(official: NNOfficialBaseInfo) {
        sendAction(NNReportAction.create(official, 1, "officialClick"))
    }

    // 上报用户点击命名空间或者个人，officialId为点击的命名空间或者个人的id
    fun reportOfficialClickById(officialId: String) {
        // The timestamp is read once, before the action is built, and placed in the action as a
        // string.
        val scene = System.currentTimeMillis().toString()
        sendAction(NNReportAction(officialId, "official",
                null, "", scene, null, 1, null,
                null, null, "officialClick"))
    }

    // 上报取消推荐命名空间或者个人，official为取消推荐的命名空间或者个人
    fun reportOfficialRecommendCancel(official: NNOfficialBaseInfo) {
        sendAction(NNReportAction.create(official, -1,
                "officialRecommendCancel"))
    }

    // 上报用户关注命名空间或者个人，official为关注的命名空间或个人
    fun reportOfficialFollow(official: NNOfficialBaseInfo, targetFollowState: Boolean) {
        sendAction(
            NNReportAction.create(official, if (targetFollowState) 7 else -7,
                if (targetFollowState) "officialFollow" else "officialFollowCancel"))
    }

    // 上报用户关注命名空间或者个人，officialId为关注的命名空间或个人的id
    fun reportOfficialFollowById(officialId: String, targetFollowState: Boolean) {
        val scene = System.currentTimeMillis().toString()
        sendAction(
            NNReportAction(officialId, "official", null, "", scene, null,
                if (targetFollowState) 7 else -7,
                    null, null, null,
                    if (targetFollowState) "officialFollow" else "officialFollowCancel"))
    }

    // 上报用户看到商品
    fun reportProductExposure(product:NNNewsInfo) {
        sendAction(NNReportAction(product.productId, "product", product.recId,
                product._scene,System.currentTimeMillis().toString() ,product.alg,
                0, null,
                null, null, "ProduceExposure"
        ))
    }

    // 上报用户点击商品
    fun reportProductClick(product:NNNewsInfo) {
        var action:NNReportAction
        // When recId is null or empty, recId, _scene and alg are all left null. Otherwise all
        // three are copied from the product.
        if (product.recId.isNullOrEmpty()){
            action =   NNReportAction(product.productId,"product",
                    null,null,System.currentTimeMillis().toString(),
                    null, 1, null,
                    null, null, "GoodsClick"
            )
        }else{
            action =   NNReportAction(product.productId,"product"
                    , product.recId, product._scene, System.currentTimeMillis().toString(), product.alg,
                    1, null,
                    null, null, "GoodsClick"
            )
        }
        sendAction(action)
    }

    private fun sendAction(action: NNReportAction) {
        // t is computed once because it is used both as the timestamp sent with the request and as
        // the input to the signature, so the two always agree.
        val t = System.currentTimeMillis().toString()
        val api = NNServerApi.get()
        val requestBody = buildRequestBody(action)
        // If there is no SDK instance, the app key is an empty string and the request is still
        // sent.
        val appSign = FeedsSdk.getInstance()?.getAppKey() ?: ""
        val signature = SignatureUtils.hmacSignature(t)
        val call = api.uploadAction(requestBody, appSign, t, signature)
        // The failure callback captures this exact action, so a failed upload stores the same
        // object that was sent. Only the failure case is handled here.
        val onActionFail: (Throwable) -> Unit = { persistAction(action) }
        call.subscribeWithCallbacks(onActionFail)
    }

    private fun buildRequestBody(action: NNReportAction): RequestBody {
        // Each request carries a list, so a single action is sent as a wrapper around a
        // one-element list.
        val actions = ArrayList<NNReportAction>()
        actions.add(action)
        val wrapper = NNReportActionListWrapper(actions)
        val contentType = "application/json"
        return RequestBody.create(MediaType.parse(contentType), JsonUtil.toJson2(wrapper))
    }

    private fun persistAction(action: NNReportAction) {
        // Completable.fromAction delays the insert until subscribeCompletable subscribes, so the
        // insert does not run while the Completable is being built.
        val storeCompletable = Completable.fromAction { NNDbDaoProvider.Companion.getInstance().insertReportAction(action) }
        subscribeCompletable(storeCompletable)
    }
}
