/*
 * Turns request parameters into a signed JSON body. convert adds three entries to the caller's
 * map: appId from the SDK, a millisecond timestamp, and a signature of that timestamp from
 * SignatureUtils. It then serializes the whole map.
 */
package com.netease.base.common.util;

import java.util.HashMap;

import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.util.SignatureUtils;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 用于转换post请求参数
 */
public final class PostParamsConverter {
    public static final PostParamsConverter INSTANCE = new PostParamsConverter();
    private static final String TAG = "NNPostParmsCorvertor";

    private PostParamsConverter() {}

    public final String convert(HashMap<String, Object> map) {
        Intrinsics.checkParameterIsNotNull(map, "map");
        FeedsSdk sdk = FeedsSdk.getInstance();
        String appId;
        // With no SDK or no app key, appId is sent as an empty string rather than failing.
        if (sdk == null || (appId = sdk.getAppKey()) == null) {
            appId = "";
        }
        // The caller's map is changed in place, and these keys overwrite any values already stored
        // under the same names.
        map.put("appId", appId);
        String stime = String.valueOf(System.currentTimeMillis());
        map.put("stime", stime);
        map.put("sign", SignatureUtils.INSTANCE.md5Signature(stime));
        String json = new JSONObject(map).toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) json, "JSONObject(map).toString()");
        return json;
    }
}
