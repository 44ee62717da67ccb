/*
 * Wraps the RxJava adapter so that API calls emit their payload or fail with an ApiException.
 * responseType makes Retrofit parse each body as an NNBaseDTO around the declared type. adapt then
 * maps transport errors to ApiException and unwraps the DTO; for Observable results, it also
 * resubscribes after a session-expiry error. The constructor builds the three handlers once, and
 * every call this adapter serves shares them. Unsuccessful DTOs trigger session or login handling
 * on the FeedsSdk instance before they are raised.
 */
package com.netease.nnfeedsui.data;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Maybe;

import com.google.gson.reflect.TypeToken;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.model.NNBaseDTO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.CallAdapter;

class ResponseCallAdapter implements CallAdapter {


    /**
     * The RxJava adapter that ResponseCallAdapterFactory obtained for the same return type; it
     * performs the conversion from call to stream.
     */
    private final CallAdapter delegate;
    private Function<Throwable, ObservableSource> errorHandler;
    private Function responseMapper;
    private Function<Observable<Throwable>, ObservableSource<?>> retryHandler;

    /**
     * adapt reads the three handler fields, and the constructor is the only place that sets them.
     */
    ResponseCallAdapter(CallAdapter delegate) {
        this.delegate = delegate;
        initErrorHandler();
        initResponseMapper();
        initRetryHandler();
    }

    @Override
    public Type responseType() {
        //noinspection UnnecessaryLocalVariable
        Type type = delegate.responseType();
        // Example: for a declared Observable<Feed>, the delegate reports Feed, Retrofit
        // deserializes NNBaseDTO<Feed>, and responseMapper then unwraps the Feed.
        return TypeToken.getParameterized(NNBaseDTO.class, type).getType();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Object adapt(final Call call) {
        if (call == null) return null;

        Object result = delegate.adapt(call);

        // The order matters here. Errors are mapped before map, so network failures become
        // ApiException. retryWhen comes last, so it sees both those errors and the business errors
        // thrown inside map.
        if (result instanceof Observable) {
            Observable apiCall = (Observable) result;
            return apiCall.onErrorResumeNext(errorHandler)
                    .map(responseMapper)
                    .retryWhen(retryHandler);

        }

        // Maybe results get errorHandler and responseMapper but not retryHandler, so they never
        // retry on session expiry.
        if (result instanceof Maybe) {
            Maybe apiSingle = (Maybe) result;
            // The same error mapping as errorHandler, as a Maybe.
            return apiSingle.onErrorResumeNext(new Function<Throwable, Maybe>() {
                        @Override
                        public Maybe apply(Throwable t) {
                            return Maybe.error(ApiException.from(t));
                        }
                    })
                    .map(responseMapper);
        }

        // Other result types pass through unchanged, with no unwrapping and no error mapping.
        return result;
    }

    private void initRetryHandler() {
        retryHandler = new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return retryWhen((Observable) o);
            }

            // An error triggers a resubscription only when it is an ApiException with code 2005.
            // The timer emits after 4 seconds, and that emission resubscribes to the call. Any
            // other error ends the stream, and each new 2005 error starts the same wait again.
            public ObservableSource<?> retryWhen(Observable<Throwable> apiCall) throws Exception {
                return apiCall.flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return retryIfSessionExpired((Throwable) o);
                    }

                    public ObservableSource<?> retryIfSessionExpired(
                            Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            int code = ((ApiException) throwable).getCode();
                            if (isSessionExpired(code)) {
                                return Observable.timer(4L, TimeUnit.SECONDS);
                            }
                        }

                        return Observable.error(throwable);
                    }
                });
            }
        };
    }

    private void initResponseMapper() {
        responseMapper = new Function() {
            @Override
            public Object apply(Object o) {
                return unwrapFromBaseDto(o);
            }

            // A successful DTO with null data yields a plain new Object, since RxJava 2 map may
            // not emit null. A response that is not a DTO yields null, which map turns into an
            // error.
            public Object unwrapFromBaseDto(Object response) {
                Object data;
                if (response instanceof NNBaseDTO) {
                    NNBaseDTO baseEntity = (NNBaseDTO) response;
                    // Throws on an unsuccessful DTO, so the stream fails instead of emitting.
                    handleBusinessError(baseEntity);
                    if (baseEntity.getData() != null) {
                        data = baseEntity.getData();
                    } else {
                        data = new Object();
                    }
                } else {
                    data = null;
                }

                return data;
            }
        };
    }

    private void initErrorHandler() {
        errorHandler = new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                // Every upstream failure, such as an I/O or HTTP error, goes through
                // ApiException.from before it reaches the mapper and the retry logic.
                return Observable.error(ApiException.from((Throwable) o));
            }
        };
    }

    /**
     * Acts only on unsuccessful DTOs. Login-required codes ask the SDK to refresh. Session expiry
     * clears both stored keys, so AuthInterceptor falls back to the device id. With no SDK
     * instance, the SDK steps are skipped, but the business error is still raised.
     */
    private void handleBusinessError(NNBaseDTO baseDto) {
        if (!baseDto.isSuccess()) {
            int code = baseDto.getCode();
            FeedsSdk feedsSdk = FeedsSdk.getInstance();
            if (feedsSdk == null) {
                // Exceptions.propagate throws, wrapping the ApiException in a RuntimeException
                // unless it already is one, so the stream ends with an error.
                Exceptions.propagate(ApiException.from(new ApiException(baseDto.getCode(),
                        baseDto.getMessage())));
                return;
            }
            if (isLoginRequired(code)) {
                feedsSdk.refreshIfNeeded();
            } else if (isSessionExpired(code)) {
                feedsSdk.setSessionKey("");
                feedsSdk.setSessionKeyAlt("");
            }

            Exceptions.propagate(ApiException.from(new ApiException(baseDto.getCode(),
                    baseDto.getMessage())));
        }
    }

    /**
     * Code 2005 clears the stored keys in handleBusinessError and also schedules a retry for
     * Observable calls.
     */
    private boolean isSessionExpired(int code) {
        return code == 2005;
    }

    /**
     * Codes 3003 and 10008 ask the SDK to refresh, but this adapter does not retry them.
     */
    private boolean isLoginRequired(int code) {
        return code == 3003 || code == 10008;
    }

}
