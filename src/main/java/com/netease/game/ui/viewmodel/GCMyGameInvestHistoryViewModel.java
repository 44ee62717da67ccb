/*
 * Provides investment history as a paged, observable list, built lazily on the first call to
 * getInvestItems. Whenever the paging library asks the factory for a new
 * GameInvestHistoryDataSource, the factory also posts that instance to historyLiveData. Observers
 * of historyLiveData therefore see the data source behind the newest list. Companion.obtain
 * returns the instance scoped to the given fragment.
 */
package com.netease.game.ui.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.support.v4.app.Fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.ui.activity.investment.GameInvestHistoryDataSource;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ThreadPools;

import java.util.concurrent.Executor;

public final class GCMyGameInvestHistoryViewModel extends ViewModel {

	// Property metadata of the lazily created "investItems" list
	static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GCMyGameInvestHistoryViewModel.class), "investItems", "getInvestItems()Landroid/arch/lifecycle/LiveData;"))};
	private final String tag;
	/**
	 * Holds the most recently created data source. It stays empty until the paged list starts
	 * loading, because only the factory fills it.
	 */
	private final MutableLiveData<GameInvestHistoryDataSource> historyLiveData;
	private final Lazy historyLazy;
	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	public final MutableLiveData<GameInvestHistoryDataSource> getHistoryLiveData() {
		return this.historyLiveData;
	}

	public final LiveData<PagedList<GCGameInvestHistory>> getInvestItems() {
		Lazy lazy = this.historyLazy;
		KProperty property = delegatedProperties[0];
		return (LiveData)lazy.getValue();
	}

	public GCMyGameInvestHistoryViewModel() {
		super();
		this.tag = GCMyGameInvestHistoryViewModel.class.getName();
		this.historyLiveData = new MutableLiveData<>();
		// The paged list is built on first access to getInvestItems, not here, so constructing the
		// view model starts no loading.
		this.historyLazy = LazyKt.lazy((Function0)(new Function0() {
			public Object invoke() {
				return this.createInvestItems();
			}

			final LiveData<PagedList<GCGameInvestHistory>> createInvestItems() {
				DataSource.Factory factory = (DataSource.Factory)(new DataSource.Factory() {

					public DataSource create() {
						GameInvestHistoryDataSource dataSource = new GameInvestHistoryDataSource();
						// postValue is required because the paging library calls create on its
						// fetch executor; setValue off the main thread would throw.
						GCMyGameInvestHistoryViewModel.this.getHistoryLiveData().postValue(dataSource);
						return (DataSource)dataSource;
					}
				});
				// Uses the same paging settings as the investment user list: no placeholders, and
				// FeedsConfig.PAGE_SIZE for both the first and later loads.
				PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
						.setEnablePlaceholders(false)
						.setInitialLoadSizeHint(FeedsConfig.PAGE_SIZE)
						.setPageSize(FeedsConfig.PAGE_SIZE)
						.setPrefetchDistance(FeedsConfig.PREFETCH_DISTANCE)
						.build();
				LivePagedListBuilder builder = (new LivePagedListBuilder(factory, pagedListConfig)).setFetchExecutor((Executor)ThreadPools.instance.getFixedThreadPool());
				LiveData investItems = builder.build();
				return investItems;
			}
		}));
	}

	public static final class Companion {

		public final GCMyGameInvestHistoryViewModel obtain(Fragment activity) {
			Intrinsics.checkParameterIsNotNull(activity, "activity");
			// The instance is scoped to the given Fragment, so each fragment keeps its own history
			// list across configuration changes.
			ViewModel model = ViewModelProviders.of(activity).get(GCMyGameInvestHistoryViewModel.class);
			Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac\u2026oryViewModel::class.java)");
			return (GCMyGameInvestHistoryViewModel)model;
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
