package com.netease.nnfeedsui.data;

import b.d_2;

import c.c.o;

import com.netease.nnfeedsui.data.model.ad.NNAdInfo;
import com.netease.nnfeedsui.data.model.ad.NNAdSetting;

import java.util.HashMap;
import java.util.List;

/**
 * Ad endpoints. Each call returns an a.a.m that wraps the decoded list of ads or settings.
 */
public interface NNAdApi {

    @c.c.e
    @o(a = "/ad/api/v1/getAdCommon")
    a.a.m<List<NNAdInfo>> getCommonAds(@c.c.d HashMap<String, Object> params);

    @c.c.f(a = "/ad/api/v1/sdkAd")
    a.a.m<List<NNAdSetting>> getSdkAds();

    /**
     * Shared access point. Callers use holder.getApi() instead of building the API again.
     */
    Holder holder = Holder.INSTANCE;

    // Holds the lazily created API instance.
    final class Holder {
        public final NNAdApi getApi() {
            b.c_2 delegate = api$delegate;
            b.e.e property = $$delegatedProperties[0];
            return (NNAdApi) delegate.a();
        }

        private static final b.c_2 api$delegate;
        static final b.e.e[] $$delegatedProperties = new b.e.e[]{(b.e.e) b.c.b.m.a
                (new b.c.b.k(b.c.b.m.a(Holder.class), "instance", "getInstance()Lcom/netease/nnfeedsui/data/NNADServerApi;"))};
        static final Holder INSTANCE;

        private Holder() {
        }

        static {
            Holder instance = new Holder();
            INSTANCE = instance;
            // The delegate is created once from ApiFactory.INSTANCE when Holder loads. getApi
            // reads through it on every call.
            api$delegate = d_2.a((b.c.a.a_2) ApiFactory.INSTANCE);
        }
    }
}
