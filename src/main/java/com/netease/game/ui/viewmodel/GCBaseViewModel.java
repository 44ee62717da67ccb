/*
 * Base for view models that report the outcome of a data load to a DataCallback given at
 * construction. Subclasses call onDataLoaded with a result, which is passed to onSuccess. They
 * call showError with a message, which is passed to onError and also logged under this class's
 * name.
 */
package com.netease.game.ui.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.LogUtil2;
import com.netease.game.ui.activity.callback.DataCallback;

public abstract class GCBaseViewModel<T> extends ViewModel {

	public static final Companion Companion = new Companion(null);
	private final DataCallback<T> loadingView;
	private MutableLiveData<T> liveData;
	private static final String TAG;

	public GCBaseViewModel(DataCallback<T> iLoading) {
		super();
		// A null callback throws here, before any field is assigned.
		Intrinsics.checkParameterIsNotNull(iLoading, "iLoading");
		this.liveData = new MutableLiveData<>();
		this.loadingView = iLoading;
	}

	protected final void onDataLoaded(T data) {
		this.loadingView.onSuccess(data);
	}

	protected final void showError(String msg) {
		this.loadingView.onError(msg);
		LogUtil2.error(TAG, msg);
	}

	static {
		String name = GCBaseViewModel.class.getName();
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
