package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.util.SignatureUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each feeds request: its query parameters are signed with the app secret and the session
 * key (or the device id), and the signature travels as the "sign" query parameter. A request that
 * already carries its own sign, such as the action upload, is sent as it is.
 */
final class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.queryParameter("sign") != null) {
            return chain.proceed(request);
        }
        HashMap<String, Object> query = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            String value = url.queryParameter(name);
            if (value != null) {
                query.put(name, value);
            }
        }
        String sign = SignatureUtils.INSTANCE.signQuery(query);
        HttpUrl signedUrl = url.newBuilder().addQueryParameter("sign", sign).build();
        return chain.proceed(request.newBuilder().url(signedUrl).build());
    }
}
