package com.netease.nnfeedsui.data;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.netease.nnfeedsui.constant.NNConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is the lambda given to LazyKt.lazy in NNServerApi.Companion. invoke runs only when that
 * lazy is first read.
 */
final class ApiFactory extends Lambda implements Function0 {
    public static final ApiFactory INSTANCE = new ApiFactory();

    ApiFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createApi();
    }

    public final NNServerApi createApi() {
        // Calls made through this adapter subscribe on the scheduler given here.
        RxJava2CallAdapterFactory adapterFactory = RxJava2CallAdapterFactory.createWithScheduler(a.a.i.a_2.b());
        // ResponseCallAdapterFactory wraps the RxJava2 adapter, and Gson converts every reply
        // body.
        return new Retrofit.Builder().client(HttpClientHolder.INSTANCE.getClient()).baseUrl(NNConstants.getApiHost()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(new ResponseCallAdapterFactory(adapterFactory)).build().create(NNServerApi.class);
    }
}
