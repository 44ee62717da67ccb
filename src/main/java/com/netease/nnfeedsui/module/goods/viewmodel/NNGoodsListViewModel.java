/*
 * Supplies a paged list of investable goods together with the data source currently behind it. The
 * first getGoodsList call builds, through a lazy delegate, a LiveData of PagedList from a
 * DataSource.Factory. That factory creates a GoodsListDataSource each time the paging library asks
 * for one and posts it to sourceLiveData, so callers can reach the live source. Later calls return
 * the same LiveData, and Factory.obtain returns the activity-scoped instance.
 */
package com.netease.nnfeedsui.module.goods.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.support.v4.app.FragmentActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ThreadPools;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.goods.paging.GoodsListDataSource;

import java.util.concurrent.Executor;

public final class NNGoodsListViewModel extends ViewModel {
    private final String tag = "NNGoodsListViewModel";
    /**
     * Holds the most recently created data source; it has no value until the paged list creates
     * its first source.
     */
    private final MutableLiveData<GoodsListDataSource> sourceLiveData = new MutableLiveData();
    private final Lazy goodsListLazy = LazyKt.lazy(new Function0() {
        public Object invoke() {
            return this.createPagedList();
        }

        public final LiveData<PagedList<NNInvestableGoods>> createPagedList() {
            // Placeholders are off, the first load and every later page ask for feedPageSize
            // items, and the next page is fetched once the user is within commentPageSize items of
            // the end.
            PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(FeedsConfig.feedPageSize)
                    .setPageSize(FeedsConfig.feedPageSize).setPrefetchDistance(FeedsConfig.commentPageSize)
                    .build();
            return new LivePagedListBuilder(
                    (DataSource.Factory)(new DataSource.Factory<Integer, NNInvestableGoods>() {
                        public DataSource<Integer, NNInvestableGoods> create() {
                            GoodsListDataSource dataSource = new GoodsListDataSource();
                            // postValue is used because the builder may call create off the main
                            // thread. Observers see the new source once the main thread handles
                            // the post.
                            NNGoodsListViewModel.this.getSourceLiveData().postValue(dataSource);
                            return (DataSource)dataSource;
                        }
                    }), config).setFetchExecutor((Executor)ThreadPools.instance.getFixedThreadPool())
                    .build();
        }
    });

    public static final NNGoodsListViewModel.Factory factory;
    static final KProperty[] delegatedProperties;

    public final MutableLiveData<GoodsListDataSource> getSourceLiveData() {
        return this.sourceLiveData;
    }

    /**
     * The Kotlin Lazy runs createPagedList once on first access. Every later call returns that
     * same LiveData, so all observers in the activity share one paged list.
     */
    public final LiveData<PagedList<NNInvestableGoods>> getGoodsList()
    {
        Lazy goodsList = this.goodsListLazy;
        KProperty property = delegatedProperties[0];
        return (LiveData)goodsList.getValue();
    }

    static {
        // Describes the goodsList property for the delegatedProperties array that getGoodsList
        // reads.
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NNGoodsListViewModel.class), "goodsList", "getGoodsList()Landroid/arch/lifecycle/LiveData;");
        delegatedProperties = (new KProperty[]{(KProperty)Reflection.property1(reference)});
        NNGoodsListViewModel.Factory instance = new NNGoodsListViewModel.Factory((DefaultConstructorMarker)null);
        factory = instance;
    }

    public static final class Factory {
        private Factory() {
        }

        public final NNGoodsListViewModel obtain(FragmentActivity activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            ViewModel viewModel = ViewModelProviders.of(activity).get(NNGoodsListViewModel.class);
            NNGoodsListViewModel model = (NNGoodsListViewModel)viewModel;
            Intrinsics.checkExpressionValueIsNotNull(model, "model");
            return model;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
