/*
 * Declares the Retrofit service for the news feed, content investment, goods investment, comments,
 * official accounts and game red packets; each endpoint returns an RxJava Observable of the parsed
 * response. Callers reach one shared implementation through the static get() or the Companion,
 * which keeps it in a Kotlin Lazy. The nested DefaultImpls helpers serve Kotlin-style calls that
 * leave out arguments: they read a bit mask, fill each omitted value (a repeated id, a fixed page
 * size or count, or FeedsConfig.VERSION) and then call the matching interface method. Paths have
 * no leading slash, so Retrofit resolves them relative to the base URL the instance was built
 * with.
 */
package com.netease.nnfeedsui.data;

import io.reactivex.Observable;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.netease.game.data.model.GCGameDetail;
import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.data.model.GCGameInvestInfo;
import com.netease.game.data.model.GCGameInvestedInfo;
import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.game.data.model.GCHistoryHttpList;
import com.netease.game.data.model.GCInvestableGame;
import com.netease.game.data.model.HttpList;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNArticleInvestInfo;
import com.netease.nnfeedsui.data.model.NNCommentLike;
import com.netease.nnfeedsui.data.model.NNContentInvestDetail;
import com.netease.nnfeedsui.data.model.NNContentInvestDialogInfo;
import com.netease.nnfeedsui.data.model.NNContentInvestSummaryInfo;
import com.netease.nnfeedsui.data.model.NNContentInvestUsers;
import com.netease.nnfeedsui.data.model.NNContentProfit;
import com.netease.nnfeedsui.data.model.NNGoodsDetail;
import com.netease.nnfeedsui.data.model.NNGoodsInvestHistoryWrapper;
import com.netease.nnfeedsui.data.model.NNGoodsInvestUser;
import com.netease.nnfeedsui.data.model.NNHotComment;
import com.netease.nnfeedsui.data.model.NNInvestPermission;
import com.netease.nnfeedsui.data.model.NNInvestResult;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.data.model.NNMyContentInvestItem;
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentListInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentReply;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNNewsRealTimeInfo;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.data.model.NNWalletInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public interface NNServerApi{
    /**
     * Both constants point to the same Companion singleton, so Java code can reach the instance
     * through either name.
     */
    Companion COMPANION = Companion.INSTANCE;
    Companion companion = Companion.INSTANCE;

    /**
     * The shared instance, for Kotlin callers.
     */
    static NNServerApi get() {
        return Companion.INSTANCE.getInstance();
    }

    /**
     * Holds the single lazily built API instance. Its constructor is private, so INSTANCE is the
     * only Companion that exists.
     */
    final static class Companion {
        /**
         * Kotlin reflection descriptor of the delegated property "instance", with the getter
         * signature returning NNServerApi.
         */
        static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/netease/nnfeedsui/data/NNServerApi;"))};
        /**
         * Static fields initialize in declaration order. INSTANCE does not depend on apiLazy, so
         * the order here is harmless.
         */
        static final Companion INSTANCE = new Companion();
        // The API instance is created on first access
        private static final Lazy apiLazy = LazyKt.lazy(ApiFactory.SERVER);

        private Companion() {
        }

        /**
         * The first call runs ApiFactory.createServerApi(), and every later call returns that same
         * instance. LazyKt.lazy with no mode argument is synchronized, so concurrent first calls
         * still build only one service.
         */
        public final NNServerApi get() {
            return getInstance();
        }

        /**
         * Lazy.getValue runs the ApiFactory.SERVER initializer on the first call and returns the
         * cached result afterwards.
         */
        public final NNServerApi getInstance() {
            Lazy lazy = apiLazy;
            KProperty kProperty = delegatedProperties[0];
            // apiLazy is a raw Lazy whose getValue returns Object, so the result must be cast to
            // NNServerApi.
            return (NNServerApi) lazy.getValue();
        }
    }

    // Applies the default values of arguments that callers leave out, as flagged in the mask
    final class DefaultImpls {
        @FormUrlEncoded
        @POST("union/app/v1/invest/info/{id}")
        public static Observable investArticle$default(NNServerApi api, String id, int currency, String formId, int mask, Object handler) {
            // Kotlin passes a null handler for ordinary calls. A non-null handler means a super
            // call, and every helper here rejects it before any request is made.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: investArticle");
            }
            return api.investArticle(id, currency, (mask & 4) != 0 ? id : formId);
        }

        @FormUrlEncoded
        @POST("union/app/v1/info/{id}/affirmation")
        public static Observable affirm$default(NNServerApi api, String id, int affirmFlag, String formId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: affirm");
            }
            return api.affirm(id, affirmFlag, (mask & 4) != 0 ? id : formId);
        }

        @FormUrlEncoded
        @POST("union/app/v1/info/{id}/read")
        public static Observable newsRead$default(NNServerApi api, String id, String formId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: newsRead");
            }
            return api.newsRead(id, (mask & 2) != 0 ? id : formId);
        }

        @GET("comment/api/v1/comment/query.detail")
        public static Observable getSingleCommentDetail$default(NNServerApi api, String infoId, String commentId, int pageNo, int pageSize, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSingleCommentDetail");
            }
            // Bit 4 defaults pageNo to 0 and bit 8 defaults pageSize to 10. Example: mask 12
            // requests page 0 of size 10, and mask 8 keeps the caller's pageNo but uses size 10.
            return api.getSingleCommentDetail(infoId, commentId, (mask & 4) != 0 ? 0 : pageNo, (mask & 8) != 0 ? 10 : pageSize);
        }

        @GET("union/app/v1/info/client/{id}/picset")
        public static Observable getPicSetDetail$default(NNServerApi api, String id, String queryId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPicSetDetail");
            }
            // With bit 2 set, the query id repeats the path id.
            return api.getPicSetDetail(id, (mask & 2) != 0 ? id : queryId);
        }

        @GET("union/app/v1/recommend/picsets")
        public static Observable getPicSetRelated$default(NNServerApi api, String infoId, int recNum, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPicSetRelated");
            }
            // The omitted recNum (bit 2) becomes 6 related picture sets.
            return api.getPicSetRelated(infoId, (mask & 2) != 0 ? 6 : recNum);
        }

        @GET("union/app/v1/recommend/videos")
        public static Observable getVideoRelated$default(NNServerApi api, String infoId, int recNum, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getVideoRelated");
            }
            // The omitted recNum (bit 2) becomes 5 related videos, unlike the 6 used for picture
            // sets.
            return api.getVideoRelated(infoId, (mask & 2) != 0 ? 5 : recNum);
        }

        @GET("union/app/v1/invest/commodity/items")
        public static Observable getMyGoodsInvestInfo$default(NNServerApi api, int index, int pageSize, String version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMyGoodsInvestInfo");
            }
            // Version is the third argument, so bit 4 marks it omitted, and FeedsConfig.VERSION is
            // sent instead.
            if ((mask & 4) != 0) {
                version = FeedsConfig.VERSION;
            }
            // Only bit 4 is checked, so index and pageSize are always taken from the caller, even
            // when bits 1 or 2 are set.
            return api.getMyGoodsInvestInfo(index, pageSize, version);
        }

        @GET("union/app/v1/invest/commodity/list")
        public static Observable getInvestableGoods$default(NNServerApi api, int scene, int pageSize, int resetHis, String version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInvestableGoods");
            }
            // version is the fourth parameter, so bit 8 marks it omitted. scene, pageSize and
            // resetHis always pass through as given.
            if ((mask & 8) != 0) {
                version = FeedsConfig.VERSION;
            }
            return api.getInvestableGoods(scene, pageSize, resetHis, version);
        }

        @GET("union/app/v1/invest/commodity/detail")
        public static Observable getGoodsDetail$default(NNServerApi api, String productId, String period, String version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getGoodsDetail");
            }
            // Bit 4 marks version as omitted; FeedsConfig.VERSION is then sent.
            if ((mask & 4) != 0) {
                version = FeedsConfig.VERSION;
            }
            // productId and period have no defaults; the caller's values are sent as they are.
            return api.getGoodsDetail(productId, period, version);
        }

        @GET("union/app/v1/info/{id}")
        public static Observable getCommonNewsDetail$default(NNServerApi api, String id, String queryId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCommonNewsDetail");
            }
            // With bit 2 set, the query id repeats the path id, as in getPicSetDetail.
            return api.getCommonNewsDetail(id, (mask & 2) != 0 ? id : queryId);
        }

        @GET("union/app/v1/invest/commodity/sku/{id}")
        public static Observable getSkuStocks$default(NNServerApi api, long id, long queryId, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSkuStocks");
            }
            // The ids are longs here. With bit 2 set, the same number goes in both the path and
            // the query, for example id 42 gives /sku/42?id=42.
            return api.getSkuStocks(id, (mask & 2) != 0 ? id : queryId);
        }
    }

    @GET("union/app/v0_6_0/invest/info/user/details")
    Observable<List<NNMyContentInvestItem>> getUserInvestDetails(@Query("status") Integer status, @Query("id") Integer id, @Query("createTime") Long createTime, @Query("pageSize") int pageSize);

    /**
     * The same id can appear twice, once in the URL path and once as the id query parameter.
     * DefaultImpls fills queryId from id when it is omitted.
     */
    @GET("union/app/v1/info/{id}")
    Observable<NNNewsInfo> getCommonNewsDetail(@Path("id") String id, @Query("id") String queryId);

    @FormUrlEncoded
    @POST("union/app/v0_6_0/invest/info/exit")
    Observable<BigDecimal> exitInvest(@Field("id") String id);

    @GET("union/app/v1/official/info")
    Observable<NNOfficialBaseInfo> getOfficialInfo(@Query("officialId") String officialId);

    @GET("union/app/v1/official/focus/list")
    Observable<ArrayList<NNOfficialBaseInfo>> getFocusOfficials();

    /**
     * version is sent only as the caller gives it here. The FeedsConfig.VERSION default applies
     * only through DefaultImpls.getGoodsDetail$default.
     */
    @GET("union/app/v1/invest/commodity/detail")
    Observable<NNGoodsDetail> getGoodsDetail(@Query("productId") String productId, @Query("period") String period, @Query("version") String version);

    @GET("union/app/v1/recommend/commodity")
    Observable<NNNewsInfo> recommendCard(@Query("version") String version);

    /**
     * index and pageSize are primitive ints and are always sent, unlike the nullable paging values
     * of the content investment lists.
     */
    @GET("union/app/v1/invest/commodity/items")
    Observable<NNGoodsInvestHistoryWrapper> getMyGoodsInvestInfo(@Query("index") int index, @Query("pageSize") int pageSize, @Query("version") String version);

    @GET("union/app/v1/invest/wallet/rmb")
    Observable<Double> getWalletRmb();

    @GET("union/app/v1/invest/wallet/token/detail")
    Observable<NNWalletInfo> getWalletTokenDetail(@Query("periodId") int periodId);

    /**
     * The version goes in the query string; through DefaultImpls it defaults to
     * FeedsConfig.VERSION.
     */
    @GET("union/app/v1/invest/commodity/list")
    Observable<List<NNInvestableGoods>> getInvestableGoods(@Query("scene") int scene, @Query("pageSize") int pageSize, @Query("resetHis") int resetHis, @Query("version") String version);

    @GET("union/app/v1/recommend/officials")
    Observable<ArrayList<NNOfficialBaseInfo>> getRecommendOfficials(@Query("num") int num, @Query("sceneType") int sceneType);

    /**
     * Sends the goods id, the amount and a caller-supplied eventId as form fields, and returns the
     * investment result.
     */
    @FormUrlEncoded
    @POST("union/app/v1/invest/commodity/invest")
    Observable<NNInvestResult> investGoods(@Field("id") int id, @Field("investAmount") int investAmount, @Field("eventId") String eventId);

    @GET("union/app/v1/invest/commodity/{id}/users")
    Observable<List<NNGoodsInvestUser>> getGoodsInvestUsers(@Path("id") int id, @Query("index") int index, @Query("pageSize") int pageSize);

    @GET("union/app/v1/invest/commodity/wallet/detail")
    Observable<NNWalletInfo> getGoodsWalletDetail(@Query("itemId") int itemId);

    /**
     * The stock count comes back as a single Integer.
     */
    @GET("union/app/v1/invest/commodity/sku/{id}")
    Observable<Integer> getSkuStocks(@Path("id") long id, @Query("id") long queryId);

    @GET("union/app/v0_6_0/invest/info/permission")
    Observable<NNInvestPermission> getInvestPermission(@Query("id") String id);

    @GET("union/app/v1/invest/infos")
    Observable<List<NNNewsInfo>> getInvestInfos();

    @GET("union/app/v1/recommend/infos/hot")
    Observable<List<NNNewsInfo>> getHotNews(@Query("version") String version);

    @GET("union/app/v0_6_0/invest/yield")
    Observable<Double> getInvestYield();

    /**
     * Form-encoded POST carrying the article id and a currency code, which returns a Double.
     */
    @FormUrlEncoded
    @POST("union/app/v0_6_0/invest/info")
    Observable<Double> createArticleInvest(@Field("id") String id, @Field("currency") int currency);

    /**
     * The article id goes in the URL path, and formId is sent as a form field also named id.
     * Through DefaultImpls the two are the same value unless the caller passes a different formId.
     */
    @FormUrlEncoded
    @POST("union/app/v1/invest/info/{id}")
    Observable<NNInvestResult> investArticle(@Path("id") String id, @Field("currency") int currency, @Field("id") String formId);

    /**
     * detailId and timestamp are nullable, and null values are left out of the query. pageSize is
     * always sent.
     */
    @GET("union/app/v0_6_0/invest/info/users")
    Observable<List<NNContentInvestUsers>> getInvestUsers(@Query("id") String id, @Query("detailId") Integer detailId, @Query("timestamp") Long timestamp, @Query("pageSize") int pageSize);

    /**
     * Every paging parameter here is a boxed or String type, so any that are null are left out of
     * the request.
     */
    @GET("union/app/v1/infos")
    Observable<List<NNNewsInfo>> getOfficialNews(@Query("officialId") String officialId, @Query("publishTime") Long publishTime, @Query("pageSize") Integer pageSize, @Query("lastItemId") String lastItemId);

    @FormUrlEncoded
    @POST("union/app/v1/info/{id}/read")
    Observable<Object> newsRead(@Path("id") String id, @Field("id") String formId);

    /**
     * Looks up the like list for one info item and user, both sent as query strings.
     */
    @GET("comment/api/v1/favour/user.list")
    Observable<NNCommentLike> getCommentLikeUsers(@Query("infoId") String infoId, @Query("userId") String userId);

    @GET("union/app/v0_6_0/info/rel")
    Observable<NNNewsAttachInfo> getInfoRelated(@Query("id") String id);

    /**
     * The caller must build the JSON body. The annotation fixes the request's Content-Type header
     * to application/json.
     */
    @Headers("Content-Type: application/json")
    @POST("comment/api/v1/favour/cancel.f")
    Observable<Object> cancelFavour(@Body RequestBody requestBody);

    /**
     * Same contract as cancelFavour: the JSON body is built by the caller and posted to the favour
     * endpoint.
     */
    @Headers("Content-Type: application/json")
    @POST("comment/api/v1/favour/do.f")
    Observable<Object> favourComment(@Body RequestBody requestBody);

    @GET("union/app/v1/info/client/{id}/picset")
    Observable<NNNewsInfo> getPicSetDetail(@Path("id") String id, @Query("id") String queryId);

    @GET("union/app/v1/invest/info/period")
    Observable<NNContentInvestDetail> getInvestPeriod(@Query("periodId") String periodId);

    @GET("union/app/v0_6_0/invest/info/user/yield")
    Observable<NNContentProfit> getUserYield();

    @GET("union/app/v1/invest/info/detail")
    Observable<NNArticleInvestInfo> getInvestDetail(@Query("id") String id);

    @GET("union/app/v0_6_0/invest/info/summary")
    Observable<NNContentInvestSummaryInfo> getInvestSummary(@Query("id") String id);

    @GET("union/app/v0_6_0/invest/info/panel")
    Observable<NNContentInvestDialogInfo> getInvestPanel(@Query("id") String id);

    @GET("comment/api/v1/comment/query.hotspot")
    Observable<NNHotComment> getHotComments(@Query("infoId") String infoId);

    /**
     * commentId is sent only when non-null, since Retrofit drops null query values.
     */
    @GET("comment/api/v1/comment/query.newest")
    Observable<NNNewsCommentListInfo> getNewestComments(@Query("infoId") String infoId, @Query("commentId") String commentId);

    /**
     * Unlike getSingleCommentDetail, this endpoint has no DefaultImpls helper, so pageNo and
     * pageSize must always be given.
     */
    @GET("comment/api/v1/comment/query.small")
    Observable<List<NNNewsCommentReply>> getSmallComments(@Query("infoId") String infoId, @Query("commentId") String commentId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("comment/api/v1/comment/query.detail")
    Observable<NNNewsCommentInfo> getSingleCommentDetail(@Query("infoId") String infoId, @Query("commentId") String commentId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Posts a caller-built JSON comment body and returns the created comment as NNNewsCommentInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("comment/api/v1/comment/info/add")
    Observable<NNNewsCommentInfo> addComment(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json")
    @POST("comment/api/v1/comment/info/delete")
    Observable<Object> deleteComment(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("union/app/v1/info/share")
    Observable<Object> shareNews(@Field("id") String id, @Field("shareTarget") String shareTarget);

    /**
     * The JSON body carries the actions. appId, stime and sign travel as query parameters, and the
     * caller supplies all three.
     */
    @Headers("Content-Type: application/json")
    @POST("union/data/upload/v1/action")
    Observable<Object> uploadAction(@Body RequestBody requestBody, @Query("appId") String appId, @Query("stime") String stime, @Query("sign") String sign);

    /**
     * A null index is left out of the query, while pageSize is always sent.
     */
    @GET("super-player/server/v1/invest/game/attend/users/{gameInvestId}")
    Observable<HttpList<GCGameUserInvestRecord>> getGameAttendUsers(@Path("gameInvestId") int gameInvestId, @Query("index") Integer index, @Query("pageSize") int pageSize);

    @GET("super-player/server/v1/invest/game/{gameInvestId}")
    Observable<GCGameDetail> getGameDetail(@Path("gameInvestId") int gameInvestId);

    /**
     * isTotalList is a primitive boolean, so it is always sent as true or false.
     */
    @GET("super-player/server/v1/invest/game/list")
    Observable<HttpList<GCInvestableGame>> getInvestableGames(@Query("index") Integer index, @Query("pageSize") int pageSize, @Query("isTotalList") boolean isTotalList);

    /**
     * Pages through red-pack history with the same nullable index and required pageSize as the
     * other game lists.
     */
    @GET("super-player/server/v1/invest/game/redPacks")
    Observable<GCHistoryHttpList<GCGameInvestHistory>> getGameRedPacks(@Query("index") Integer index, @Query("pageSize") int pageSize);

    @GET("super-player/server/v1/invest/game/starGrabRedPack/{gameInvestId}")
    Observable<GCGameInvestInfo> starGrabRedPacket(@Path("gameInvestId") int gameInvestId);

    /**
     * The game id goes in the path and investAmount in the form body.
     */
    @FormUrlEncoded
    @POST("super-player/server/v1/invest/game/grabRedPack/{gameInvestId}")
    Observable<GCGameInvestedInfo> grabRedPacket(@Path("gameInvestId") int gameInvestId, @Field("investAmount") int investAmount);

    /**
     * The order id is a long path segment, unlike the int ids of the other game endpoints.
     */
    @GET("super-player/server/v1/invest/game/order/{gameInvestOrderId}")
    Observable<GCGameInvestHistory> getGameInvestOrder(@Path("gameInvestOrderId") long gameInvestOrderId);

    /**
     * clickTime is a primitive long and is always sent.
     */
    @GET("union/app/v0_6_0/subscribe/isnew")
    Observable<Boolean> isNewSubscribe(@Query("clickTime") long clickTime);

    /**
     * All ids travel in the single ids query value; the caller builds that string.
     */
    @GET("union/app/v1/info/realtime")
    Observable<List<NNNewsRealTimeInfo>> getRealtimeNews(@Query("ids") String ids);

    @GET("union/app/v1/recommend/picsets")
    Observable<List<NNNewsInfo>> getPicSetRelated(@Query("infoId") String infoId, @Query("recNum") int recNum);

    /**
     * No DefaultImpls helper exists for this endpoint, so recNum is always explicit. It returns an
     * ArrayList, while the picture-set and video lists return List.
     */
    @GET("union/app/v1/recommend/articles")
    Observable<ArrayList<NNNewsInfo>> getRecommendArticles(@Query("infoId") String infoId, @Query("recNum") int recNum);

    @GET("union/app/v1/recommend/videos")
    Observable<List<NNNewsInfo>> getVideoRelated(@Query("infoId") String infoId, @Query("recNum") int recNum);

    /**
     * The article id goes both in the path and in the formId form field; through DefaultImpls they
     * match unless formId is given.
     */
    @FormUrlEncoded
    @POST("union/app/v1/info/{id}/affirmation")
    Observable<Object> affirm(@Path("id") String id, @Field("affirmFlag") int affirmFlag, @Field("id") String formId);

    /**
     * Form-encoded POST of the official account id and an int focusFlag; the server replies with a
     * Boolean.
     */
    @FormUrlEncoded
    @POST("union/app/v1/official/focus")
    Observable<Boolean> focusOfficial(@Field("officialId") String officialId, @Field("focusFlag") int focusFlag);
}
