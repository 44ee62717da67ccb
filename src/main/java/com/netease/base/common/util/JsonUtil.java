/*
 * Serializes any object to a JSON string, using a new default Gson instance on each call.
 */
package com.netease.base.common.util;

import com.google.gson.Gson;

/**
 * JsonUtils
 */

public class JsonUtil {

    public static String toJson2(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
