/*
 * Keeps List<? extends String> at runtime so Gson can parse string lists.
 */
package com.netease.nnfeedsui.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListToken extends TypeToken<List<? extends String>> {
    StringListToken() {}
}
