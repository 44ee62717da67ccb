/*
 * Loads one game's details from the server API and hands them to the GameDetailCallback passed to
 * the constructor, using the base class's success and error routing. loadGameDetail subscribes to
 * the request with two handlers. The loaded detail goes to onDataLoaded, and a failure's message
 * goes to showError.
 */
package com.netease.game.ui.viewmodel;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.game.data.model.GCGameDetail;
import com.netease.game.ui.activity.callback.DataCallback;
import com.netease.game.ui.activity.callback.GameDetailCallback;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class GCGameDetailViewModel extends GCBaseViewModel<GCGameDetail> {

	public static final Companion Companion = new Companion(null);
	private static final String TAG;

	public final void loadGameDetail(int gameId) {
		Observable<GCGameDetail> request = NNServerApi.companion.getInstance().getGameDetail(gameId);
		Function1 onNext = (Function1)(new Function1() {
			public Object invoke(Object value) {
				onSuccess((GCGameDetail)value);
				return Unit.INSTANCE;
			}

			public final void onSuccess(GCGameDetail it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				GCGameDetailViewModel.this.onDataLoaded(it);
			}
		});
		// Only success and error are handled here; the completion handler is passed as null.
		RxExtensionsKt.subscribeWithCallbacks$default(request, (Function1)(new Function1() {
			public Object invoke(Object value) {
				onError((Throwable)value);
				return Unit.INSTANCE;
			}

			public final void onError(Throwable it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				// getMessage returns null for exceptions created without a message, so the
				// callback and the log can receive null.
				GCGameDetailViewModel.this.showError(it.getMessage());
			}
		}), (Function0)null, onNext, 2, (Object)null);
	}

	public GCGameDetailViewModel(GameDetailCallback iGameDetailView) {
		// The subclass null check can only run after super, since the super call must come first;
		// the base constructor already rejects a null callback on its own.
		super((DataCallback)iGameDetailView);
		Intrinsics.checkParameterIsNotNull(iGameDetailView, "iGameDetailView");
	}

	static {
		String name = GCGameDetailViewModel.class.getName();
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
