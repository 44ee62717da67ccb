/*
 * Serializable wrapper around a copied string map of URL parameters, with getters for target,
 * type, source and url.
 */
package com.netease.bima.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class UrlParams implements Serializable {

    private final HashMap<String, String> params;

    /**
     * Copying into a new HashMap keeps later changes to the caller's map out; a null map throws
     * NullPointerException.
     */
    public UrlParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public final String getTarget() {
        return params.get("target");
    }

    /**
     * True when either target is empty or both are equal. For example, curTarget "a" matches "a",
     * "" and null, but not "b".
     */
    public final boolean matchesTarget(String target) {
        String curTarget = getTarget();
        return TextUtils.isEmpty(target)
                || TextUtils.isEmpty(curTarget)
                || target.equals(curTarget);
    }

    /**
     * A missing or non-numeric type falls back to -1, since parseInt throws on null or malformed
     * text and the catch swallows the exception.
     */
    public final int getType() {
        int type = -1;
        try {
            type = Integer.parseInt(params.get("type"));
        } catch (Throwable ignored) {
        }
        return type;
    }

    public final String getSource() {
        return params.get("source");
    }

    public final String getUrl() {
        return params.get("url");
    }

    @Override
    public String toString() {
        return joinParams(params);
    }

    /**
     * Emits key=value pairs, each followed by a space, in HashMap iteration order. That order is
     * not fixed, and a trailing space remains at the end.
     */
    private static String joinParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append(" ");
        }
        return builder.toString();
    }

}
