/*
 * Keeps List<? extends NNVideoPlayInfo> at runtime so Gson can decode video lists.
 */
package com.netease.nnfeedsui.data;

import com.google.gson.reflect.TypeToken;
import com.netease.nnfeedsui.data.model.NNVideoPlayInfo;

import java.util.List;

public final class VideoListToken extends TypeToken<List<? extends NNVideoPlayInfo>> {
    VideoListToken() {}
}
