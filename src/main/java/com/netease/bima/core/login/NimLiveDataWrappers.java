/*
 * Adapters that turn IM SDK callbacks into LiveData. Request-based classes attach a
 * RequestCallback to an InvocationFuture and post one value per finished request, while
 * observer-based classes expose an SDK Observer that subclasses register with an SDK service and
 * post each event. Values go through postValue, so callbacks may arrive on any thread and
 * observers receive them on the main thread.
 */
package com.netease.bima.core.login;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;

public class NimLiveDataWrappers {

    public static class RequestLiveData<INPUT, OUTPUT> extends MutableLiveData<OUTPUT> {

        private final Function<INPUT, OUTPUT> transform;

        public RequestLiveData(final Function<INPUT, OUTPUT> transform) {
            this.transform = transform;
        }

        /**
         * The callback reads transform only when invoked, by which time the constructor has set
         * it.
         */
        private final RequestCallback<INPUT> callback = new RequestCallback<INPUT>() {
            @Override
            public void onSuccess(final INPUT result) {
                postValue(transform.apply(result));
            }

            @Override
            public void onFailed(final int code) {
                // Failure and exception both post transform(null), so observers cannot tell them
                // apart from a successful null result.
                postValue(transform.apply(null));
            }

            @Override
            public void onException(final Throwable exception) {
                postValue(transform.apply(null));
            }
        };

        /**
         * A null future is ignored and nothing is posted; every call attaches the same callback,
         * so several futures can feed one LiveData.
         */
        public final void observeFuture(final InvocationFuture<INPUT> future) {
            if (future != null) {
                future.setCallback(callback);
            }
        }
    }

    /**
     * Passes SDK results through unchanged.
     */
    public static class IdentityLiveData<INPUT> extends RequestLiveData<INPUT, INPUT> {

        public IdentityLiveData() {
            super(new Function<INPUT, INPUT>() {
                @Override
                public INPUT apply(final INPUT input) {
                    return input;
                }
            });
        }
    }

    public static class BooleanCallbackLiveData extends MutableLiveData<Boolean> {
        /**
         * Maps outcomes to three values: true on success, false on failure with a code, and null
         * on exception.
         */
        private final RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(final Void result) {
                postValue(true);
            }

            @Override
            public void onFailed(final int code) {
                postValue(false);
            }

            @Override
            public void onException(final Throwable exception) {
                postValue(null); // null can be set by postValue
            }
        };

        public BooleanCallbackLiveData(final InvocationFuture<Void> future) {
            if (future != null) {
                future.setCallback(callback);
            }
        }
    }

    public static abstract class ObserverLiveData<INPUT, OUTPUT> extends MutableLiveData<OUTPUT> {

        /**
         * Subclasses pass this observer to an SDK service to register or unregister it; each event
         * is transformed and posted.
         */
        protected final Observer<INPUT> observer = new Observer<INPUT>() {
            @Override
            public void onEvent(final INPUT event) {
                postValue(transform.apply(event));
            }
        };
        private final Function<INPUT, OUTPUT> transform;

        public ObserverLiveData(final Function<INPUT, OUTPUT> transform) {
            this.transform = transform;
        }
    }

    public static abstract class AbstractIdentityLiveData<INPUT> extends ObserverLiveData<INPUT, INPUT> {

        public AbstractIdentityLiveData() {
            super(new Function<INPUT, INPUT>() {
                @Override
                public INPUT apply(final INPUT input) {
                    return input;
                }
            });
        }
    }

    public static class FutureLiveData<T> extends MutableLiveData<Response2<T>> {

        public FutureLiveData(final InvocationFuture<T> future) {
            // callback is already set here, because field initializers run before the constructor
            // body even though the field is declared below.
            if (future != null) {
                future.setCallback(callback);
            }
        }

        /**
         * Success fills only the value, failure only the code and exception only the error, which
         * Response2.isSuccess and hasStatusCode rely on.
         */
        private final RequestCallback<T> callback = new RequestCallback<T>() {
            @Override
            public void onSuccess(final T result) {
                postValue(new Response2<>(result, null, null));
            }

            @Override
            public void onFailed(final int code) {
                postValue(new Response2<>(null, code, null));
            }

            @Override
            public void onException(final Throwable exception) {
                postValue(new Response2<>(null, null, exception));
            }
        };
    }
}
