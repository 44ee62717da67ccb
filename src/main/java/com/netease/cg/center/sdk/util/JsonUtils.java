package com.netease.cg.center.sdk.util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers
 */
public class JsonUtils {

    /**
     * The array's items as strings, in order (null for a JSON null).
     */
    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.optString(i));
            }
        }
        return list;
    }
}
