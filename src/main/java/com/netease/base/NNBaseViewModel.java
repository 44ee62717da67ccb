/*
 * Keeps an API error state in LiveData and connects it to a state view. observeState registers a
 * RefreshObserver on the owner's lifecycle. Each error then posted to getStateLiveData is shown on
 * the view, together with a retry action that calls the caller's onRefresh. A null error, or a
 * null view, leads to no call on the view at all.
 */
package com.netease.base;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.nnfeedsui.data.ApiException;
import com.netease.nnfeedsui.widget.NNCommonStateView;

public class NNBaseViewModel extends ViewModel {

    private MutableLiveData<ApiException> stateLiveData = new MutableLiveData<>();

    final class RefreshObserver<T> implements Observer {
        public final void showState(ApiException state) {
            // observeState does not check view for null; with no view, every posted error is
            // dropped here.
            if (state != null && view != null) {
                view.showApiError(state, new NNBaseViewModel.RefreshObserver.RefreshAction());
            }
        }

        @Override
        public void onChanged(Object o) {
            this.showState((ApiException) o);
        }

        public RefreshObserver(NNCommonStateView view, Function0 onRefresh) {
            super();
            this.view = view;
            this.onRefresh = onRefresh;
        }

        /**
         * The retry callback handed to the state view. Invoking it runs the onRefresh of the
         * enclosing observer and returns Unit.
         */
        final class RefreshAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                this.invokeRefresh();
                return Unit.INSTANCE;
            }

            public final void invokeRefresh() {
                RefreshObserver.this.onRefresh.invoke();
            }

            RefreshAction() {
                super(0);
            }
        }


        private final NNCommonStateView view;
        private final Function0 onRefresh;
    }

    public final MutableLiveData<ApiException> getStateLiveData() {
        return this.stateLiveData;
    }

    /**
     * Each call registers a new observer object. Two calls with the same owner therefore show each
     * error twice.
     */
    public final void observeState(LifecycleOwner owner, NNCommonStateView view, Function0<Unit> onRefresh) {
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(onRefresh, "onRefresh");
        this.stateLiveData.observe(owner, (Observer) (new NNBaseViewModel.RefreshObserver(view, onRefresh)));
    }
}
