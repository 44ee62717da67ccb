/*
 * Builds Retrofit service proxies for two hosts, and its two shared instances are zero-argument
 * Kotlin functions whose invoke picks the proxy by the server flag: true yields NNServerApi on the
 * API host, false yields NNAdApi on the ad host. Both proxies share the client from
 * HttpClientHolder, Gson conversion and a ResponseCallAdapterFactory. Every invoke builds a fresh
 * Retrofit, so callers cache the result, as NNAdApi.Holder does through a lazy.
 */
package com.netease.nnfeedsui.data;

import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import com.netease.nnfeedsui.constant.FeedsConfig;

// Builds the Retrofit-backed ad API on first use.
/**
 * SERVER is the lambda given to LazyKt.lazy in NNServerApi.Companion. invoke runs only when that
 * lazy is first read.
 */
final class ApiFactory extends Lambda implements Function0 {
    public final NNAdApi createApi() {
        // The inner RxJava adapter subscribes calls on the io scheduler, and
        // ResponseCallAdapterFactory wraps it.
        RxJava2CallAdapterFactory executor = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
        return new Retrofit.Builder().client(HttpClientHolder.instance.getClient()).baseUrl(FeedsConfig.getAdHost()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(new ResponseCallAdapterFactory(executor)).build().create(NNAdApi.class);
    }

    public final NNServerApi createServerApi() {
        RxJava2CallAdapterFactory adapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
        return new Retrofit.Builder().client(HttpClientHolder.instance.getClient()).baseUrl(FeedsConfig.getApiHost()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(new ResponseCallAdapterFactory(adapterFactory)).build().create(NNServerApi.class);
    }

    @Override
    public Object invoke() {
        if (server) {
            return createServerApi();
        }
        NNAdApi api = this.createApi();
        return api;
    }

    public static final ApiFactory INSTANCE = new ApiFactory(false);
    public static final ApiFactory SERVER = new ApiFactory(true);

    private final boolean server;

    ApiFactory(boolean server) {
        // Arity 0 matches Function0.
        super(0);
        this.server = server;
    }
}
