/*
 * Loads pages of investable games and forwards each page's rows to the InvestableGamesCallback
 * given at construction. currentPage is the page number sent with the next request. It starts at 0
 * and advances by one only after a page arrives, so a failed request leaves it unchanged and a
 * retry asks for the same page. Error messages go to showError.
 */
package com.netease.game.ui.viewmodel;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.game.data.model.GCInvestableGame;
import com.netease.game.data.model.HttpList;
import com.netease.game.ui.activity.callback.DataCallback;
import com.netease.game.ui.activity.callback.InvestableGamesCallback;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.List;

public final class GCGameListViewModel extends GCBaseViewModel<List<? extends GCInvestableGame>> {

	/**
	 * Starts at 0, so the first request asks for page 0; setting it back to 0 makes the next
	 * loadPage repeat that initial request.
	 */
	private int currentPage;
	public static final Companion Companion = new Companion(null);
	private static final String TAG;

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setCurrentPage(int page) {
		this.currentPage = page;
	}

	// Calls loadPage, replacing each argument whose bit is set in mask by its default value
	public static void loadPage$default(GCGameListViewModel model, int pageSize, boolean isAll, int mask, Object marker) {
		// Example: mask 3 sets both bits, so the call becomes loadPage(100, false); mask 1 keeps
		// the given isAll but uses a page size of 100.
		if((mask & 1) != 0) {
			pageSize = 100;
		}

		if((mask & 2) != 0) {
			isAll = false;
		}

		model.loadPage(pageSize, isAll);
	}

	public final void loadPage(int pageSize, boolean isAll) {
		// The page number is read when the request is built. Two calls made before the first
		// result arrives therefore both ask for the same page, and each success still increments
		// the counter.
		Observable<HttpList<GCInvestableGame>> request = NNServerApi.companion.getInstance().getInvestableGames(this.currentPage, pageSize, isAll);
		Function1 onNext = (Function1)(new Function1() {
			public Object invoke(Object value) {
				onSuccess((HttpList<GCInvestableGame>)value);
				return Unit.INSTANCE;
			}

			public final void onSuccess(HttpList<GCInvestableGame> it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				GCGameListViewModel model = GCGameListViewModel.this;
				int page = model.getCurrentPage();
				// The counter is incremented before the rows are forwarded, so the callback
				// already sees the next page's number through getCurrentPage.
				model.setCurrentPage(page + 1);
				GCGameListViewModel.this.onDataLoaded(it.rows);
			}
		});
		RxExtensionsKt.subscribeWithCallbacks$default(request, (Function1)(new Function1() {
			public Object invoke(Object value) {
				onError((Throwable)value);
				return Unit.INSTANCE;
			}

			public final void onError(Throwable it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				GCGameListViewModel.this.showError(it.getMessage());
			}
		}), (Function0)null, onNext, 2, (Object)null);
	}

	public GCGameListViewModel(InvestableGamesCallback iGameDetailView) {
		super((DataCallback)iGameDetailView);
		Intrinsics.checkParameterIsNotNull(iGameDetailView, "iGameDetailView");
	}

	static {
		String name = GCGameListViewModel.class.getName();
		TAG = name;
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
