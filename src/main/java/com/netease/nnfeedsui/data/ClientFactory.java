/*
 * Builds the shared HTTP client, which HttpClientHolder creates once through a lazy value.
 * Connect, read and write each time out after 15 seconds. AuthInterceptor is added before
 * SignatureInterceptor, so SignatureInterceptor receives the request after the auth header has
 * been added.
 */
package com.netease.nnfeedsui.data;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Extends Lambda with arity 0 so it can be passed wherever a Function0 is expected, such as to
 * LazyKt.lazy.
 */
final class ClientFactory extends Lambda implements Function0 {
    public static final ClientFactory instance = new ClientFactory();

    @Override
    public Object invoke() {
        return createClient();
    }

    public final OkHttpClient createClient() {
        // The pinner is built but never installed on the client.
        CertificatePinner pinner = (new CertificatePinner.Builder())
                .add("portal.example",
                        "sha256/TC8Yv1xtbMI64WU3RFP4qedwv5PhTIA3c73+LYwGE/s=")
                .add("cloud.example",
                        "sha256/fLJxyYILjgGO02/KD7ftSmepOpkv772bVRzpjXo/A2g=")
                .build();
        return (new OkHttpClient.Builder()).connectTimeout(
                (long)15, TimeUnit.SECONDS).readTimeout(
                (long)15, TimeUnit.SECONDS).writeTimeout(
                (long)15, TimeUnit.SECONDS).addInterceptor(
                (Interceptor)AuthInterceptor.instance)
        .addInterceptor(
                (Interceptor)(new SignatureInterceptor())).build();
    }

    /**
     * super(0) declares the lambda's arity as zero parameters.
     */
    ClientFactory() {
        super(0);
    }

}
