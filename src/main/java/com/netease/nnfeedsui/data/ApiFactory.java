package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.constant.FeedsConfig;

// Builds the Retrofit-backed ad API on first use.
final class ApiFactory extends b.c.b.h implements b.c.a.a_2 {
    /**
     * Builds a new instance on every call. The host is read from FeedsConfig at build time, so a
     * later host change reaches only instances built afterwards.
     */
    public final NNAdApi createApi() {
        c.a.a.h executor = c.a.a.h.a(a.a.i.a_2.b());
        return new c.n.a_2().a(HttpClientHolder.INSTANCE.getClient()).a(FeedsConfig.getApiHost()).a((c.e.a_2) c.b.a.a_2.a()).a((c.c_2.a_2) new ResponseCallAdapterFactory(executor)).a().a(NNAdApi.class);
    }

    @Override
    public Object invoke() {
        NNAdApi api = this.createApi();
        return api;
    }

    public static final ApiFactory INSTANCE = new ApiFactory();

    ApiFactory() {
        super(0);
    }
}
