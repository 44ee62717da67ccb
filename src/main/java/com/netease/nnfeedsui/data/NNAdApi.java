/*
 * Declares the ad endpoints as a Retrofit interface and keeps one shared proxy in Holder. Both get
 * and the holder field reach Holder.INSTANCE, whose static initializer wraps ApiFactory.INSTANCE
 * in a Kotlin lazy. The first getInstance call runs the factory, which builds the ad-host proxy,
 * and later calls return that same object.
 */
package com.netease.nnfeedsui.data;

import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import kotlin.LazyKt;

import retrofit2.http.POST;

import com.netease.nnfeedsui.data.model.ad.NNAdInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdSetting;

import java.util.HashMap;
import java.util.List;

/**
 * Ad endpoints. Each call returns an Observable that wraps the decoded list of ads or settings.
 */
public interface NNAdApi {

    /**
     * Form encoding sends each FieldMap entry as a body field, and Retrofit rejects a null map or
     * a null value when the request is built.
     */
    @FormUrlEncoded
    @POST("ad/api/v1/getAdCommon")
    Observable<List<NNAdInfo>> getCommonAds(@FieldMap HashMap<String, Object> params);

    @GET("ad/api/v1/sdkAd")
    Observable<List<NNAdSetting>> getSdkAds();

    Holder holder = Holder.INSTANCE;

    /**
     * The shared instance, for Kotlin callers.
     */
    static NNAdApi get() {
        return Holder.INSTANCE.getInstance();
    }

    // Holds the lazily created API instance.
    final class Holder {
        public final NNAdApi getInstance() {
            Lazy delegate = api$delegate;
            KProperty property = $$delegatedProperties[0];
            return (NNAdApi) delegate.getValue();
        }

        private static final Lazy api$delegate;
        static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1
                (new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Holder.class), "instance", "getInstance()Lcom/netease/nnfeedsui/data/NNADServerApi;"))};
        static final Holder INSTANCE;

        private Holder() {
        }

        static {
            Holder instance = new Holder();
            INSTANCE = instance;
            // LazyKt.lazy with no mode is synchronized, so concurrent first reads still build the
            // proxy only once.
            api$delegate = LazyKt.lazy((Function0) ApiFactory.INSTANCE);
        }
    }
}
