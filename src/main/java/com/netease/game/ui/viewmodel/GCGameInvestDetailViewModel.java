/*
 * Fetches one investment order by id and publishes it through investLiveData, which observers
 * reach via getInvestLiveData. Unlike the detail and list view models, it takes no callback. On
 * success it posts the value. Failures go to the shared InvestInfoErrorHandler, which shows a
 * toast and leaves the LiveData unchanged.
 */
package com.netease.game.ui.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class GCGameInvestDetailViewModel extends ViewModel {

	private MutableLiveData<GCGameInvestHistory> investLiveData;
	public static final Companion Companion = new Companion(null);
	private static final String TAG;

	/**
	 * Returns the mutable holder itself, so callers can observe it and can also post values into
	 * it.
	 */
	public final MutableLiveData<GCGameInvestHistory> getInvestLiveData() {
		return this.investLiveData;
	}

	public final void loadInvestDetail(long orderId) {
		Observable<GCGameInvestHistory> request = NNServerApi.companion.getInstance().getGameInvestOrder(orderId);
		Function1 onNext = (Function1)(new Function1() {
			public Object invoke(Object value) {
				onSuccess((GCGameInvestHistory)value);
				return Unit.INSTANCE;
			}

			public final void onSuccess(GCGameInvestHistory it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				// postValue allows delivery from whatever thread the subscription calls back on.
				// Observers receive the value later on the main thread, and if several posts
				// arrive before then, only the last one is kept.
				GCGameInvestDetailViewModel.this.getInvestLiveData().postValue(it);
			}
		});
		RxExtensionsKt.subscribeWithCallbacks$default(request, (Function1)InvestInfoErrorHandler.INSTANCE, (Function0)null, onNext, 2, (Object)null);
	}

	public GCGameInvestDetailViewModel() {
		super();
		this.investLiveData = new MutableLiveData<>();
	}

	static {
		String name = GCGameInvestDetailViewModel.class.getName();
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
