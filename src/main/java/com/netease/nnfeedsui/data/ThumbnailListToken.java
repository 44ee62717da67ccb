/*
 * Keeps List<? extends NNThumbnailInfo> at runtime so Gson builds thumbnail objects, not maps.
 */
package com.netease.nnfeedsui.data;

import com.google.gson.reflect.TypeToken;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;

import java.util.List;

public final class ThumbnailListToken extends TypeToken<List<? extends NNThumbnailInfo>> {
    ThumbnailListToken() {}
}
