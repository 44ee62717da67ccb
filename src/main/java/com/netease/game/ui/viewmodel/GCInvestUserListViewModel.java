/*
 * Exposes a paged, observable list of investment records. The list is built on the first call to
 * getUsers and reused after that. The paging library asks the factory for a fresh
 * GameInvestUsersDataSource each time the data is invalidated, passing whatever currentPage holds
 * at that moment. Loads run on a shared fixed thread pool. Companion.obtain fetches the
 * activity-scoped instance and sets currentPage, so the page it passes only reaches data sources
 * created afterwards.
 */
package com.netease.game.ui.viewmodel;

import android.arch.lifecycle.LiveData;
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

import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.game.ui.activity.investment.GameInvestUsersDataSource;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ThreadPools;

import java.util.concurrent.Executor;

public final class GCInvestUserListViewModel extends ViewModel {

	// Property metadata of the lazily created "users" list
	static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GCInvestUserListViewModel.class), "users", "getUsers()Landroid/arch/lifecycle/LiveData;"))};
	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
	private int currentPage;
	/**
	 * Holds the paged LiveData; the lazy wrapper builds the paging pipeline at most once, however
	 * often getUsers is called.
	 */
	private final Lazy usersLazy;

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setCurrentPage(int page) {
		this.currentPage = page;
	}

	public final LiveData<PagedList<GCGameUserInvestRecord>> getUsers() {
		Lazy lazy = this.usersLazy;
		KProperty property = delegatedProperties[0];
		return (LiveData)lazy.getValue();
	}

	public GCInvestUserListViewModel() {
		super();
		this.usersLazy = LazyKt.lazy((Function0)(new Function0() {
			public Object invoke() {
				return this.createUsers();
			}

			final LiveData<PagedList<GCGameUserInvestRecord>> createUsers() {
				DataSource.Factory factory = (DataSource.Factory)(new DataSource.Factory() {

					public DataSource create() {
						// currentPage is read when each data source is created, not when the
						// factory is set up. A later setCurrentPage therefore affects the next
						// data source after an invalidation, but not one that is already loading.
						return (DataSource)(new GameInvestUsersDataSource(GCInvestUserListViewModel.this.getCurrentPage()));
					}
				});
				// With placeholders off, the list holds only loaded items. The first load and each
				// later page use FeedsConfig.PAGE_SIZE, and the next page is requested once access
				// comes within PREFETCH_DISTANCE items of the end.
				PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
						.setEnablePlaceholders(false)
						.setInitialLoadSizeHint(FeedsConfig.PAGE_SIZE)
						.setPageSize(FeedsConfig.PAGE_SIZE)
						.setPrefetchDistance(FeedsConfig.PREFETCH_DISTANCE)
						.build();
				LivePagedListBuilder builder = (new LivePagedListBuilder(factory, pagedListConfig)).setFetchExecutor((Executor)ThreadPools.instance.getFixedThreadPool());
				LiveData users = builder.build();
				return users;
			}
		}));
	}

	public static final class Companion {

		public final GCInvestUserListViewModel obtain(FragmentActivity activity, int page) {
			Intrinsics.checkParameterIsNotNull(activity, "activity");
			// ViewModelProviders returns the same instance for the same activity, so calling
			// obtain again with another page changes currentPage on that shared instance.
			GCInvestUserListViewModel model = ViewModelProviders.of(activity).get(GCInvestUserListViewModel.class);
			model.setCurrentPage(page);
			Intrinsics.checkExpressionValueIsNotNull(model, "model");
			return model;
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
