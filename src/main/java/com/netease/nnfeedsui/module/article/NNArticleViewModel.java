/*
 * Loads the data an article screen shows: an invest summary, a bottom ad and a recommended news
 * card. Each result is published through its own MutableLiveData for observers. Each load method
 * fires one asynchronous request and returns at once. A success posts to the matching LiveData
 * with postValue, so it may run off the main thread; a failure goes to one of the shared error
 * handlers and posts nothing. setArticleId, usually reached through newInstance, must come before
 * loadInvestSummary, or the request sends an empty id.
 */
package com.netease.nnfeedsui.module.article;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNAdApi;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNContentInvestSummaryInfo;
import com.netease.nnfeedsui.data.model.NNInvestPermission;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdSettingIndex;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class NNArticleViewModel extends ViewModel {

    /**
     * Returns the same TAG field that companion.getTag() reads.
     */
    public static final String getTag() {
        return TAG;
    }

    public static final Companion companion = new Companion(null);
    private static String TAG = "NNArticleViewModel";
    private MutableLiveData<NNAdInfo> adLiveData = new MutableLiveData<>();
    private MutableLiveData<NNNewsInfo> newsLiveData = new MutableLiveData<>();
    private MutableLiveData<NNContentInvestSummaryInfo> investSummaryLiveData = new MutableLiveData<>();
    private MutableLiveData<NNInvestPermission> investPermissionLiveData = new MutableLiveData<>();

    public final MutableLiveData<NNAdInfo> getAdLiveData() {
        return adLiveData;
    }

    public final MutableLiveData<NNNewsInfo> getNewsLiveData() {
        return newsLiveData;
    }

    public final MutableLiveData<NNContentInvestSummaryInfo> getInvestSummaryLiveData() {
        return investSummaryLiveData;
    }

    private String articleId;

    public final void setArticleId(String str) {
        articleId = str;
    }

    public final void loadInvestSummary() {
        NNServerApi serverApi = NNServerApi.companion.getInstance();
        String str = articleId;
        // A null id is sent as an empty string rather than failing the call.
        if (str == null) {
            str = "";
        }
        final class InvestSummaryCallback extends Lambda implements Function1 {
            InvestSummaryCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onSuccess((NNContentInvestSummaryInfo) o);
                return Unit.INSTANCE;
            }

            public final void onSuccess(NNContentInvestSummaryInfo it) {
                // postValue can be called from any thread. If several posts land before the main
                // thread runs, observers see only the last value.
                NNArticleViewModel.this.getInvestSummaryLiveData().postValue(it);
            }
        }
        // 2 leaves the completion callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(serverApi.getInvestSummary(str), (Function1) ArticleErrorHandler.INSTANCE, (Function0) null, new InvestSummaryCallback(), 2, (Object) null);
    }

    /**
     * Records an ad request event for article_bottom every time a load starts, before the request is
     * made.
     */
    public final void loadAd() {
        EventTracker.trackAdRequest("article_bottom");
        // getAdParams returns an empty map until the ad setting index has loaded, and the request
        // then carries no ad parameters. Both subscribeOn and observeOn use the io scheduler, so
        // the consumer runs off the main thread, which is why it posts with postValue.
        NNAdApi.holder.getInstance().getCommonAds(NNAdSettingIndex.Companion.getInstance().getAdParams("article_bottom")).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<? extends NNAdInfo>>() {
            @Override
            public final void accept(List<? extends NNAdInfo> list) {
                // A null or empty list posts nothing and records no loaded event. Only the first
                // ad is used: with a list of three, item 0 is posted and tracked.
                if (list != null && !list.isEmpty()) {
                    NNArticleViewModel.this.getAdLiveData().postValue(list.get(0));
                    EventTracker.trackAdLoaded("article_bottom", list.get(0).adId);
                }
            }
        }, AdErrorHandler.INSTANCE);
    }

    /**
     * Requests with FeedsConfig.VERSION and posts the result to newsLiveData. A failure only logs
     * at debug level.
     */
    public final void loadNews() {
        NNServerApi serverApi = NNServerApi.companion.getInstance();
        String str = FeedsConfig.VERSION;
        final class NewsCallback extends Lambda implements Function1 {
            NewsCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onSuccess((NNNewsInfo) o);
                return Unit.INSTANCE;
            }

            public final void onSuccess(NNNewsInfo it) {
                NNArticleViewModel.this.getNewsLiveData().postValue(it);
            }
        }
        // Failures go to CommodityErrorHandler, whose log prefix names the commodity request. The
        // completion callback is left at its default through the same mask argument that
        // loadInvestSummary uses.
        RxExtensionsKt.subscribeWithCallbacks$default(serverApi.recommendCard(str), (Function1) CommodityErrorHandler.INSTANCE, (Function0) null, new NewsCallback(), 2, (Object) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTag() {
            return NNArticleViewModel.TAG;
        }

        /**
         * Creates the model with new and sets its article id, so it is ready for
         * loadInvestSummary.
         */
        public final NNArticleViewModel newInstance(String str) {
            NNArticleViewModel model = new NNArticleViewModel();
            model.setArticleId(str);
            return model;
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNArticleViewModel newInstance(String str) {
        return companion.newInstance(str);
    }
}
