/*
 * Adds credentials to outgoing requests and stores any session key that the server returns. The
 * request path selects one of two session keys held by the FeedsSdk instance. A non-empty session
 * key is sent as an Authorization header; otherwise a non-empty device id is sent as
 * Proxy-Authorization; otherwise the request goes out unchanged. When a response carries an
 * Authorization header, that value replaces the stored key for the same kind of path, and later
 * requests use it.
 */
package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.FeedsSdk;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class AuthInterceptor implements Interceptor {

    /**
     * One shared, stateless instance, which ClientFactory installs on the HTTP client.
     */
    public static final AuthInterceptor instance = new AuthInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        String encodedPath = originRequest.url().encodedPath();
        Intrinsics.checkExpressionValueIsNotNull((Object)encodedPath, "originRequest.url().encodedPath()");
        // The match is case-sensitive. A path such as /api/super-player/list selects the second
        // key, so each kind of endpoint keeps its own session.
        boolean isSuperPlayer = StringsKt.contains((CharSequence)encodedPath, (CharSequence)"super-player", false);
        FeedsSdk sdk = FeedsSdk.getInstance();
        String sessionKey;
        // A missing SDK and an absent key both become the empty string, which the check below
        // treats as having no session.
        if (sdk == null ||
                (sessionKey = sdk.getSessionKeyFor(isSuperPlayer)) == null) {
            sessionKey = "";
        }

        sdk = FeedsSdk.getInstance();
        String deviceId;
        if (sdk == null ||
                (deviceId = sdk.getDeviceId()) == null) {
            deviceId = "";
        }

        CharSequence text = (CharSequence)sessionKey;
        Request authenticatedRequest;
        // At most one header is added, and a non-empty session key takes priority over the device
        // id.
        if (text != null && text.length() != 0) {
            Request.Builder requestBuilder = originRequest.newBuilder();
            Request req = requestBuilder.addHeader("Authorization",
                    sessionKey).build();
            authenticatedRequest = req;
        } else {
            text = (CharSequence)deviceId;
            if (text != null && text.length() != 0) {
                Request.Builder requestBuilder = originRequest.newBuilder();
                Request req = requestBuilder.addHeader("Proxy-Authorization",
                        deviceId).build();
                authenticatedRequest = req;
            } else {
                authenticatedRequest = originRequest;
            }
        }

        Response resp = chain.proceed(authenticatedRequest);
        // This header is read on every response, whatever its status. A key issued alongside a
        // failing body is therefore still stored.
        String authorization = resp.header("Authorization");
        if (authorization != null) {
            sdk = FeedsSdk.getInstance();
            if (sdk != null) {
                sdk.setSessionKeyFor(isSuperPlayer, authorization);
            }
        }

        return resp;
    }

}
