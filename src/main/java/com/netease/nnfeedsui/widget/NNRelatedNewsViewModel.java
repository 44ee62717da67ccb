/*
 * A ViewModel that publishes two results through LiveData: a list of related news and a single
 * recommended ad. loadRelatedNews picks an endpoint by type ("article" or "videos") and writes the
 * list to newsLiveData. On an error it posts an empty list, and on an empty completion it posts
 * one if nothing was set, so observers can hide the section. Any other type does nothing.
 * loadRecommendAd fetches common ads, publishes only the first one, and tracks request and reward
 * events for the two known feed types.
 */
package com.netease.nnfeedsui.widget;

import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNAdApi;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdSettingIndex;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class NNRelatedNewsViewModel extends ViewModel {
    private String tag = "NNRelatedNewsViewModel";
    /**
     * Holds the current related-news list. An empty list means failure or nothing found.
     */
    private MutableLiveData<List<NNNewsInfo>> newsLiveData;
    /**
     * Holds the first ad of the latest non-empty ad response. It keeps its old value when a
     * response is empty.
     */
    private MutableLiveData<NNAdInfo> adLiveData;

    public NNRelatedNewsViewModel() {
        newsLiveData = new MutableLiveData<>();
        adLiveData = new MutableLiveData<>();
    }

    @NotNull
    public final String getTag() {
        return tag;
    }

    @NotNull
    public final MutableLiveData<List<NNNewsInfo>> getNewsLiveData() {
        return newsLiveData;
    }

    @NotNull
    public final MutableLiveData<NNAdInfo> getAdLiveData() {
        return adLiveData;
    }

    /**
     * The request event is tracked per type before the request is made; types other than the two
     * known ones send no event but still load an ad.
     */
    public final void loadRecommendAd(@NotNull String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        if (Intrinsics.areEqual(type, FeedsConfig.articleType)) {
            EventTracker.trackAdRequest("article_recommend");
        } else if (Intrinsics.areEqual(type, FeedsConfig.videoType)) {
            EventTracker.trackAdRequest("video_recommend");
        }
        // The ad parameters are built under the "article_recommend" key for both article and video
        // types.
        Observable<List<NNAdInfo>> call = NNAdApi.holder.getInstance().getCommonAds(
                NNAdSettingIndex.Companion.getInstance().getAdParams("article_recommend"));

        // Errors go to NoOpErrorHandler and are dropped, so a failed ad request leaves adLiveData
        // untouched.
        RxExtensionsKt.subscribeWithCallbacks$default(call, NoOpErrorHandler.INSTANCE, null, new Function1<List<? extends NNAdInfo>, Unit>() {
            @Override
            public Unit invoke(List<? extends NNAdInfo> list) {
                accept(list);
                return Unit.INSTANCE;
            }

            public final void accept(@NotNull List<? extends NNAdInfo> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // An empty ad list posts nothing. Otherwise the first ad is published and its adId
                // is reported as a reward event for the matching type.
                if (!it.isEmpty()) {
                    // postValue can be called from any thread; the value reaches observers on the
                    // main thread.
                    getAdLiveData().postValue(it.get(0));
                    if (Intrinsics.areEqual(type, FeedsConfig.articleType)) {
                        EventTracker.trackAdReward("article_recommend", it.get(0).adId);
                    } else if (Intrinsics.areEqual(type, FeedsConfig.videoType)) {
                        EventTracker.trackAdReward("video_recommend", it.get(0).adId);
                    }
                }
            }
        }, 2, null);
    }

    public final void loadRelatedNews(@NotNull String newsId, @NotNull String type) {
        Intrinsics.checkParameterIsNotNull(newsId, "newsId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // These type strings are literals, unlike the FeedsConfig constants used for ads. Only
        // "article" and "videos" trigger a request.
        if (Intrinsics.areEqual(type, "article")) {
            // Asks for 5 recommended articles related to newsId.
            Observable<ArrayList<NNNewsInfo>> call = NNServerApi.get().getRecommendArticles(newsId, 5);
            // ioToMain moves delivery to the main thread. The callbacks follow in the order error,
            // completion, next.
            SubscribersKt.subscribeBy(RxExtensionsKt.ioToMain(call), new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    accept(throwable);
                    return Unit.INSTANCE;
                }

                public final void accept(@NotNull Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    LogUtil2.debug(getTag(), it.getMessage());
                    // A failure is reported as an empty list, not an error, so observers treat it
                    // as "no related news".
                    newsLiveData.postValue(CollectionsKt.emptyList());
                }
            }, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                // Completion also runs after a successful emission. Because that emission already
                // set a list, a filled list is not overwritten. For example, 5 items set means no
                // post here, while completing with no emission posts an empty list.
                public final void run() {
                    List<NNNewsInfo> value = newsLiveData.getValue();
                    if (value == null || value.isEmpty()) {
                        newsLiveData.postValue(CollectionsKt.emptyList());
                    }
                    LogUtil2.debug(getTag(), "recommend");
                }
            }, new Function1<ArrayList<NNNewsInfo>, Unit>() {
                @Override
                public Unit invoke(ArrayList<NNNewsInfo> nnNewsInfos) {
                    accept(nnNewsInfos);
                    return Unit.INSTANCE;
                }

                public final void accept(@NotNull ArrayList<NNNewsInfo> it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // setValue must run on the main thread, which ioToMain provides here.
                    newsLiveData.setValue(it);
                }
            });
        } else if (Intrinsics.areEqual(type, "videos")) {
            // The video call takes the API's default for the parameter left at 0.
            Observable<List<NNNewsInfo>> call = NNServerApi.DefaultImpls.getVideoRelated$default(NNServerApi.get(), newsId, 0, 2, null);
            Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    accept(throwable);
                    return Unit.INSTANCE;
                }

                public final void accept(@NotNull Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    LogUtil2.verbose(getTag(), "获取视频相关推荐信息失败：" + it.getMessage());
                    // As with articles, a failure becomes an empty list.
                    newsLiveData.postValue(CollectionsKt.emptyList());
                }
            };
            Function0<Unit> onEmpty = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    run();
                    return Unit.INSTANCE;
                }

                // Posts an empty list only if nothing was delivered before completion.
                public final void run() {
                    List<NNNewsInfo> value = newsLiveData.getValue();
                    if (value == null || value.isEmpty()) {
                        newsLiveData.postValue(CollectionsKt.emptyList());
                    }
                    LogUtil2.debug(getTag(), "recommend");
                }
            };
            Function1<List<? extends NNNewsInfo>, Unit> onSuccess = new Function1<List<? extends NNNewsInfo>, Unit>() {
                @Override
                public Unit invoke(List<? extends NNNewsInfo> list) {
                    accept(list);
                    return Unit.INSTANCE;
                }

                @SuppressWarnings("unchecked")
                public final void accept(@NotNull List<? extends NNNewsInfo> it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // The cast only changes the static type of the received list; the same list
                    // object is stored.
                    newsLiveData.setValue((List<NNNewsInfo>) it);
                }
            };
            // Callbacks are passed in order: error, completion, success.
            RxExtensionsKt.subscribeWithCallbacks(call, onError, onEmpty, onSuccess);
        }

    }
}
