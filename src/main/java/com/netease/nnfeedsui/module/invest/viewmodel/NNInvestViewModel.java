/*
 * Loads the lottery page's data for either a news item's invest period or a goods item, and
 * publishes each result on its own LiveData. The fragment gets the model through create, which
 * also sets the type, then sets the ids it has and calls the loaders. Each loader returns at once
 * when the id it needs is missing. Every request posts its value on success and only logs on
 * failure, so a failed load leaves the LiveData as it was.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNArticleInvestInfo;
import com.netease.nnfeedsui.data.model.NNContentInvestDetail;
import com.netease.nnfeedsui.data.model.NNGoodsDetail;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;

/**
 * Data of the lottery page (NNLotteryFragment). Type 0 is a news item's invest period, found by
 * the article id and the period id; type 1 is a goods item, found by the goods id and period.
 */
public final class NNInvestViewModel extends ViewModel {
    private static final String TAG = "NNInvestViewModel";

    /**
     * Set by create; any value other than 1 takes the news path in loadData.
     */
    private int type;
    private String articleId;
    /**
     * On a goods page the same field carries the period passed to the goods detail call.
     */
    private String investId;
    private Integer contentId;
    private String goodsId;

    private final MutableLiveData<NNNewsInfo> newsInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<NNArticleInvestInfo> articleInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<NNContentInvestDetail> contentDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<NNGoodsDetail> goodsDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> tagsLiveData = new MutableLiveData<>();

    public static NNInvestViewModel create(Fragment fragment, int type) {
        // The model is kept per fragment, so later calls return the same instance and overwrite
        // its type.
        NNInvestViewModel model = ViewModelProviders.of(fragment).get(NNInvestViewModel.class);
        model.type = type;
        return model;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * The invest period's id.
     */
    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public MutableLiveData<NNNewsInfo> getNewsInfoLiveData() {
        return newsInfoLiveData;
    }

    public MutableLiveData<NNArticleInvestInfo> getArticleInfoLiveData() {
        return articleInfoLiveData;
    }

    public MutableLiveData<NNContentInvestDetail> getContentDetailLiveData() {
        return contentDetailLiveData;
    }

    public MutableLiveData<NNGoodsDetail> getGoodsDetailLiveData() {
        return goodsDetailLiveData;
    }

    public MutableLiveData<ArrayList<String>> getTagsLiveData() {
        return tagsLiveData;
    }

    /**
     * Loads the invest info: the article's for type 0, the goods detail for type 1.
     */
    public void loadData() {
        NNServerApi api = NNServerApi.get();
        if (type == 1) {
            // A goods page loads nothing without a goods id; the period may be null.
            if (goodsId == null) {
                return;
            }
            RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getGoodsDetail$default(api, goodsId, investId, null, 4, null),
                    new LogError(), null, new Post<NNGoodsDetail>(goodsDetailLiveData), 2, null);
        } else if (articleId != null) {
            RxExtensionsKt.subscribeWithCallbacks$default(api.getInvestDetail(articleId),
                    new LogError(), null, new Post<NNArticleInvestInfo>(articleInfoLiveData), 2, null);
        }
    }

    /**
     * Loads the article of a type 0 page.
     */
    public void loadArticle() {
        // Only news pages have an article to load.
        if (type != 0 || articleId == null) {
            return;
        }
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getCommonNewsDetail$default(NNServerApi.get(), articleId, null, 2, null),
                new LogError(), null, new Post<NNNewsInfo>(newsInfoLiveData), 2, null);
    }

    /**
     * Loads the invest period of a type 0 page, after an investment changed it.
     */
    public void loadContentDetail() {
        // There is no type check here: the call runs for any page that has an invest id.
        if (investId == null) {
            return;
        }
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().getInvestPeriod(investId),
                new LogError(), null, new Post<NNContentInvestDetail>(contentDetailLiveData), 2, null);
    }

    private static final class Post<T> implements Function1<T, Unit> {
        private final MutableLiveData<T> liveData;

        Post(MutableLiveData<T> liveData) {
            this.liveData = liveData;
        }

        @Override
        public Unit invoke(T value) {
            // postValue hands the value to the main thread, so the callback may run on any thread;
            // if several values arrive before it runs, observers see only the last.
            liveData.postValue(value);
            return Unit.INSTANCE;
        }
    }

    private static final class LogError implements Function1<Throwable, Unit> {
        @Override
        public Unit invoke(Throwable it) {
            // Failures are only logged at verbose level; nothing reaches the page.
            LogUtil2.verbose(TAG, "获取投资信息失败：" + it.getMessage());
            return Unit.INSTANCE;
        }
    }
}
