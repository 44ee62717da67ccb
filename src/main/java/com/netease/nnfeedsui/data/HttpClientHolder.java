/*
 * Holds one OkHttpClient that is created on first use. getClient reads a synchronized Kotlin lazy
 * value backed by ClientFactory. The first call builds the client with its interceptors, and every
 * later call returns that same instance.
 */
package com.netease.nnfeedsui.data;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    public static final HttpClientHolder instance = new HttpClientHolder();
    /**
     * Describes the lazy property only. getClient loads it into a local, but the returned client
     * comes from clientLazy2 alone.
     */
    final static KProperty[] clientLazy = new KProperty[] { ((KProperty)(
            Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(com.netease.nnfeedsui.data.HttpClientHolder.class), "instance", "getInstance()Lokhttp3/OkHttpClient;")))) };
    private final static Lazy clientLazy2 = LazyKt.lazy((Function0)ClientFactory.instance);

    public final OkHttpClient getClient() {
        Lazy lazy = clientLazy2;
        KProperty property = clientLazy[0];
        return (OkHttpClient)lazy.getValue();
    }

    private HttpClientHolder() {
    }

}
